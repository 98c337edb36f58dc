package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import server.GameServer;

/** J5: on the city board a tap away from the markers brings the tapped point to the middle; a sideways swipe flings sideways. */
public class BoardTouchTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static int scroll(String name) throws Exception {
        return (Integer) Lobbies.field(BoardScreen.instance, name);
    }

    @Test
    public void aTapCentresAndASwipeFlingsAlongItsAxis() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "alice"); // 176 x 220, the view resting at 328, 82
        Emulator.waitFor("the view at rest", () -> scroll("scrollX") == 328 && scroll("scrollY") == 82);
        PlayerMenu.tap(20, 160); // no marker there
        Emulator.waitFor("the tapped point in the middle", () -> scroll("scrollX") == 20 + 328 - Game.centerX && scroll("scrollY") == 160 + 82 - Game.centerY);

        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(150, 160);
        for (int x = 140; x >= 100; x -= 10) {
            Thread.sleep(50);
            display.pointerDragged(x, 160);
        }
        display.pointerReleased(100, 160); // at once, a quick swipe
        int released = 260 + 50;
        Thread.sleep(1500);
        assertTrue(scroll("scrollX") > released); // the fling carries on to the right
        assertEquals(132, scroll("scrollY"));
    }
}
