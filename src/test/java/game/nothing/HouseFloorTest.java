package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Houses;

/**
 * J13: a new floor cell is laid, the price is asked (-46 flag 0), and Yes saves it (-46 flag 1). A cell of a tile id
 * that the type list lacks is refused.
 */
public class HouseFloorTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aCarpetCellIsPaidForAndSaved() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "hana");
        Houses.houseOf(server, GameMidlet.player.id).tiles[8 * 12 + 5] = 8; // left of the player: no such type
        Emulator.key(PlayerMenu.LEFT); // "Houses"
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the house", () -> Game.currentScreen != null && Game.currentScreen == MapEditorScreen.instance);
        int cell = GameMidlet.player.y / 24 * 12 + GameMidlet.player.x / 24;
        Emulator.key(Emulator.RIGHT_SOFT); // the house menu
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Decorate house"
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Floor, wallpaper": the types come (-43)
        Emulator.waitFor("the floor types", () -> Game.listPanel.horizontal);
        Emulator.key(-4); // the strip keeps the row of the menu before ("Floor, wallpaper", 1): now 2
        Emulator.key(Emulator.LEFT_SOFT); // "Carpet" (tile 2)
        Emulator.key(PlayerMenu.LEFT);
        Emulator.key(Emulator.FIRE); // onto tile 8
        Emulator.waitFor("the refusal", () -> Strings.errorBlocked.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.key(PlayerMenu.RIGHT); // back on the player's cell
        Emulator.key(Emulator.FIRE); // lay it on the cursor cell
        Emulator.waitFor("the carpet cell", () -> World.tiles[cell] == 2);
        Emulator.key(Emulator.LEFT_SOFT); // Done: the price check
        Emulator.waitFor("the price question", () -> "Pay 80 coin?".equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE); // Yes
        Emulator.waitFor("saved", () -> "Saved".equals(Emulator.dialogText()));
        assertEquals(2, Houses.houseOf(server, GameMidlet.player.id).tiles[cell]);
    }
}
