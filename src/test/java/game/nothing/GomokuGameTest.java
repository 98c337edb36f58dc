package game.nothing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J18: Gomoku at a table: alice (the MIDlet) makes five in a row against bob; both see her win. */
public class GomokuGameTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** The next move of the given player that bob hears: {x, y}. */
    private static int[] moveOf(FakeClient bob, int op, int mover) throws Exception {
        while (true) {
            DataInputStream in = bob.expect(op);
            in.skipBytes(2);
            if (in.readInt() == mover) {
                return new int[] {in.readByte(), in.readByte()};
            }
        }
    }

    @Test
    public void fiveInARowWinsAndAStoneOnATakenPointIsNotSent() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.playWithBob(server.getPort(), Lobbies.GOMOKU); // bob owns the table and moves first
        Emulator.waitFor("the game", () -> RoomScreen.inGame && Game.currentScreen instanceof GomokuScreen);
        int alice = GameMidlet.player.id;
        for (int i = 0; i < 5; i++) {
            FakeClient.Payload move = Lobbies.room();
            move.writeByte(10 + i);
            move.writeByte(9 - i % 2); // bob's stones zigzag over rows 9 and 8
            bob.send(21, move);
            Emulator.waitFor("bob's stone", () -> RoomScreen.instance.targetId == alice);
            Emulator.key(Emulator.FIRE); // the cursor is on bob's stone: nothing is sent
            for (int d = 0; d <= i % 2; d++) {
                Emulator.key(Emulator.DOWN);
            }
            Emulator.key(Emulator.FIRE);
            assertArrayEquals(new int[] {10 + i, 10}, moveOf(bob, i < 4 ? 21 : 22, alice)); // not bob's point
        }
        // the winning move 22 carries the stone first; bob heard every stone on row 10
        assertEquals(1, Lobbies.outcome(bob.expect(37), alice));
        Emulator.waitFor("the winner's name", () -> Game.dialog != null);
        assertTrue(((String) Lobbies.field(Game.dialog, "title")).startsWith("alice"));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the result panel", () -> Game.activeScreen instanceof MessagePanel);
        Vector lines = (Vector) Lobbies.field(Game.activeScreen, "lines");
        assertTrue(lines.toString(), lines.contains("alice: " + Strings.win));
    }
}
