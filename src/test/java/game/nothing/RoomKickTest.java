/*
 * bob, seated first, sends message 11 naming alice's id. The MIDlet must show a message box, and
 * after OK it must return to the table list screen.
 */
package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J15 kick: the owner kicks the guest, who is told so and lands back in the table list. */
public class RoomKickTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void kickedGuestReturnsToTheTables() throws Exception {
        server.start(0);
        server.serveInBackground();
        // bob is seated before alice, so she arrives as the guest his kick names.
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "");
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        Lobbies.sitAtFirstTable();
        FakeClient.Payload kick = Lobbies.room();
        kick.writeInt(GameMidlet.player.id);
        bob.send(11, kick);
        Emulator.waitFor("the kick message", () -> Game.dialog != null);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the table list", () -> Game.currentScreen instanceof TableListScreen);
    }
}
