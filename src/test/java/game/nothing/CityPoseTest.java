package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J3: a pose from the root menu (Jump/Lie/Sit/Kneel) goes out as 57 to the other player, the menu opens again after it, and the other's pose shows on the MIDlet's map. */
public class CityPoseTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void posesAreSeenBothWays() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        FakeClient bob = Emulator.joinCity(server.getPort(), "bob");
        Emulator.waitFor("bob on alice's map", () -> World.findUnit(bob.id) != null);

        PlayerMenu.open();
        PlayerMenu.pick(5); // the poses entry of the root menu
        PlayerMenu.pick(1); // Lie
        DataInputStream pose = bob.expect(57);
        assertEquals(GameMidlet.player.id, pose.readInt());
        assertEquals(4, pose.readByte());
        assertEquals(4, GameMidlet.player.state);
        PlayerMenu.open(); // the pose leaves the menu usable

        FakeClient.Payload kneel = FakeClient.payload();
        kneel.writeByte(5);
        bob.send(57, kneel);
        Emulator.waitFor("bob kneeling on alice's map", () -> World.findUnit(bob.id).state == 5);
    }
}
