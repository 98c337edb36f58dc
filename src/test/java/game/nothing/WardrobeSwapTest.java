/*
 * Wears the first bag cloth while a cloth of the same facing is already worn. The new cloth must
 * appear in player.items and the replaced one must leave it. A reopened inventory must then show
 * the replaced cloth in tradeItems and the worn one gone from it.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J7: a bag cloth worn over the cloth of the same slot sends that one back to the bag. */
public class WardrobeSwapTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void theReplacedClothReturnsToTheBag() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        WearItemTest.openInventory();
        Emulator.key(PlayerMenu.LEFT); // the bag tab
        Emulator.waitFor("the bag tab", () -> ListMenu.currentTab == 1);
        short cloth = ((ValueHolder) GameMidlet.tradeItems.elementAt(0)).shortValue;
        // findByType searches the worn items for a cloth of the same facing; the test needs one to
        // exist, or there would be nothing to swap.
        ValueHolder old = Badges.findByType(Badges.getItem(cloth).facing, GameMidlet.player.items);
        assertNotNull(old);
        // The replaced id is saved now, because old leaves player.items once the new cloth is
        // worn.
        short replaced = old.shortValue;
        Emulator.key(Emulator.FIRE); // wear it
        Emulator.waitFor("the cloth worn", () -> Badges.findById(GameMidlet.player.items, cloth) != null);
        assertEquals(null, Badges.findById(GameMidlet.player.items, replaced));

        // The bag is checked from a freshly opened inventory, since openInventory waits for
        // tradeItems to be filled before the tab is read.
        WearItemTest.openInventory();
        Emulator.key(PlayerMenu.LEFT);
        Emulator.waitFor("the bag tab", () -> ListMenu.currentTab == 1);
        assertNotNull(Badges.findById(GameMidlet.tradeItems, replaced));
        assertEquals(null, Badges.findById(GameMidlet.tradeItems, cloth));
    }
}
