package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import server.GameServer;

/** J23: Informations on the city board's menu opens the server's help page; a drag scrolls it and OK closes it. */
public class HelpPageTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void helpPageOpensScrollsAndCloses() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "alice");
        Emulator.key(Emulator.LEFT_SOFT); // the board's menu: (city action), options, other games, password, invite, informations, exit
        Emulator.waitFor("the menu", () -> Game.listPanel.showing);

        // a drag inside the list scrolls it; a tap outside it then closes it
        ListPanel list = Game.listPanel;
        Emulator.waitFor("the list in place", () -> list.baseY == list.originY);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        int lx = list.originX + list.boxWidth / 2;
        int ly = list.baseY + list.boxHeight - 5;
        display.pointerPressed(lx, ly);
        for (int i = 1; i <= 4; i++) {
            Thread.sleep(60);
            display.pointerDragged(lx, ly - 10 * Panel.scale * i);
        }
        Thread.sleep(120);
        display.pointerReleased(lx, ly - 40 * Panel.scale);
        Thread.sleep(120);
        PlayerMenu.tap(Game.screenWidth - 10, 10);
        Emulator.waitFor("the menu closed", () -> !list.showing);
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the menu again", () -> list.showing);
        for (int i = 0; i < 5; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.LEFT_SOFT); // Select
        Emulator.waitFor("the help page", () -> Game.activeScreen == TextPopup.instance && TextPopup.instance != null);
        assertEquals(0, scroll());

        // drag the text up by 120 pixels: the page follows the finger
        int x = Game.screenWidth / 2;
        int y = Game.screenHeight / 2 + 60;
        display.pointerPressed(x, y);
        for (int i = 1; i <= 6; i++) {
            Thread.sleep(60);
            display.pointerDragged(x, y - 20 * i);
        }
        Thread.sleep(120);
        display.pointerReleased(x, y - 120);
        Emulator.waitFor("the page scrolled", () -> scroll() >= 100);

        Emulator.key(Emulator.LEFT_SOFT); // OK
        Emulator.waitFor("the page closed", () -> Game.activeScreen == null && TextPopup.instance == null);
    }

    private static int scroll() throws Exception {
        Field f = TextPopup.class.getDeclaredField("scrollOffset");
        f.setAccessible(true);
        return f.getInt(null);
    }
}
