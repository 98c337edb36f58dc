/*
 * The emulated player sits first and so owns the table. Bob then joins and sends 16, built from
 * Lobbies.room() followed by true, to mark himself ready. The owner presses Fire, and bob must
 * receive the deal (20) with a 13-card hand while the owner's screen switches to inGame.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J15 start: the owner presses Start once the guest is ready, and the game begins at both seats. */
public class RoomStartTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void ownerStartsWhenTheGuestIsReady() throws Exception {
        server.start(0);
        server.serveInBackground();
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        Lobbies.sitAtFirstTable();
        // Alice must own the table before bob joins; these screen waits are what order the two
        // clients.
        Emulator.waitFor("the owner's seat", () -> RoomScreen.ownerId == GameMidlet.player.id);
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "");
        bob.expect(8);
        Emulator.waitFor("the guest seated", () -> RoomScreen.findPlayer(bob.id) != null);
        FakeClient.Payload ready = Lobbies.room();
        ready.writeBoolean(true);
        bob.send(16, ready);
        // Fire is pressed only once the owner's screen shows the guest ready; before that, there
        // is no ready guest to start with.
        Emulator.waitFor("the guest ready", () -> RoomScreen.findPlayer(bob.id).enabled);
        Emulator.key(Emulator.FIRE);
        DataInputStream deal = bob.expect(20);
        // The deal's leading short, int and byte are skipped; the byte after them is the hand
        // size, so 13 means a full hand.
        deal.readShort();
        deal.readInt();
        deal.readByte();
        assertEquals(13, deal.readByte());
        Emulator.waitFor("the game on the owner's side", () -> RoomScreen.inGame);
    }
}
