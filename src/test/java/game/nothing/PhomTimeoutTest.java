package game.nothing;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Phom;

/** J17 turn timeout: a player who lets the turn run out draws, then throws its highest ungrouped card. */
public class PhomTimeoutTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void timeoutDrawsAndDiscardsTheHighestCard() throws Exception {
        Phom.turnSeconds = 2;
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.PHOM, "");
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.PHOM);
        Lobbies.sitAtFirstTable();
        int me = GameMidlet.player.id;
        Emulator.key(Emulator.FIRE); // ready
        bob.expect(16);
        // the player's nine cards and the one it will draw hold no meld, so all stay ungrouped
        List<Byte> pile = PhomHands.seed(server, p -> PhomHands.noMeld(hand(p), 0, 10));
        bob.send(20, Lobbies.room());
        bob.expect(63);
        Emulator.waitFor("nine cards in hand", () -> PhomHands.hand()[8].id != -1);
        FakeClient.Payload discard = Lobbies.room();
        discard.writeByte(pile.get(0));
        bob.send(21, discard);
        bob.expect(21);
        Emulator.waitFor("the eat or take offer", () -> HandBoard.getInstance().rightItem != null);
        // no key pressed: the turn runs out
        DataInputStream thrown = bob.expect(21);
        thrown.readShort();
        assertEquals(bob.id, thrown.readInt());
        assertEquals(me, thrown.readInt());
        assertEquals((byte) Collections.max(hand(pile)), thrown.readByte());
    }

    private static List<Byte> hand(List<Byte> pile) {
        List<Byte> hand = new ArrayList<Byte>(pile.subList(9, 18));
        hand.add(pile.get(19));
        return hand;
    }
}
