/*
 * Drives the MIDlet as alice against a GameServer, with bob as a FakeClient, to check a friend
 * request from start to finish. Alice sends the request from the player menu. Bob reads the
 * asker's id from op 34 and sends it back as -21 to accept. Alice's friend screen must then list
 * bob and nobody else.
 */
package game.nothing;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J6: A taps B, asks B to be a friend; B accepts; B then appears in A's friend list. */
public class AddFriendTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void acceptedFriendAppearsInTheFriendList() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = PlayerMenu.meet(server.getPort(), "alice", "bob");
        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.PLAYER);
        PlayerMenu.pick(PlayerMenu.ADD_FRIEND);
        // The first int of op 34 is alice's id, and bob's -21 carries that same id back as the
        // acceptance.
        int alice = bob.expect(34).readInt(); // bob is asked, and accepts
        FakeClient.Payload p = FakeClient.payload();
        p.writeInt(alice);
        bob.send(-21, p);
        PlayerMenu.dismiss("bob is now your friend.");
        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.FRIENDS);
        Emulator.waitFor("the friend list", () -> Game.currentScreen == FriendList.instance && FriendList.instance != null);
        // A size of exactly 1 also rules out a duplicate entry for bob.
        Emulator.waitFor("bob in alice's friend list", () -> FriendList.entries != null && FriendList.entries.size() == 1
                && "bob".equals(((MapUnit) FriendList.entries.elementAt(0)).name));
    }
}
