/*
 * alice, in the MIDlet, meets the fake client bob in a city, opens the player menu on him and
 * picks Chat, which must open a tab whose channel is bob's id. Her typed line must reach bob as
 * message 33 with her id, name and text. bob's reply, sent as message 14 addressed to alice's id,
 * must show in that same tab while it stays selected.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J6: A opens a private chat with the tapped B and sends a line (B gets 33); B answers, and A reads it in B's tab. */
public class PrivateChatTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void privateLinesGoBothWaysThroughTheChatTab() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = PlayerMenu.meet(server.getPort(), "alice", "bob");

        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.PLAYER);
        PlayerMenu.pick(PlayerMenu.CHAT);
        InviteManager chat = InviteManager.getInstance();
        Emulator.waitFor("bob's chat tab", () -> Game.currentScreen == chat && InviteManager.selected.channel == bob.id);
        // The tab is held here so the final wait proves the answer landed in the tab the line was
        // sent from, not in a fresh one.
        ScrollPanel tab = InviteManager.selected;
        Emulator.type("hi");
        Emulator.key(Emulator.FIRE);
        DataInputStream line = bob.expect(33);
        assertEquals(GameMidlet.player.id, line.readInt());
        assertEquals("alice", line.readUTF());
        assertEquals("hi", line.readUTF());

        // The reply names its recipient by id before the text.
        FakeClient.Payload p = FakeClient.payload();
        p.writeInt(GameMidlet.player.id);
        p.writeUTF("hello");
        bob.send(14, p);
        Emulator.waitFor("bob's answer in his tab", () -> tab.lines.contains("alice: hi") && tab.lines.contains("bob: hello") && InviteManager.selected == tab);
    }
}
