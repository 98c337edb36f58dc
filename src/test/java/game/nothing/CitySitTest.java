package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J3: walking up onto a seat tile sits the player down (op 57, pose 2), and the other player on the map is told. */
public class CitySitTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void walkingOntoASeatSitsDown() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        FakeClient bob = Emulator.joinCity(server.getPort(), "bob");

        // the stand-in's map has a seat a few rows above the arrival point
        Emulator.waitFor("alice seated", () -> {
            Emulator.key(Emulator.UP);
            return GameMidlet.player.moveState == 2;
        });
        DataInputStream pose = bob.expect(57);
        assertEquals(GameMidlet.player.id, pose.readInt());
        assertEquals(2, pose.readByte());
    }
}
