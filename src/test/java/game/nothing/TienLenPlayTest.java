package game.nothing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J16 deal and play: the holder of the three of spades must open with it; a play that does not beat the table is refused unsent. */
public class TienLenPlayTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void dealtHandPlaysUnderTheRules() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.readyAtBobsTable(server.getPort(), Lobbies.TIEN_LEN);
        int me = GameMidlet.player.id;
        Lobbies.dealCardTo(server, 0, 1);
        bob.send(20, Lobbies.room());
        DataInputStream deal = bob.expect(20);
        deal.readShort();
        assertEquals(me, deal.readInt());
        deal.readByte(); // seconds a turn
        byte[] bobHand = Lobbies.cards(deal);
        LineupScreen screen = LineupScreen.getInstance();
        Emulator.waitFor("13 cards in hand", () -> Lobbies.size(screen, "items") == 13);
        // the cursor starts on the third card: play it alone
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the three-of-spades rule", () -> Lobbies.bubble(me).startsWith(Strings.mustFireThreeSpades.substring(0, 8)));
        Emulator.key(Emulator.UP);
        Emulator.key(-3);
        Emulator.key(-3);
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        DataInputStream play = bob.expect(21);
        play.readShort();
        assertEquals(me, play.readInt());
        assertEquals(bob.id, play.readInt());
        assertArrayEquals(new byte[] {0}, Lobbies.cards(play));
        Emulator.waitFor("12 cards left", () -> Lobbies.size(screen, "items") == 12);
        byte top = bobHand[0];
        for (byte c : bobHand) {
            top = (byte) Math.max(top, c);
        }
        FakeClient.Payload high = Lobbies.room();
        high.writeByte(1);
        high.writeByte(top);
        bob.send(21, high);
        Emulator.waitFor("bob's card on the table", () -> Lobbies.size(screen, "tempItems") == 1);
        // the cursor stays on the first card: the lowest left
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the beat rule", () -> Lobbies.bubble(me).startsWith(Strings.notSameOrSmaller.substring(0, 8)));
        assertEquals(12, Lobbies.size(screen, "items"));
    }
}
