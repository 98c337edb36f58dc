/*
 * Enters the owner's farm and finds the carp and the food-seeking fish among the farm's objects.
 * It walks the player up to the carp while keeping the fish away, buys fish food from the carp's
 * menu and checks that 5 coin leave. It then waits for the seeking fish to clear its pending id
 * and checks that it stopped near the thrown food.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J14: the owner throws fish food (65, 5 coin) at the carp in the pond; the seeking fish swims to that spot and eats. */
public class FarmFeedTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void fishFoodBringsTheFish() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterFarm(server.getPort(), "hana");
        Animal carp = null;
        Seeker fish = null;
        for (int i = 0; i < FarmScreen.objects.size(); ++i) {
            Object o = FarmScreen.objects.elementAt(i);
            // For each kind the loop keeps the last match in the list; if there is none, the
            // variable stays null and the walking loop below fails on it.
            carp = o instanceof ChaserSprite ? (Animal) o : carp;
            fish = o instanceof Seeker ? (Seeker) o : fish;
        }
        MapUnit me = GameMidlet.player;
        long end = System.currentTimeMillis() + 20000;
        // Walks until the player is within 8 pixels of the carp on both axes and at least 40 from
        // the fish, so that FIRE picks the carp, as the wait below checks.
        while (Math.abs(me.x - carp.x) > 8 || Math.abs(me.y - carp.y) > 8 || MathUtil.distance(me.x, me.y, fish.x, fish.y) < 40) {
            assertTrue("could not reach the carp alone", System.currentTimeMillis() < end);
            // The horizontal gap is closed first: with me.x at 100 and carp.x at 90, the gap of 10
            // exceeds 8 and the first key code is sent.
            Emulator.key(Math.abs(me.x - carp.x) > 8 ? (me.x > carp.x ? -3 : -4) : (me.y > carp.y ? Emulator.UP : Emulator.DOWN));
        }
        Emulator.key(Emulator.FIRE); // the carp's menu: "Carp", "Item"
        Emulator.waitFor("the carp's menu", () -> Strings.select.equals(Emulator.dialogText()) && World.selection instanceof ChaserSprite);
        Emulator.key(-4);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the store's items", () -> Game.currentScreen == ListMenu.getInstance());
        // Coin is read once the store is open and before the purchase, so the check covers only
        // the fish food.
        int coin = me.balances[0];
        Emulator.key(Emulator.FIRE); // Fish food
        Emulator.waitFor("the server's answer", () -> "Fish food: done.".equals(Emulator.dialogText()));
        assertEquals(coin - 5, me.balances[0]);
        Emulator.key(Emulator.FIRE); // closes the notice
        Seeker seeker = fish;
        Point3 food = Seeker.targetPos;
        // The fish must end within 20 pixels across and 15 down of the target read before this
        // wait.
        Emulator.waitFor("the fish eating the food", () -> Seeker.pendingId == -1);
        assertTrue(Math.abs(seeker.x - food.x) < 20 && Math.abs(seeker.y - food.y) < 15);
    }
}
