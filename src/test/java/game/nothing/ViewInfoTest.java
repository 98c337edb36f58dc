/*
 * Meets bob in the city and picks Player, then View, from the player menu. It waits for ListMenu
 * to show three tabs. It then reads ListMenu's private fallbackItems and ItemPanel's private unit
 * by reflection. The first item must be an ItemPanel whose unit is the very MapUnit that World
 * held for bob.
 */
package game.nothing;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.nothing.main.Game;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J6: A views the tapped B's info (-68): the server's profile reply opens B's info panel on A's screen. */
public class ViewInfoTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void viewInfoShowsTheOtherPlayersProfile() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = PlayerMenu.meet(server.getPort(), "alice", "bob");
        // The unit is captured before the menu opens so that assertSame can require the panel to
        // hold this object, not an equal copy.
        MapUnit seen = World.findUnit(bob.id);

        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.PLAYER);
        PlayerMenu.pick(PlayerMenu.VIEW);
        Emulator.waitFor("bob's profile", () -> Game.currentScreen == ListMenu.instance && ListMenu.instance.tabs.length == 3);

        Field f = ListMenu.class.getDeclaredField("fallbackItems");
        f.setAccessible(true);
        Object panel = ((Vector) f.get(ListMenu.instance)).elementAt(0);
        assertTrue("an info panel", panel instanceof ItemPanel);
        f = ItemPanel.class.getDeclaredField("unit");
        f.setAccessible(true);
        assertSame(seen, f.get(panel));
    }
}
