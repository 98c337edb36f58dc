/*
 * Seats the emulated MIDlet (alice) at bob's Phom table on a seeded deal. In that deal bob's first
 * card matches the rank of exactly two of her nine cards, and her nine hold no meld. Bob discards
 * that card, she selects the pair and eats, and bob receives a type-64 message carrying true.
 * Trying to discard one card of the pair brings up the breaksPhom notice. Discarding a loose card
 * instead sends bob a type-21 message with his id, hers and the card, and leaves her with nine
 * cards.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.util.List;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J17 deal, eat, discard: the player eats the other's discard into a set; discarding a card of that set is refused. */
public class PhomEatTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void eatsASetAndKeepsIt() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.PHOM, "");
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.PHOM);
        Lobbies.sitAtFirstTable();
        int me = GameMidlet.player.id;
        Emulator.key(Emulator.FIRE); // ready
        bob.expect(16);
        // bob (first, ten cards) holds a card of which the player has exactly two of the rank, and no meld
        List<Byte> pile = PhomHands.seed(server, p -> PhomHands.noMeld(p, 9, 18) && PhomHands.ofRank(p, 9, 18, p.get(0) / 4) == 2);
        byte eaten = pile.get(0);
        bob.send(20, Lobbies.room());
        bob.expect(20);
        Emulator.waitFor("nine cards in hand", () -> PhomHands.hand()[8].id != -1);
        FakeClient.Payload discard = Lobbies.room();
        discard.writeByte(eaten);
        bob.send(21, discard);
        // The eat offer shows once both the middle and the right soft keys are set.
        Emulator.waitFor("the eat offer", () -> HandBoard.getInstance().middleItem != null && HandBoard.getInstance().rightItem != null);
        byte[] pair = new byte[2];
        // The seed allows exactly two cards of the eaten rank in 9..17, so n stops at 2 and fits
        // pair.
        for (int i = 9, n = 0; i < 18; i++) {
            if (pile.get(i) / 4 == eaten / 4) {
                pair[n++] = pile.get(i);
                PhomHands.press(pile.get(i), Emulator.UP);
            }
        }
        Emulator.key(Emulator.FIRE); // Eat
        DataInputStream eat = bob.expect(64);
        // The short and the int ahead of the flag are skipped; only the boolean is checked.
        eat.readShort();
        eat.readInt();
        assertEquals(true, eat.readBoolean());
        Emulator.waitFor("the set in hand", () -> PhomHands.hand()[9].id == eaten && PhomHands.hand()[8].kind == PhomHands.hand()[9].kind);
        PhomHands.press(pair[0], Emulator.UP);
        Emulator.key(Emulator.FIRE); // Fire (discard)
        Emulator.waitFor("the refusal", () -> Strings.breaksPhom.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        // DOWN unselects the refused card, so only the loose card is chosen next.
        PhomHands.press(pair[0], Emulator.DOWN);
        byte loose = PhomHands.loose();
        PhomHands.press(loose, Emulator.UP);
        Emulator.key(Emulator.FIRE);
        DataInputStream played = bob.expect(21);
        played.readShort();
        assertEquals(bob.id, played.readInt());
        assertEquals(me, played.readInt());
        assertEquals(loose, played.readByte());
        // Slot 9 empty and slot 8 filled means her ten cards went back to nine.
        Emulator.waitFor("nine cards left", () -> PhomHands.hand()[9].id == -1 && PhomHands.hand()[8].id != -1);
    }
}
