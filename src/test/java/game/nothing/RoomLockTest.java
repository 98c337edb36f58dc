/*
 * alice owns a Tien Len table and sets the password "pw" through Menu, Options and the third
 * options entry. bob then joins with the wrong password "pv" and gets message 7 back. Resent as
 * message 8 with "pw", his join succeeds, he gets message 8, and alice's room screen lists him.
 */
package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J15 password: the owner locks the table from its menu; a wrong password is refused and the right one seats the guest. */
public class RoomLockTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void ownerLocksTheTable() throws Exception {
        server.start(0);
        server.serveInBackground();
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        Lobbies.sitAtFirstTable();
        Emulator.waitFor("the owner's seat", () -> RoomScreen.ownerId == GameMidlet.player.id);
        Emulator.key(Emulator.LEFT_SOFT); // Menu
        Emulator.waitFor("the room menu", () -> Game.listPanel.showing);
        Emulator.key(Emulator.LEFT_SOFT); // Options
        // A fixed pause lets the options list open before the arrow keys move in it.
        Thread.sleep(300);
        // Two steps down from the first entry reach the third, Set password.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // Set password
        Emulator.waitFor("the password prompt", () -> Game.activeScreen == Game.messageDialog && Game.activeScreen != null);
        Emulator.type("pw");
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the box closed", () -> Game.activeScreen == null);

        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "pv");
        bob.expect(7); // refused: the table list again
        // The retry is built by hand rather than with Lobbies.room(): the bytes 1 and 1, then the
        // password.
        FakeClient.Payload retry = FakeClient.payload();
        retry.writeByte(1);
        retry.writeByte(1);
        retry.writeUTF("pw");
        bob.send(8, retry);
        bob.expect(8);
        Emulator.waitFor("bob at alice's table", () -> RoomScreen.findPlayer(bob.id) != null);
    }

}
