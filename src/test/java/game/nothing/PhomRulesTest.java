package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** Phom meld and discard rules of HandBoard: a card is rank * 4 + suit; a run climbs in one suit, a set shares a rank. */
public class PhomRulesTest {
    private final HandBoard board;

    /** The screen's rules need no display: the board is made without its constructor, with an empty hand. */
    public PhomRulesTest() throws Exception {
        java.lang.reflect.Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object u = unsafe.get(null);
        board = (HandBoard) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, HandBoard.class);
        Mover[] hand = new Mover[10], melds = new Mover[3];
        int[] states = new int[10];
        for (int i = 0; i < 10; i++) {
            hand[i] = new Mover((byte) -1, true);
            melds[i % 3] = new Mover((byte) -1, true);
            states[i] = -1;
        }
        set("hand", hand);
        set("melds", melds);
        set("slotStates", states);
    }

    private void set(String name, Object value) throws Exception {
        java.lang.reflect.Field f = HandBoard.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(board, value);
    }

    private boolean call(String name, Class<?> type, Object arg) throws Exception {
        Method m = HandBoard.class.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return (Boolean) m.invoke(board, arg);
    }

    private boolean meld(String rule, int... cards) throws Exception {
        int[] a = new int[6];
        java.util.Arrays.fill(a, -1);
        System.arraycopy(cards, 0, a, 0, cards.length);
        return call(rule, int[].class, a);
    }

    /** Puts the cards in hand with their group kinds; the card at eaten is the taken one of meld kind 1. */
    private Mover[] hand(int[] cards, int[] kinds, int eaten) throws Exception {
        Mover[] hand = (Mover[]) Lobbies.field(board, "hand");
        for (int i = 0; i < cards.length; i++) {
            hand[i] = new Mover((byte) cards[i], true);
            hand[i].kind = (byte) kinds[i];
        }
        ((Mover[]) Lobbies.field(board, "melds"))[0] = hand[eaten];
        return hand;
    }

    @Test
    public void runsClimbInOneSuitAndSetsShareARank() throws Exception {
        assertTrue(meld("isRun", 8, 12, 16));
        assertTrue(meld("isRun", 16, 8, 12, 20));
        assertFalse(meld("isRun", 8, 12));
        assertFalse(meld("isRun", 8, 13, 16));
        assertFalse(meld("isRun", 8, 16, 20));
        assertTrue(meld("isSet", 20, 21, 22));
        assertTrue(meld("isSet", 23, 20, 21, 22));
        assertFalse(meld("isSet", 20, 21));
        assertFalse(meld("isSet", 20, 21, 24));
        assertFalse(meld("isSet", 8, 12, 16));
    }

    @Test
    public void aTakenCardKeepsItsMeld() throws Exception {
        // an eaten set of three: neither own card may go; a loose card may
        hand(new int[] {3, 20, 21, 22}, new int[] {0, 1, 1, 1}, 3);
        assertTrue(call("canDiscard", int.class, 0));
        assertFalse(call("canDiscard", int.class, 1));
        assertFalse(call("canDiscard", int.class, 2));
        // an eaten set of four: one own card may go and leaves the group
        hand(new int[] {20, 21, 22, 23}, new int[] {1, 1, 1, 1}, 2);
        assertTrue(call("canDiscard", int.class, 0));
        // an eaten run of four: the end card may go, a middle one would split the run
        hand(new int[] {8, 12, 16, 20}, new int[] {1, 1, 1, 1}, 2);
        assertFalse(call("canDiscard", int.class, 1));
        assertTrue(call("canDiscard", int.class, 0));
    }

    @Test
    public void anOwnGroupMayBeBrokenAndDissolves() throws Exception {
        Mover[] hand = hand(new int[] {8, 12, 16, 40}, new int[] {4, 4, 4, 0}, 3);
        ((Mover[]) Lobbies.field(board, "melds"))[0] = new Mover((byte) -1, true);
        assertTrue(call("canDiscard", int.class, 1));
        assertEquals(0, hand[0].kind);
        assertEquals(0, hand[2].kind);
    }
}
