/*
 * Checks emotes in both directions between alice (the MIDlet) and bob (a FakeClient). Alice picks
 * feelings and then its second entry. Bob receives op 57 with alice's id and the byte 105. Alice's
 * own savedItem becomes 5. Bob then sends 57 with 106, and the MIDlet's copy of bob must show
 * savedItem 6. So the value on the wire is the item plus 100 in both directions.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J3: an emote from the root menu's feelings goes out as 57 (item + 100); the other's emote shows on the MIDlet's map. */
public class CityEmoteTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void emotesAreSeenBothWays() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        FakeClient bob = Emulator.joinCity(server.getPort(), "bob");
        Emulator.waitFor("bob on alice's map", () -> World.findUnit(bob.id) != null);

        PlayerMenu.open();
        PlayerMenu.pick(3); // feelings
        PlayerMenu.pick(1); // the second emote, item 5
        DataInputStream emote = bob.expect(57);
        assertEquals(GameMidlet.player.id, emote.readInt());
        // 105 is item 5 plus 100, which matches the savedItem checked on the next line.
        assertEquals(105, emote.readByte());
        assertEquals(5, GameMidlet.player.savedItem);

        FakeClient.Payload other = FakeClient.payload();
        other.writeByte(106);
        bob.send(57, other);
        // Sending 106 gives savedItem 6, so the MIDlet takes the 100 off when it receives an
        // emote.
        Emulator.waitFor("bob's emote on alice's map", () -> World.findUnit(bob.id).savedItem == 6);
    }
}
