package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Houses;

/** J13: a chair carried onto the wall is refused with the code's message, and nothing is bought. */
public class HousePlaceRefusedTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aChairOnTheWallOnlyShowsCannotPlaceHere() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterHouse(server.getPort(), "hana");
        Emulator.key(Emulator.RIGHT_SOFT); // the house menu
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Decorate house"
        Emulator.key(Emulator.LEFT_SOFT); // "Buy furniture"
        Emulator.key(Emulator.LEFT_SOFT); // category "Chair"
        Emulator.key(Emulator.LEFT_SOFT); // the wooden chair, carried at the cursor
        Emulator.waitFor("placing", () -> MapEditorScreen.placingItem);
        for (int i = 0; i < 9; i++) {
            Emulator.key(Emulator.UP); // from the entrance row up to the top wall row, and once more there
        }
        Emulator.key(Emulator.DOWN);
        Emulator.waitFor("the cursor on the second wall row", () -> GameMidlet.player.y / 24 == 1);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the refusal", () -> Strings.errorBlocked.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Thread.sleep(500);
        assertEquals(null, Game.dialog); // no price box followed
        assertEquals(0, Houses.houseOf(server, GameMidlet.player.id).pieces.size());
    }
}
