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

/** J19: Chinese chess at a table: bob (red) opens, alice (the MIDlet, black, board flipped) mates in three. */
public class ChessGameTest {
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static void keys(int... codes) throws Exception {
        for (int code : codes) {
            Emulator.key(code);
        }
    }

    /** The board's phase: 2 while alice waits for bob's move, 1 once bob's move is on the board. */
    private static int phase() throws Exception {
        return (Integer) Lobbies.field(Lobbies.field(RoomScreen.instance, "matchBoard"), "phase");
    }

    /** Bob plays a red move (squares of the 16 x 16 board) and waits until it is alice's turn. */
    private static void bobMoves(FakeClient bob, int from, int to, int alice) throws Exception {
        Emulator.waitFor("alice waiting for bob", () -> phase() == 2);
        FakeClient.Payload move = Lobbies.room();
        move.writeByte(from);
        move.writeByte(to);
        bob.send(21, move);
        Emulator.waitFor("bob's move on the board", () -> {
            Object view = Lobbies.field(RoomScreen.instance, "matchBoard");
            return RoomScreen.instance.targetId == alice && phase() == 1 && !(Boolean) Lobbies.field(view, "animating");
        });
    }

    /** The next move alice sends, as bob hears it: {from, to}. */
    private static int[] aliceMove(FakeClient bob, int op, int alice) throws Exception {
        while (true) {
            DataInputStream in = bob.expect(op);
            in.skipBytes(2);
            if (in.readInt() == alice) {
                return new int[] {in.readUnsignedByte(), in.readUnsignedByte()};
            }
        }
    }

    @Test
    public void blackMatesAndAnIllegalMoveIsNotSent() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.playWithBob(server.getPort(), Lobbies.CHESS); // bob owns the table and moves first
        // the player who moves second sees the board flipped
        Emulator.waitFor("the flipped board", () -> Game.currentScreen instanceof MatchScreen && BoardView.flipped);
        int alice = GameMidlet.player.id;
        // the cursor starts at the bottom left; flipped, screen (col, row) is file 11 - col, rank 12 - row
        bobMoves(bob, 170, 167, alice); // red cannon to the centre
        keys(RIGHT, UP, UP, Emulator.FIRE); // black cannon (10, 5)
        keys(RIGHT, DOWN, Emulator.FIRE); // a diagonal cannon move: refused, nothing sent
        keys(LEFT, UP, UP, UP, Emulator.FIRE); // two points forward
        assertArrayEquals(new int[] {90, 122}, aliceMove(bob, 21, alice));
        bobMoves(bob, 198, 183, alice); // red advisor up
        keys(Emulator.FIRE, RIGHT, Emulator.FIRE); // cannon one file across
        assertArrayEquals(new int[] {122, 121}, aliceMove(bob, 21, alice));
        bobMoves(bob, 167, 103, alice); // red cannon takes the centre pawn
        keys(Emulator.FIRE, UP, UP, UP, UP, UP, Emulator.FIRE); // cannon takes the elephant: mate
        assertArrayEquals(new int[] {121, 201}, aliceMove(bob, 22, alice));
        assertEquals(1, Lobbies.outcome(bob.expect(37), alice));
        Emulator.waitFor("the winner's name", () -> Game.dialog != null);
        assertTrue(((String) Lobbies.field(Game.dialog, "title")).startsWith("alice"));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the result panel", () -> Game.activeScreen instanceof MessagePanel);
        Vector lines = (Vector) Lobbies.field(Game.activeScreen, "lines");
        assertTrue(lines.toString(), lines.contains("alice: " + Strings.win));
    }
}
