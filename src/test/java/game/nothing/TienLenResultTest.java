/*
 * Bob holds card 0 and plays his whole hand one card at a time. The emulated player skips and
 * confirms after every card but the last. After bob's final card, the test reads 51 and waits for
 * the result dialog. It then checks that the player lost exactly 100, and that the message panel
 * lists bob's +100 line first and alice's -100 line second.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J16 result: the other player empties its hand while the player passes; both ranks and money changes are shown. */
public class TienLenResultTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void gameEndsWithTheRanking() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.readyAtBobsTable(server.getPort(), Lobbies.TIEN_LEN);
        int me = GameMidlet.player.id;
        Lobbies.dealCardTo(server, 0, 0);
        bob.send(20, Lobbies.room());
        java.io.DataInputStream deal = bob.expect(20);
        // 7 bytes are the short, the int player id and the byte of seconds per turn: 2 + 4 + 1,
        // the same fields TienLenPlayTest reads one by one.
        deal.skipBytes(7);
        byte[] hand = Lobbies.cards(deal);
        // Ascending order puts card 0, the three of spades that must open, first; later cards
        // follow from lowest to highest.
        Arrays.sort(hand);
        LineupScreen screen = LineupScreen.getInstance();
        // The balance is taken before any play, so the final check measures the whole game's
        // change against it.
        int money = GameMidlet.player.getValue();
        for (int i = 0; i < hand.length; i++) {
            FakeClient.Payload play = Lobbies.room();
            play.writeByte(1);
            play.writeByte(hand[i]);
            bob.send(21, play);
            // Once bob has played his last card his hand is empty and the game ends, so no turn
            // comes to the player and the skip steps must not run.
            if (i == hand.length - 1) {
                break;
            }
            Emulator.waitFor("the player's turn", () -> Integer.valueOf(me).equals(Lobbies.field(screen, "turnId")));
            Emulator.key(Emulator.RIGHT_SOFT); // Skip
            Emulator.waitFor("the skip question", () -> Game.dialog != null);
            Emulator.key(Emulator.FIRE);
            // Each skip's 49 is read here, which keeps the player's skip and bob's next play in
            // step.
            bob.expect(49);
        }
        bob.expect(51);
        // isStarting together with an open dialog marks the result as shown; either one alone is
        // not enough for the wait.
        Emulator.waitFor("the result", () -> RoomScreen.isStarting && Game.dialog != null);
        assertEquals(money - 100, GameMidlet.player.getValue());
        // lines is private to MessagePanel and is read through Lobbies.field.
        Vector lines = (Vector) Lobbies.field(MessagePanel.getInstance(), "lines");
        assertEquals(2, lines.size());
        assertTrue(lines.elementAt(0).toString(), lines.elementAt(0).toString().startsWith("bob") && lines.elementAt(0).toString().contains("+100"));
        assertTrue(lines.elementAt(1).toString(), lines.elementAt(1).toString().startsWith("alice") && lines.elementAt(1).toString().contains("-100"));
    }
}
