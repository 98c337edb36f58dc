package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Houses;

/** J13: in "Move, sell" the owner sells a chair (-66): it goes and half its price comes back. A sold table frees its cells. */
public class HouseSellTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aSoldChairLeavesTheHouse() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "hana");
        Houses.House house = Houses.houseOf(server, GameMidlet.player.id);
        house.pieces.add(new Houses.Piece(1, 6, 6, 0));
        house.pieces.add(new Houses.Piece(2, 4, 6, 0)); // a table, also covering (5, 6)
        Emulator.key(-3); // "Houses"
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the chair in the house", () -> Game.currentScreen == MapEditorScreen.instance && World.objects.size() == 3);
        Emulator.key(Emulator.RIGHT_SOFT); // the house menu
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Decorate house"
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Move, sell": a cursor on the player's cell (6, 8)
        Emulator.waitFor("the edit cursor", () -> MapEditorScreen.editing);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE); // Action: Move / Rotate / Sell
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // Sell
        Emulator.waitFor("the sell question", () -> Strings.confirmSellItem.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the chair gone", () -> World.objects.size() == 2);
        assertEquals(1, house.pieces.size());
        Emulator.key(PlayerMenu.LEFT);
        Emulator.key(PlayerMenu.LEFT);
        Emulator.key(Emulator.FIRE); // the table's Action
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // Sell
        Emulator.waitFor("the sell question", () -> Strings.confirmSellItem.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the table gone", () -> World.objects.size() == 1);
        assertEquals(80, World.tileFlags[6 * World.mapWidth + 5]); // free again
    }
}
