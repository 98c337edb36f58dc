/*
 * Runs a GameServer, seats the scripted client bob at a Tien Len table first, then drives the
 * emulated MIDlet as alice through the zone and table lists onto that table. It checks the seating
 * from both sides: the MIDlet's room lists bob then alice with bob as owner, and bob receives a
 * message carrying a byte, alice's id and her name.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J15 game, zone, table, join: from the city's "Other games" the player picks Tien Len, a zone and a table, and sits beside its owner. */
public class LobbyJoinTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void pickingAGameZoneAndTableSeatsThePlayer() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "");
        // Waiting for bob's reply makes his join finish before alice starts, so his table is there
        // when she reaches the zone's tables.
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the zone's tables", () -> Game.currentScreen instanceof TableListScreen);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the table", () -> Game.currentScreen == LineupScreen.getInstance() && RoomScreen.ownerId == bob.id);
        assertEquals("bob", ((MapUnit) RoomScreen.players.elementAt(0)).name);
        assertEquals(GameMidlet.player.id, ((MapUnit) RoomScreen.players.elementAt(1)).id);
        DataInputStream joined = bob.expect(12);
        // The byte read here is 1, the same index alice holds in RoomScreen.players above.
        assertEquals(1, joined.readByte());
        assertEquals(GameMidlet.player.id, joined.readInt());
        assertEquals("alice", joined.readUTF());
    }
}
