package game.nothing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import game.nothing.main.Game;

import org.junit.BeforeClass;
import org.junit.Test;

/** Diamond's gem rules on GemBoard: runs of three or more are marked and sent (64); a board without a move is seen. */
public class GemRulesTest {
    private static GemBoard board;
    /** A kind the base board does not hold, so the gems set below only meet each other. */
    private static final byte X = 6;

    @BeforeClass
    public static void loadTheBoard() throws Exception {
        // the board needs the game's strings and art: start the MIDlet and wait at its menu (no server)
        Emulator.start("127.0.0.1:1");
        Emulator.waitFor("the login menu", () -> Game.currentScreen instanceof MainMenuScreen);
        board = GemBoard.getInstance();
    }

    /** Kind (row + 2 * column) % 6: no two equal gems close enough for a run, so no move at all. */
    private static byte[][] noMove() {
        byte[][] grid = new byte[8][8];
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                grid[r][c] = (byte) ((r + 2 * c) % 6);
            }
        }
        return grid;
    }

    @Test
    public void runsAreMarkedAndSent() throws Exception {
        byte[][] grid = noMove();
        grid[2][1] = grid[2][2] = grid[2][3] = X; // a row of three
        grid[4][6] = grid[5][6] = grid[6][6] = grid[7][6] = X; // a column of four
        board.fillBoard(grid);
        Vector queue = (Vector) Lobbies.field(Lobbies.field(NetworkClient.getInstance(), "sendQueue"), "queue");
        int before = queue.size();
        board.checkRoundEnd();
        assertEquals(before + 1, queue.size());
        Packet marks = (Packet) queue.lastElement();
        assertEquals(64, marks.type);
        byte[] sent = marks.outBuffer.toByteArray();
        byte[] cells = java.util.Arrays.copyOfRange(sent, 2, sent.length); // after the room bytes
        assertArrayEquals(new byte[] {17, 18, 19, 38, 46, 54, 62}, cells);
        board.fillBoard(noMove());
        board.checkRoundEnd(); // nothing to mark: nothing sent
        assertEquals(before + 1, queue.size());
    }

    @Test
    public void aBoardWithoutAMoveIsSeen() {
        board.fillBoard(noMove());
        assertFalse(board.hasPossibleMove());
        byte[][] gap = noMove();
        gap[3][2] = gap[3][3] = gap[3][5] = X; // X X _ X: the last gem steps left
        board.fillBoard(gap);
        assertTrue(board.hasPossibleMove());
        byte[][] middle = noMove();
        middle[3][2] = middle[3][4] = middle[2][3] = X; // X ^ X: the gem above steps down
        board.fillBoard(middle);
        assertTrue(board.hasPossibleMove());
        byte[][] column = noMove();
        column[1][4] = column[2][4] = column[3][5] = X; // a column pair and a gem beside below it
        board.fillBoard(column);
        assertTrue(board.hasPossibleMove());
    }
}
