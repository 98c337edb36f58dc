package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J3: a chat line typed in the city goes out as 55 to the other player; the other's line shows in a bubble and in the chat log. */
public class CityChatTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void chatLinesAreSeenBothWays() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        FakeClient bob = Emulator.joinCity(server.getPort(), "bob");
        Emulator.waitFor("bob on alice's map", () -> World.findUnit(bob.id) != null);

        Emulator.type("hi bob"); // a letter key starts the chat line
        Emulator.key(Emulator.FIRE);
        DataInputStream line;
        do { // skip the client's own periodic lines
            line = bob.expect(55);
        } while (line.readInt() != GameMidlet.player.id || !"hi bob".equals(line.readUTF()));

        FakeClient.Payload say = FakeClient.payload();
        say.writeUTF("hello alice");
        bob.send(55, say);
        MapUnit seen = World.findUnit(bob.id);
        Emulator.waitFor("bob's speech bubble", () -> seen.tooltip != null);
        assertEquals("hello alice", String.join(" ", seen.tooltip.lines));
        Emulator.waitFor("the line in the chat log", () -> InviteManager.getInstance().chatLog.lines.contains("bob: hello alice"));
    }
}
