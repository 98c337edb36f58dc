/*
 * Plays a seeded two-player Phom round where alice is the emulated MIDlet and bob a scripted
 * client. Alice eats bob's first discard into a three-card set, takes from the pile on turns 2 to
 * 4, lays the set on turn 4 and discards each turn, while bob draws and discards between her
 * turns. After bob eats her fourth discard and discards again, alice takes once more. Her drawn
 * card, pile position 25, must go to bob in a type-67 message flagged true, and her laid set must
 * grow from three cards to four.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/**
 * J17: the player eats bob's first discard into a set and lays it down on her fourth turn; bob eats
 * her next discard, so her row is short and she draws again: the fourth card of the set is added to
 * her laid meld, and bob is told.
 */
public class PhomAddTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Her cards (dealt 9..17, drawn 20, 22, 24) and bob's first discard: one set, of that discard's rank, and no other meld. */
    private static boolean fits(List<Byte> pile) {
        // Builds her 13 cards: 9 dealt, the three draws, and the eaten card last at index 12.
        List<Byte> cards = new ArrayList<Byte>(pile.subList(9, 18));
        cards.add(pile.get(20));
        cards.add(pile.get(22));
        cards.add(pile.get(24));
        cards.add(pile.get(0));
        // Position 25 must share the eaten card's rank, so her last draw is the set's fourth card.
        // noMeld checks only indices 0 to 11, leaving out the eaten card. The last two checks keep
        // card ± 4, the same suit one rank away (card 20 is rank 5; 16 and 24 are its neighbours),
        // out of her cards.
        return PhomHands.ofRank(pile, 9, 18, pile.get(0) / 4) == 2 && pile.get(25) / 4 == pile.get(0) / 4
                && PhomHands.noMeld(cards, 0, 12) && !cards.contains((byte) (pile.get(0) + 4))
                && !cards.contains((byte) (pile.get(0) - 4));
    }

    /**
     * Waiting for bob's own echo of 21 makes the next step start after the server has handled the
     * discard.
     */
    private static void discard(FakeClient bob, byte card) throws Exception {
        FakeClient.Payload discard = Lobbies.room();
        discard.writeByte(card);
        bob.send(21, discard);
        bob.expect(21);
    }

    @Test
    public void aDrawnCardIsAddedToTheLaidSet() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.readyAtBobsTable(server.getPort(), Lobbies.PHOM);
        // seed tries seeds from 1 upward until fits holds and returns that deal, so pile matches
        // the server's deck.
        List<Byte> pile = PhomHands.seed(server, PhomAddTest::fits);
        byte eaten = pile.get(0);
        HandBoard board = HandBoard.getInstance();
        bob.send(20, Lobbies.room());
        bob.expect(63);
        Emulator.waitFor("nine cards in hand", () -> PhomHands.hand()[8].id != -1);
        discard(bob, eaten);
        // The private discarding flag must be false before selecting, or the key presses may not
        // reach the eat offer.
        Emulator.waitFor("the eat offer", () -> board.rightItem != null && !(Boolean) Lobbies.field(board, "discarding"));
        // The seed guarantees exactly two dealt cards of the eaten rank, so both get selected for
        // the eat.
        for (int i = 9; i < 18; i++) {
            if (pile.get(i) / 4 == eaten / 4) {
                PhomHands.press(pile.get(i), Emulator.UP);
            }
        }
        Emulator.key(Emulator.FIRE); // Eat
        Emulator.waitFor("the set in hand", () -> PhomHands.hand()[9].id == eaten && PhomHands.hand()[8].kind == PhomHands.hand()[9].kind);
        // Turn 1 already has the eaten card, so Take runs only on turns 2 to 4, which fits assumes
        // bring pile positions 20, 22 and 24.
        for (int turn = 1; turn <= 4; turn++) {
            if (turn > 1) {
                Emulator.waitFor("the eat or take offer", () -> board.rightItem != null);
                Emulator.key(Emulator.RIGHT_SOFT); // Take
                Emulator.waitFor("the drawn card", () -> PhomHands.hand()[9].id != -1 && board.middleItem != RoomScreen.emptyMenu);
            }
            if (turn == 4) {
                assertEquals(Strings.downPhom, board.middleItem.label);
                Emulator.key(Emulator.FIRE); // lay down the set
                Emulator.waitFor("her meld", () -> PhomHands.laid(RoomScreen.localIndex) == 3);
            }
            // All three board flags must be clear, so the discard keys act on a still board.
            Emulator.waitFor("the discard key", () -> board.middleItem != null && !(Boolean) Lobbies.field(board, "discarding")
                    && !(Boolean) Lobbies.field(board, "flyActive") && !(Boolean) Lobbies.field(board, "ghostActive"));
            // loose returns a card of kind 0, so the grouped set is never discarded.
            byte loose = PhomHands.loose();
            PhomHands.press(loose, Emulator.UP);
            Emulator.key(Emulator.FIRE);
            bob.expect(21);
            Emulator.waitFor("her discard on the table", () -> !(Boolean) Lobbies.field(board, "discarding")
                    && java.util.Arrays.stream(PhomHands.hand()).noneMatch(m -> m.id == loose));
            // After her turns 1 to 3 bob draws and discards dealt card pile.get(turn). After turn
            // 4 he eats her discard instead.
            if (turn < 4) {
                PhomHands.draw(bob);
                discard(bob, pile.get(turn));
            }
        }
        FakeClient.Payload eat = Lobbies.room(); // bob eats her fourth discard
        // The eat payload is six bytes after the room prefix: five -1 and a final 0.
        for (int i = 0; i < 6; i++) {
            eat.writeByte(i < 5 ? -1 : 0);
        }
        bob.send(64, eat);
        bob.expect(64);
        // With her fourth discard eaten, her placed row drops from four cards to three.
        Emulator.waitFor("her row short of the eaten card", () -> java.util.Arrays.stream(
                ((Mover[][]) Lobbies.field(board, "placed"))[RoomScreen.localIndex]).filter(m -> m != null).count() == 3);
        discard(bob, pile.get(4));
        Emulator.waitFor("the take offer", () -> board.rightItem != null);
        Emulator.key(Emulator.RIGHT_SOFT); // Take: the fourth card of the set
        DataInputStream add = bob.expect(67);
        // The leading short is skipped, as the other tests read a short first in these replies.
        add.skipBytes(2);
        assertTrue(add.readBoolean());
        // The added card must be pile position 25, the one fits matched to the set's rank.
        assertEquals((byte) pile.get(25), add.readByte());
        Emulator.waitFor("the set of four", () -> PhomHands.laid(RoomScreen.localIndex) == 4);
    }
}
