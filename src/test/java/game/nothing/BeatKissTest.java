package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J6: A beats the tapped B, then kisses B: B is told of both (35) once A's map has played them on both avatars. */
public class BeatKissTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void beatAndKissReachTheOtherPlayerAndPlayOnTheMap() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = PlayerMenu.meet(server.getPort(), "alice", "bob");
        MapUnit alice = GameMidlet.player;
        MapUnit seen = World.findUnit(bob.id);

        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.PLAYER);
        PlayerMenu.pick(PlayerMenu.BEAT);
        DataInputStream beat = bob.expect(35); // sent when the fight on alice's map is over
        assertEquals(alice.id, beat.readInt());
        assertEquals(bob.id, beat.readInt());
        assertEquals(100, beat.readShort());
        Emulator.waitFor("the fight over", () -> alice.actionState == 0 && seen.actionState == 0);

        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.PLAYER);
        PlayerMenu.pick(PlayerMenu.KISS);
        DataInputStream kiss = bob.expect(35);
        assertEquals(alice.id, kiss.readInt());
        assertEquals(bob.id, kiss.readInt());
        assertEquals(102, kiss.readShort());
        Emulator.waitFor("the kiss on alice's map", () -> alice.actionState == 12 && seen.actionState == 12);
    }
}
