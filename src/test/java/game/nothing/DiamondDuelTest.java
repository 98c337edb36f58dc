package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J20: a Diamond duel: alice (the MIDlet) swaps gems against bob until one player's hp is gone. */
public class DiamondDuelTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static GemBoard board() {
        return GemBoard.instance;
    }

    private static boolean settled() throws Exception {
        return !(Boolean) Lobbies.field(board(), "animating");
    }

    /** The gem kinds alice's board shows, cell = row * 8 + column. */
    private static int[] kinds() throws Exception {
        Button[][] tiles = (Button[][]) Lobbies.field(board(), "tiles");
        int[] k = new int[64];
        for (int i = 0; i < 64; i++) {
            k[i] = tiles[i / 8][i % 8].depth;
        }
        return k;
    }

    /** True when cell c is in a run of three of its kind. */
    private static boolean inRun(int[] k, int c) {
        int r = c / 8, col = c % 8, h = 1, v = 1;
        for (int x = col - 1; x >= 0 && k[r * 8 + x] == k[c]; x--) h++;
        for (int x = col + 1; x < 8 && k[r * 8 + x] == k[c]; x++) h++;
        for (int y = r - 1; y >= 0 && k[y * 8 + col] == k[c]; y--) v++;
        for (int y = r + 1; y < 8 && k[y * 8 + col] == k[c]; y++) v++;
        return h >= 3 || v >= 3;
    }

    /** The first swap {a, b} of neighbours that makes a run (or none, if wanted false). */
    private static int[] swap(int[] k, boolean makesRun) {
        for (int a = 0; a < 64; a++) {
            for (int b : new int[] {a % 8 < 7 ? a + 1 : -1, a < 56 ? a + 8 : -1}) {
                if (b < 0 || k[a] == k[b]) continue;
                int[] s = k.clone();
                s[a] = k[b];
                s[b] = k[a];
                if ((inRun(s, a) || inRun(s, b)) == makesRun) return new int[] {a, b};
            }
        }
        throw new AssertionError("no such swap");
    }

    /** Alice moves her cursor to cell a, picks it and steps onto its neighbour b. */
    private static void aliceSwaps(int a, int b) throws Exception {
        Emulator.waitFor("alice's turn", () -> board().middleItem == board().waitState && settled());
        while (board().cursor != a) {
            int c = board().cursor;
            Emulator.key(c / 8 < a / 8 ? Emulator.DOWN : c / 8 > a / 8 ? Emulator.UP : c % 8 < a % 8 ? -4 : -3);
        }
        Emulator.key(Emulator.FIRE);
        Emulator.key(b == a + 1 ? -4 : Emulator.DOWN);
    }

    @Test
    public void aDuelIsPlayedToItsEnd() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.playWithBob(server.getPort(), Lobbies.DIAMOND); // bob owns the table and moves first
        bob.expect(20);
        Emulator.waitFor("the board", () -> board() != null && RoomScreen.inGame && settled());
        bob.send(49, Lobbies.room());
        int alice = GameMidlet.player.id;
        int[] k = kinds();
        int[] noRun = swap(k, false);
        aliceSwaps(noRun[0], noRun[1]); // no run: the gems swap back and nothing is sent
        Emulator.waitFor("the swap back", () -> board().middleItem == board().waitState && !board().swapping);
        assertEquals(k[noRun[0]], kinds()[noRun[0]]);
        int[] run = swap(k, true);
        aliceSwaps(run[0], run[1]);
        DataInputStream relayed = bob.expect(21); // the first swap bob hears is the run
        relayed.skipBytes(2);
        assertEquals(alice + " " + run[0] + " " + run[1], relayed.readInt() + " " + relayed.readByte() + " " + relayed.readByte());
        // the server answers the marked cells (and each cascade) with new gems and the scores; then bob's turn
        int[][] scores = new int[2][];
        int refills = 0;
        for (DataInputStream in = bob.expect(64, 49); bob.lastOp == 64; in = bob.expect(64, 49), refills++) {
            in.skipBytes(2);
            in.skipBytes(in.readByte() * 3 + 2);
            for (int p = 0; p < 2; p++) {
                int id = in.readInt();
                in.readByte();
                scores[p] = new int[] {id, in.readShort(), in.readShort()}; // id, gold, hp
                in.skipBytes(3);
            }
        }
        assertTrue(refills > 0);
        Emulator.waitFor("bob's turn on alice's board", () -> board().targetId == bob.id && settled());
        assertTrue("alice's board is full again", java.util.Arrays.stream(kinds()).allMatch(c -> c >= 0));
        for (int[] score : scores) { // alice shows the scores bob heard
            MapUnit unit = RoomScreen.findPlayer(score[0]);
            assertEquals(score[1], unit.gold);
            assertEquals(score[2], unit.maxHealth + unit.bonusA);
        }
        // bob swaps and marks every red and purple gem: alice's hp runs out
        k = kinds();
        int[] his = swap(k, true);
        FakeClient.Payload swap = Lobbies.room();
        swap.write(new byte[] {(byte) his[0], (byte) his[1]});
        bob.send(21, swap);
        FakeClient.Payload marks = Lobbies.room();
        for (int c = 0; c < 64; c++) {
            if (k[c] == 0 || k[c] == 4) marks.writeByte(c);
        }
        bob.send(64, marks);
        DataInputStream end = bob.expect(51);
        end.skipBytes(2);
        assertEquals(bob.id, end.readInt());
        assertTrue(end.readInt() > 0);
        Emulator.waitFor("the result key", () -> board().middleItem != null && board().middleItem.next == 3);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the result panel", () -> Game.activeScreen instanceof MessagePanel);
        Vector lines = (Vector) Lobbies.field(Game.activeScreen, "lines");
        assertTrue(lines.toString(), lines.toString().contains("bob: " + Strings.win));
    }
}
