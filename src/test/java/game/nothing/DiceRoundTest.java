package game.nothing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.util.Vector;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import server.GameServer;

/** J21: bob hosts a dice round; alice (the MIDlet) bets on two faces; both see the same dice and payouts. */
public class DiceRoundTest {
    private static final int RIGHT = -4;
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static int chipsOn(int face) throws Exception {
        Vector slots = (Vector) Lobbies.field(RoomScreen.instance, "slots");
        return ((Slot) slots.elementAt(face)).ticks;
    }

    /** A tap at the middle of a face, as a finger would. */
    private static void tap(int face) throws Exception {
        Slot slot = (Slot) ((Vector) Lobbies.field(RoomScreen.instance, "slots")).elementAt(face);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(slot.x + 4, slot.y + 4);
        Thread.sleep(120);
        display.pointerReleased(slot.x + 4, slot.y + 4);
        Thread.sleep(120);
    }

    @Test
    public void aBetOnTwoFacesIsRolledAndPaidAlike() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.DICE, "");
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.DICE);
        Lobbies.sitAtFirstTable();
        Emulator.waitFor("the ready key", () -> RoomScreen.instance.middleItem != null && RoomScreen.instance.middleItem.next == 5);
        tap(2); // no round is open: the tap places nothing
        assertEquals(0, chipsOn(2));
        Emulator.key(Emulator.FIRE);
        bob.expect(16);
        bob.send(20, Lobbies.room()); // bob hosts the round
        Emulator.waitFor("the open round", () -> RoomScreen.inGame && RoomScreen.instance.middleItem != null);
        Emulator.key(Emulator.FIRE); // a chip on face 0
        Emulator.key(RIGHT);
        Emulator.key(Emulator.FIRE); // two chips on face 1
        Emulator.key(Emulator.FIRE);
        assertEquals(1, chipsOn(0));
        assertEquals(2, chipsOn(1));
        Emulator.key(Emulator.RIGHT_SOFT); // done: the bets go out
        DataInputStream bets = bob.expect(21);
        bets.skipBytes(2);
        assertEquals(1, bets.readByte()); // alice's seat
        byte[] chips = new byte[6];
        bets.readFully(chips);
        assertArrayEquals(new byte[] {1, 2, 0, 0, 0, 0}, chips);
        bob.expect(100);
        Emulator.waitFor("alice's turn to move a bet", () -> RoomScreen.instance.rightItem != null);
        Emulator.key(Emulator.RIGHT_SOFT); // she keeps her bets: the host rolls
        DataInputStream dice = bob.expect(37);
        dice.skipBytes(2);
        byte[] faces = new byte[3];
        dice.readFully(faces);
        DataInputStream paid = bob.expect(51);
        paid.skipBytes(2);
        int[] payouts = new int[5];
        for (int i = 0; i < payouts.length; i++) {
            payouts[i] = paid.readInt();
        }
        Emulator.waitFor("the payouts", () -> Lobbies.field(RoomScreen.instance, "results") != null);
        assertArrayEquals(faces, (byte[]) Lobbies.field(RoomScreen.instance, "order"));
        assertArrayEquals(payouts, (int[]) Lobbies.field(RoomScreen.instance, "results"));
        int won = 0; // each face pays its chips once per die showing it, or loses them (bet 100 a chip)
        for (int face = 0; face < 2; face++) {
            int shown = 0;
            for (byte f : faces) {
                shown += f == face ? 1 : 0;
            }
            won += (shown > 0 ? shown : -1) * chips[face] * 100;
        }
        assertEquals(won, payouts[1]);
        assertEquals(-won, payouts[0]);
    }
}
