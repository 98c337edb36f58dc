package game.nothing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import game.nothing.main.Game;

import org.junit.BeforeClass;
import org.junit.Test;

/** Gomoku's win check (GomokuScreen.checkWinAt): exactly five in a line, not closed by the other player at both ends. */
public class GomokuRulesTest {
    private static final int ME = 1, OTHER = 2;
    private static GomokuScreen board;
    private static Method checkWinAt;

    @BeforeClass
    public static void loadTheBoard() throws Exception {
        // the board needs the game's strings, fonts and art: start the MIDlet and wait at its menu
        Emulator.start("127.0.0.1:1");
        Emulator.waitFor("the login menu", () -> Game.currentScreen instanceof MainMenuScreen);
        board = new GomokuScreen();
        checkWinAt = GomokuScreen.class.getDeclaredMethod("checkWinAt", int.class, int.class);
        checkWinAt.setAccessible(true);
    }

    /** Stones of one player from (x, y) in steps of (dx, dy), then the check at the last one. */
    private static boolean play(int[][] stones, int x, int y, int dx, int dy, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            stones[x + i * dx][y + i * dy] = ME;
        }
        return (Boolean) checkWinAt.invoke(board, x + (n - 1) * dx, y + (n - 1) * dy);
    }

    private static int[][] empty() throws Exception {
        int[][] cells = (int[][]) Lobbies.field(board, "cells");
        for (int[] column : cells) {
            java.util.Arrays.fill(column, -1);
        }
        return cells;
    }

    private static int[] winLine() throws Exception {
        return new int[] {(Integer) Lobbies.field(board, "winStartX"), (Integer) Lobbies.field(board, "winStartY"),
            (Integer) Lobbies.field(board, "winDirX"), (Integer) Lobbies.field(board, "winDirY")};
    }

    @Test
    public void exactlyFiveWinsInEveryDirection() throws Exception {
        assertTrue(play(empty(), 3, 4, 1, 0, 5));
        assertArrayEquals(new int[] {3, 4, 1, 0}, winLine());
        assertTrue(play(empty(), 7, 2, 0, 1, 5));
        assertArrayEquals(new int[] {7, 2, 0, 1}, winLine());
        assertTrue(play(empty(), 2, 2, 1, 1, 5));
        assertTrue(play(empty(), 2, 12, 1, -1, 5));
        assertTrue(play(empty(), 0, 0, 1, 0, 5)); // the board's edge does not block
    }

    @Test
    public void fourSixOrFiveClosedAtBothEndsDoNotWin() throws Exception {
        assertFalse(play(empty(), 3, 4, 1, 0, 4));
        assertFalse(play(empty(), 3, 4, 1, 0, 6));
        int[][] cells = empty();
        cells[2][4] = OTHER;
        assertTrue(play(cells, 3, 4, 1, 0, 5)); // closed at one end: still a win
        cells = empty();
        cells[2][4] = OTHER;
        cells[8][4] = OTHER;
        assertFalse(play(cells, 3, 4, 1, 0, 5));
        cells = empty();
        cells[5][5] = OTHER;
        cells[11][11] = OTHER;
        assertFalse(play(cells, 6, 6, 1, 1, 5));
    }
}
