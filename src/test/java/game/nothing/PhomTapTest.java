/*
 * Starts a game server on a free port, seats a fake client at a Phom table and seeds the deal. The
 * fake client then discards the first seeded card so the MIDlet's hand board offers to eat or take
 * it. The test taps the third hand slot twice and checks that its state goes from selected (0)
 * back to unselected (-1).
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J17: a tap on a card of the hand selects it (lifted, as the UP key does), and a second tap unselects it. */
public class PhomTapTest {
    private final GameServer server = new GameServer();

    /**
     * JUnit runs this even when the test fails, so every test's server is stopped before the next
     * one starts its own.
     */
    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static int state(int slot) throws Exception {
        return ((int[]) Lobbies.field(HandBoard.getInstance(), "slotStates"))[slot];
    }

    @Test
    public void aTapSelectsTheCardAndASecondTapUnselectsIt() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.readyAtBobsTable(server.getPort(), Lobbies.PHOM);
        byte first = PhomHands.seed(server, p -> true).get(0);
        bob.send(20, Lobbies.room());
        bob.expect(63);
        Emulator.waitFor("nine cards in hand", () -> PhomHands.hand()[8].id != -1);
        FakeClient.Payload discard = Lobbies.room();
        discard.writeByte(first);
        bob.send(21, discard);
        HandBoard board = HandBoard.getInstance();
        // The offer is shown once rightItem is set and the board has left discard mode; tapping
        // earlier would act on a different board state.
        Emulator.waitFor("the eat or take offer", () -> board.rightItem != null && !(Boolean) Lobbies.field(board, "discarding"));
        Thread.sleep(500); // the cards settle
        int cell = (Integer) Lobbies.field(board, "cellWidth");
        // baseX less half a slot width is the hand's left edge; two cells and a half more is the
        // middle of slot 2, so with a cell of 20 the tap lands 50 pixels right of that edge, 20
        // pixels above the board's origin.
        int x = (Integer) Lobbies.field(board, "baseX") - RoomScreen.slotWidth / 2 + 2 * cell + cell / 2;
        int y = ((Point3) Lobbies.field(board, "origin")).y - 20;
        PlayerMenu.tap(x, y);
        assertEquals(2, board.cursorSlot);
        assertEquals(0, state(2)); // selected
        PlayerMenu.tap(x, y);
        assertEquals(-1, state(2));
    }
}
