/*
 * bob joins a Tien Len table first and alice then sits at it in the MIDlet. bob's chat line,
 * message 9, must show at the start of his bubble. alice's typed "hi", sent with FIRE, must reach
 * bob as message 9 with a short, her id and the text.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J15 chat: the players at a table talk; each line shows in the speaker's bubble on the other side. */
public class RoomChatTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void chatGoesBothWays() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "");
        // bob must have his seat reply before alice arrives, so the first table she sits at is
        // his.
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        Lobbies.sitAtFirstTable();
        FakeClient.Payload hello = Lobbies.room();
        hello.writeUTF("hello");
        bob.send(9, hello);
        // Checked with startsWith, since the bubble may hold more than the line itself.
        Emulator.waitFor("bob's line", () -> Lobbies.bubble(bob.id).startsWith("hello"));
        Emulator.type("hi");
        Emulator.key(Emulator.FIRE); // Send
        DataInputStream chat = bob.expect(9);
        chat.readShort();
        assertEquals(GameMidlet.player.id, chat.readInt());
        assertEquals("hi", chat.readUTF());
    }
}
