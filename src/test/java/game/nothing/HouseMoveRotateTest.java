package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Houses;

/** J13: in "Move, sell" the owner turns a chair round and carries it one cell to the right (-71). */
public class HouseMoveRotateTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aChairIsRotatedAndMoved() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "hana");
        Houses.Piece chair = new Houses.Piece(1, 4, 6, 0);
        Houses.houseOf(server, GameMidlet.player.id).pieces.add(chair);
        Emulator.key(-3); // "Houses"
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the house", () -> Game.currentScreen != null && Game.currentScreen == MapEditorScreen.instance);
        Emulator.key(Emulator.RIGHT_SOFT); // the house menu
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Decorate house"
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Move, sell": a cursor on the player's cell (6, 8)
        Emulator.waitFor("the edit cursor", () -> MapEditorScreen.editing);
        int[] toChair = {-3, -3, Emulator.UP, Emulator.UP};
        for (int k : toChair) {
            Emulator.key(k);
        }
        Emulator.key(Emulator.FIRE); // Action: Move / Rotate / Sell
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // Rotate
        Emulator.waitFor("the chair turned", () -> chair.rot == 2);
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.LEFT_SOFT); // Move
        Emulator.key(-4); // the chair follows the cursor
        Emulator.key(Emulator.FIRE); // Set
        Emulator.waitFor("the chair moved", () -> chair.cx == 5);
        assertEquals(6, chair.cy);
        assertEquals(2, chair.rot);
    }
}
