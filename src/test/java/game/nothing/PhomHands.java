package game.nothing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import server.GameServer;

/** Test helper for Phom: the stand-in's deal for a seed, and picking cards in the MIDlet's hand with the keys. */
final class PhomHands {
    interface Wanted {
        boolean fits(List<Byte> pile);
    }

    private PhomHands() {
    }

    /** The stand-in's shuffled pile: seat 0 gets 0..8, seat 1 gets 9..17, then the draws from 18 on. */
    static List<Byte> pile(long seed) {
        List<Byte> pile = new ArrayList<Byte>();
        for (int i = 0; i < 52; i++) {
            pile.add((byte) i);
        }
        Collections.shuffle(pile, new Random(seed));
        return pile;
    }

    /** Seeds the stand-in with the first deal that fits and returns that deal's pile. */
    static List<Byte> seed(GameServer server, Wanted wanted) throws Exception {
        for (long seed = 1;; seed++) {
            if (wanted.fits(pile(seed))) {
                Lobbies.seed(server, seed);
                return pile(seed);
            }
        }
    }

    /** How many of the cards from..to-1 have the given rank (card / 4). */
    static int ofRank(List<Byte> pile, int from, int to, int rank) {
        int n = 0;
        for (int i = from; i < to; i++) {
            n += pile.get(i) / 4 == rank ? 1 : 0;
        }
        return n;
    }

    /** True when the cards from..to-1 hold no three of a rank and no three in a row of one suit. */
    static boolean noMeld(List<Byte> pile, int from, int to) {
        List<Byte> hand = pile.subList(from, to);
        for (byte c : hand) {
            if (ofRank(pile, from, to, c / 4) >= 3 || hand.contains((byte) (c + 4)) && hand.contains((byte) (c + 8))) {
                return false;
            }
        }
        return true;
    }

    static Mover[] hand() throws Exception {
        return (Mover[]) Lobbies.field(HandBoard.getInstance(), "hand");
    }

    /** Moves the cursor onto the card and presses UP (select) or DOWN (unselect). */
    static void press(int card, int key) throws Exception {
        Mover[] hand = hand();
        int slot = 0;
        while (hand[slot].id != card) {
            slot++;
        }
        while (HandBoard.getInstance().cursorSlot != slot) {
            Emulator.key(HandBoard.getInstance().cursorSlot < slot ? -4 : -3);
        }
        Emulator.key(key);
    }

    /** An ungrouped card of the MIDlet's hand. */
    static byte loose() throws Exception {
        for (Mover m : hand()) {
            if (m.id != -1 && m.kind == 0) {
                return m.id;
            }
        }
        throw new AssertionError("no ungrouped card");
    }

    /** How many cards a seat's row has laid down, as the MIDlet shows them. */
    static int laid(int row) throws Exception {
        int n = 0;
        for (int c : ((int[][]) Lobbies.field(HandBoard.getInstance(), "rowTiles"))[row]) {
            n += c != -1 ? 1 : 0;
        }
        return n;
    }

    /** The FakeClient draws from the pile and gets the card. */
    static byte draw(FakeClient c) throws Exception {
        c.send(63, Lobbies.room());
        java.io.DataInputStream drawn = c.expect(63);
        drawn.readShort();
        return drawn.readByte();
    }
}
