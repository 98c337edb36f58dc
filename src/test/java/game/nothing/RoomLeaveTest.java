package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/**
 * J15 leave: the guest picks "Exit board" in the room menu; the owner hears it and the guest sees the table list.
 * Back, Back leads to the zones and into the city, whose messages then reach the city again, and alice walks there.
 */
public class RoomLeaveTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void leavingReturnsToTheTables() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "");
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        Lobbies.sitAtFirstTable();
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the room menu", () -> Game.listPanel.showing);
        Emulator.key(Emulator.UP); // the last entry: Exit board
        Emulator.key(Emulator.LEFT_SOFT);
        DataInputStream left = bob.expect(14);
        assertEquals(GameMidlet.player.id, left.readInt());
        assertEquals(bob.id, left.readInt());
        Emulator.waitFor("the table list", () -> Game.currentScreen instanceof TableListScreen);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the zones", () -> Game.currentScreen instanceof RoomMenu);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the city", () -> Game.currentScreen == CityScreen.getInstance());
        FakeClient carol = Emulator.joinCity(server.getPort(), "carol");
        Emulator.waitFor("carol on alice's map", () -> World.findUnit(carol.id) != null);
        int startX = GameMidlet.player.x;
        Emulator.hold(-4, () -> GameMidlet.player.x > startX); // the joystick's right: alice walks
        DataInputStream walk = carol.expect(54);
        assertEquals(GameMidlet.player.id, walk.readInt());
        assertTrue("carol sees alice walk right", walk.readShort() > startX);
    }
}
