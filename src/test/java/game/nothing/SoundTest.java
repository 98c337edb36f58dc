package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.sound.midi.MidiSystem;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J24: another player's cracker goes off; the first sound asks for a volume, downloads once and plays at it; the next plays from memory. */
public class SoundTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void soundDownloadsOnceAndPlaysAtTheChosenVolume() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        FakeClient bob = Emulator.joinCity(server.getPort(), "bob");

        tossCracker(bob);
        Emulator.waitFor("the volume choice", () -> "Sound".equals(Emulator.dialogText()));
        Emulator.key(PlayerMenu.LEFT); // Listen medium -> (wraps) Listen minimum
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the sound playing", () -> player() != null && player().getState() == Player.STARTED);
        // MicroEmulator's VolumeControl is a stub (level always 0), so the level the client keeps is checked: minimum = 2 (x 20)
        assertEquals(2, field("volume"));
        assertEquals(1, MusicPlayer.getBuffers(MusicPlayer.instance).size());
        MidiSystem.getSequence(new ByteArrayInputStream((byte[]) MusicPlayer.getBuffers(MusicPlayer.instance).elementAt(0)));

        Player first = player();
        tossCracker(bob);
        Emulator.waitFor("the sound again", () -> player() != first && player().getState() == Player.STARTED);
        assertEquals(null, Emulator.dialogText());
        assertEquals(1, MusicPlayer.getBuffers(MusicPlayer.instance).size());
    }

    /** Bob sits down, types his round right and tosses the cracker: everyone on the map hears sound 1 (28). */
    private static void tossCracker(FakeClient bob) throws Exception {
        FakeClient.Payload sit = FakeClient.payload();
        sit.writeByte(2);
        bob.send(57, sit);
        DataInputStream round = bob.expect(82);
        round.readInt();
        round.readShort();
        byte[] codes = new byte[round.readByte()];
        round.readFully(codes);
        FakeClient.Payload answer = FakeClient.payload();
        answer.writeBoolean(true);
        answer.writeByte(codes.length);
        answer.write(codes);
        bob.send(84, answer);
        bob.expect(83);
        bob.send(85, FakeClient.payload());
        bob.expect(28);
    }

    private static Player player() throws Exception {
        return (Player) field("player");
    }

    private static Object field(String name) throws Exception {
        Field f = MusicPlayer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(MusicPlayer.instance);
    }
}
