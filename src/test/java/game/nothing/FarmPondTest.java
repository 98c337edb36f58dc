/*
 * Enters the farm and polls until both the carp and the seeking fish have left their starting
 * spots. It checks that neither was ever seen outside the pond's box during that time or at the
 * end.
 */
package game.nothing;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J14: the farm's fish (the carp and the fish that seeks food) swim about and stay in the pond. */
public class FarmPondTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void fishSwimInThePond() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterFarm(server.getPort(), "hana");
        // Unlike a last-match scan, find returns the first object of each kind.
        Animal carp = find(ChaserSprite.class), fish = find(Seeker.class);
        int[] start = {carp.x, carp.y, fish.x, fish.y};
        // A one-element array lets the lambda keep a sticky flag; each poll ORs in any escape, so
        // a fish that leaves and comes back still fails.
        boolean[] outside = {false};
        Emulator.waitFor("both fish swimming", () -> {
            outside[0] |= !inPond(carp) || !inPond(fish);
            return (carp.x != start[0] || carp.y != start[1]) && (fish.x != start[2] || fish.y != start[3]);
        });
        assertTrue("a fish left the pond", !outside[0] && inPond(carp) && inPond(fish));
    }

    private static Animal find(Class<?> kind) {
        for (int i = 0; i < FarmScreen.objects.size(); ++i) {
            if (kind.isInstance(FarmScreen.objects.elementAt(i))) {
                return (Animal) FarmScreen.objects.elementAt(i);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " on the farm");
    }

    private static boolean inPond(Animal a) {
        Point3 p = FarmScreen.pondPos;
        // The box is inclusive: a pond at (10, 20) with width 50 admits x from 10 to 60 and y from
        // 20 to 20 plus POND_HEIGHT.
        return a.x >= p.x && a.x <= p.x + FarmScreen.pondWidth() && a.y >= p.y && a.y <= p.y + FarmScreen.POND_HEIGHT;
    }
}
