/*
 * The emulated player takes a seat at the first tien len table after bob, a FakeClient, has
 * joined. Pressing Fire on the Ready key must send bob packet 16, carrying the player's id and
 * true. The player's own seat must then turn enabled.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J15 ready: the guest presses Ready; the owner hears it and the guest's seat shows ready. */
public class RoomReadyTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void readyReachesTheOwner() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "");
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        Lobbies.sitAtFirstTable();
        // Fire acts on the middle soft item, so the test waits until that item's next value is 5
        // before pressing; an earlier press would fire whatever item was there.
        Emulator.waitFor("the Ready key", () -> RoomScreen.instance.middleItem != null && RoomScreen.instance.middleItem.next == 5);
        Emulator.key(Emulator.FIRE);
        DataInputStream ready = bob.expect(16);
        // The 16 payload is the ready player's id followed by the ready flag.
        assertEquals(GameMidlet.player.id, ready.readInt());
        assertTrue(ready.readBoolean());
        Emulator.waitFor("the seat shown ready", () -> RoomScreen.findPlayer(GameMidlet.player.id).enabled);
    }
}
