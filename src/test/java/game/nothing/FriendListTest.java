package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J6: B asks A to be friends; A accepts in the request tab of the chat screen, finds B in the friend list, chats with B from there, and removes B with the list's server-given option. */
public class FriendListTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void acceptedRequestListsTheFriendForChatAndRemoval() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = PlayerMenu.meet(server.getPort(), "alice", "bob");
        FakeClient.Payload ask = FakeClient.payload();
        ask.writeInt(game.nothing.main.GameMidlet.player.id);
        bob.send(-21, ask);
        Emulator.waitFor("the request counted as unread", () -> BaseScreen.frameCount == 1);

        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.PLAYER);
        PlayerMenu.pick(PlayerMenu.CHAT); // the chat screen: public log, the request, bob
        Emulator.waitFor("the chat screen", () -> Game.currentScreen == InviteManager.instance && InviteManager.instance != null);
        Emulator.key(PlayerMenu.LEFT);
        Emulator.waitFor("the request tab", () -> InviteManager.selected.channel == -2 && BaseScreen.frameCount == 0);
        Emulator.key(Emulator.LEFT_SOFT); // OK
        bob.expect(32); // "alice is now your friend."
        PlayerMenu.dismiss("bob is now your friend.");
        Emulator.key(Emulator.RIGHT_SOFT); // back to the city

        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.FRIENDS);
        Emulator.waitFor("bob in the friend list", () -> Game.currentScreen == FriendList.instance && FriendList.entries != null
                && FriendList.entries.size() == 1);
        assertEquals("bob", ((MapUnit) FriendList.entries.elementAt(0)).name);
        Emulator.key(Emulator.FIRE); // Chat
        Emulator.waitFor("bob's chat tab", () -> Game.currentScreen == InviteManager.instance && InviteManager.selected.channel == bob.id);
        Emulator.key(Emulator.RIGHT_SOFT); // back to the city

        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.FRIENDS); // from the cache now
        Emulator.waitFor("the friend list again", () -> Game.currentScreen == FriendList.instance && FriendList.entries.size() == 1);
        Emulator.key(Emulator.LEFT_SOFT); // Menu: refresh, then the server's options
        Emulator.waitFor("the list's options", () -> Game.listPanel.showing);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Remove friend"
        Emulator.waitFor("bob gone from the list", () -> FriendList.entries != null && FriendList.entries.size() == 0);
    }
}
