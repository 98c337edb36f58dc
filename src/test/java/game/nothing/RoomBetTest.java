/*
 * alice sits first at a Tien Len table and is waited on as its owner; bob then joins as a fake
 * client. The soft keys go through Menu, Options and Change bet to a prompt. Typing 250 and
 * confirming must reach bob as message 19 carrying 250 after a leading short, and the prompt must
 * close.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J15 bet: the owner changes the table's bet from the room menu; the guest hears the new bet. */
public class RoomBetTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void ownerChangesTheBet() throws Exception {
        server.start(0);
        server.serveInBackground();
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        Lobbies.sitAtFirstTable();
        // The menu steps below are taken as the owner, so the test waits until the room screen
        // records alice as owner.
        Emulator.waitFor("the owner's seat", () -> RoomScreen.ownerId == GameMidlet.player.id);
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "");
        bob.expect(8);
        Emulator.key(Emulator.LEFT_SOFT); // Menu
        Emulator.waitFor("the room menu", () -> Game.listPanel.showing);
        Emulator.key(Emulator.LEFT_SOFT); // Options
        // A fixed pause rather than a polled condition lets the options list open before the next
        // soft key.
        Thread.sleep(300);
        Emulator.key(Emulator.LEFT_SOFT); // Change bet
        Emulator.waitFor("the bet prompt", () -> Game.activeScreen == Game.messageDialog && Game.activeScreen != null);
        Emulator.type("250");
        Emulator.key(Emulator.LEFT_SOFT);
        DataInputStream bet = bob.expect(19);
        // Skips the short that comes before the bet.
        bet.readShort();
        assertEquals(250, bet.readInt());
        Emulator.waitFor("the bet box closed", () -> Game.activeScreen == null);
    }
}
