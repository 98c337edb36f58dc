/*
 * Puts the emulated MIDlet in the city as bob, then has the scripted client alice send two
 * messages that carry bob's player id: type -21 with only the id, and type 14 with the id and the
 * text "hi". The unread counter BaseScreen.frameCount must reach 2. Opening Messages shows the
 * chat log first. Paging right shows alice's request and then her line in a channel keyed by her
 * id, after which the counter is 0.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J6: A asks B to be a friend and sends B a private line; B sees the count of both and reads them through the city menu's Messages. */
public class MessagesTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void requestAndPrivateLineAreReadThroughMessages() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "bob");
        FakeClient alice = Emulator.joinCity(server.getPort(), "alice");
        FakeClient.Payload request = FakeClient.payload();
        request.writeInt(GameMidlet.player.id);
        alice.send(-21, request);
        FakeClient.Payload line = FakeClient.payload();
        line.writeInt(GameMidlet.player.id);
        line.writeUTF("hi");
        alice.send(14, line);
        // Both messages must be counted before the menu opens, so the later drop to 0 comes from
        // reading them.
        Emulator.waitFor("two unread on the soft-key bar", () -> BaseScreen.frameCount == 2);

        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.MESSAGES);
        InviteManager messages = InviteManager.getInstance();
        Emulator.waitFor("the chat log", () -> Game.currentScreen == messages && InviteManager.selected == messages.chatLog);
        Emulator.key(PlayerMenu.RIGHT);
        Emulator.waitFor("alice's request", () -> InviteManager.selected.lines.contains("alice wants to be your friend."));
        Emulator.key(PlayerMenu.RIGHT);
        Emulator.waitFor("alice's line", () -> InviteManager.selected.channel == alice.id && InviteManager.selected.lines.contains("alice: hi"));
        // Paging through both entries takes the counter from 2 to 0.
        assertEquals(0, BaseScreen.frameCount);
    }
}
