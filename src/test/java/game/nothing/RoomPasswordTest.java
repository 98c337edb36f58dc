/*
 * bob sits at a table first and locks it by sending message 18 with "pw". alice, in the MIDlet,
 * reaches the table list and picks the table, and the password prompt must open while she is still
 * on the list. Typing "pw" must seat her beside bob, who then gets message 12 with a byte and her
 * id. The prompt must also be closed.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J15 password: a locked table asks for its password before anything is sent; the owner's password lets the guest in. */
public class RoomPasswordTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void lockedTableAsksForThePassword() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "");
        bob.expect(8);
        bob.send(18, passwordPayload("pw"));
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        // FIRE on the zones opens the table list; the next FIRE picks the first table.
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the table list", () -> Game.currentScreen instanceof TableListScreen);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the password prompt", () -> Game.activeScreen == Game.messageDialog && Game.activeScreen != null);
        // The half-second pause gives an early join time to switch the screen, so the check after
        // it would catch one sent before the password.
        Thread.sleep(500);
        assertTrue("nothing is sent before the password", Game.currentScreen instanceof TableListScreen);
        Emulator.type("pw");
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the table", () -> Game.currentScreen instanceof RoomScreen && RoomScreen.findPlayer(bob.id) != null);
        DataInputStream joined = bob.expect(12);
        // Skips the byte that comes before the joining player's id.
        joined.readByte();
        assertEquals(GameMidlet.player.id, joined.readInt());
        assertEquals("the password box is closed", null, Game.activeScreen);
    }

    /**
     * The room header from Lobbies.room() followed by the password as a UTF string.
     */
    private static FakeClient.Payload passwordPayload(String password) throws java.io.IOException {
        FakeClient.Payload p = Lobbies.room();
        p.writeUTF(password);
        return p;
    }
}
