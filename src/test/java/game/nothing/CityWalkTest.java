package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J3: walking with 6 sends 54 to the other player on the map; the other's 54 moves its avatar on the MIDlet's map. */
public class CityWalkTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void walksAreSeenBothWays() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        FakeClient bob = Emulator.joinCity(server.getPort(), "bob");
        Emulator.waitFor("bob on alice's map", () -> World.findUnit(bob.id) != null);

        int startX = GameMidlet.player.x;
        Emulator.key(-4); // the joystick's right (digits start a chat line)
        DataInputStream walk = bob.expect(54);
        assertEquals(GameMidlet.player.id, walk.readInt());
        assertTrue("alice walked right", walk.readShort() > startX);

        // bob's first walk (up and left) puts his avatar, parked unseen since he arrived, on the point he reported
        MapUnit seen = World.findUnit(bob.id);
        int bobX = seen.x;
        FakeClient.Payload p = FakeClient.payload();
        p.writeShort(100);
        p.writeShort(150);
        p.writeByte(PlayerData.FACING_LEFT);
        bob.send(54, p);
        int[] maxX = {bobX};
        Emulator.waitFor("bob's avatar at the point", () -> {
            maxX[0] = Math.max(maxX[0], seen.x);
            return seen.x == 100 && seen.y == 150;
        });
        assertTrue("bob's avatar went right, to " + maxX[0], maxX[0] <= bobX);
    }
}
