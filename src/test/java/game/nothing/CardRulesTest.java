/*
 * Checks CardRules on hands built from card numbers, where a card's rank is value / 4 and its suit
 * is value % 4. These classifyHand codes are covered: 0 single, 1 run, 2 pair, 3 triple, 4 three
 * pairs in a row, 5 four pairs in a row, 6 four of a kind, and -1 for any other hand. beats
 * compares a new hand and its type with the hand on the table and that hand's type.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Tien Len hand rules: a card is rank * 4 + suit, rank 0 is a three and rank 12 the two. */
public class CardRulesTest {

    /**
     * Builds and sorts a hand, so the cards can be listed in any order, as in (9, 8).
     */
    private static byte[] sorted(int... values) {
        byte[] cards = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            cards[i] = (byte) values[i];
        }
        CardRules.sortCards(cards);
        return cards;
    }

    @Test
    public void classifiesEachHandType() {
        assertEquals(0, CardRules.classifyHand(sorted(7)));
        assertEquals(2, CardRules.classifyHand(sorted(9, 8)));
        assertEquals(3, CardRules.classifyHand(sorted(8, 10, 11)));
        assertEquals(1, CardRules.classifyHand(sorted(0, 6, 9)));
        assertEquals(4, CardRules.classifyHand(sorted(0, 1, 4, 5, 8, 9)));
        assertEquals(5, CardRules.classifyHand(sorted(0, 1, 4, 5, 8, 9, 12, 13)));
        assertEquals(6, CardRules.classifyHand(sorted(20, 21, 22, 23)));
    }

    @Test
    public void refusesBrokenHands() {
        // Ranks 0 and 1 make no pair, and ranks 0, 1 and 3 have a gap, so neither is a run.
        assertEquals(-1, CardRules.classifyHand(sorted(0, 4)));
        assertEquals(-1, CardRules.classifyHand(sorted(0, 4, 12)));
        // a run may not end on a two
        assertEquals(-1, CardRules.classifyHand(sorted(40, 44, 48)));
        // Pairs of ranks 0, 1 and 3 are not consecutive.
        assertEquals(-1, CardRules.classifyHand(sorted(0, 1, 4, 5, 12, 13)));
    }

    @Test
    public void higherCardOfTheSameTypeBeats() {
        // 9 and 8 are both rank 2, so suit decides: suit 1 beats suit 0.
        assertTrue(CardRules.beats(sorted(9), (byte) 0, sorted(8), (byte) 0));
        assertFalse(CardRules.beats(sorted(8), (byte) 0, sorted(9), (byte) 0));
        // The run with ranks 1, 2, 3 (top card 15) beats the run with ranks 0, 1, 2 (top card 11).
        assertTrue(CardRules.beats(sorted(4, 8, 15), (byte) 1, sorted(0, 4, 11), (byte) 1));
        // Runs of different lengths do not beat each other.
        assertFalse(CardRules.beats(sorted(4, 8, 15), (byte) 1, sorted(0, 4, 8, 14), (byte) 1));
        assertFalse(CardRules.beats(sorted(9), (byte) 0, sorted(4, 5), (byte) 2));
        // A null table hand with type -1 is an open lead, so any hand is accepted.
        assertTrue(CardRules.beats(sorted(7), (byte) 0, null, (byte) -1));
    }

    @Test
    public void bombsBeatTwos() {
        byte[] two = sorted(48);
        assertTrue(CardRules.beats(sorted(20, 21, 22, 23), (byte) 6, two, (byte) 0));
        assertTrue(CardRules.beats(sorted(0, 1, 4, 5, 8, 9), (byte) 4, two, (byte) 0));
        assertTrue(CardRules.beats(sorted(0, 1, 4, 5, 8, 9, 12, 13), (byte) 5, sorted(48, 49), (byte) 2));
        // Card 40 is rank 10, not a two, so the bomb does not beat it.
        assertFalse(CardRules.beats(sorted(20, 21, 22, 23), (byte) 6, sorted(40), (byte) 0));
    }
}
