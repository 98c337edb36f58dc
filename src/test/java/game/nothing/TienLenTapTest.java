/*
 * Starts a tien len game, waits for a 13-card hand on the player's LineupScreen, and taps near the
 * right edge of the last card. Card 12 must become flipped and card 11 must not.
 */
package game.nothing;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J16: a tap on the uncovered right part of the last card of the hand selects that card. */
public class TienLenTapTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aTapOnTheLastCardsRightEdgeSelectsIt() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.readyAtBobsTable(server.getPort(), Lobbies.TIEN_LEN);
        bob.send(20, Lobbies.room());
        bob.expect(20);
        LineupScreen screen = LineupScreen.getInstance();
        Emulator.waitFor("13 cards in hand", () -> Lobbies.size(screen, "items") == 13);
        Thread.sleep(500); // the cards settle
        int width = (Integer) Lobbies.field(screen, "itemWidth"), height = (Integer) Lobbies.field(screen, "itemHeight");
        // firstCardX is taken as the first card's centre, and cards are seatGap apart. Card 12
        // therefore spans from firstCardX - width/2 + 12*seatGap for width pixels, and x is its
        // last column, which no other card covers. For example, firstCardX 30, width 40 and
        // seatGap 15 give 30 - 20 + 180 + 39 = 229.
        int x = (Integer) Lobbies.field(screen, "firstCardX") - width / 2 + screen.seatGap * 12 + width - 1;
        int y = (Integer) Lobbies.field(screen, "baseY") - height / 2 - 20;
        PlayerMenu.tap(x, y);
        Emulator.waitFor("the last card selected", () -> ((Mover) ((Vector) Lobbies.field(screen, "items")).elementAt(12)).flipped);
        assertTrue(!((Mover) ((Vector) Lobbies.field(screen, "items")).elementAt(11)).flipped);
    }
}
