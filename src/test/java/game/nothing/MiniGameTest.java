package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J22: sitting on a seat in the city starts the firecracker round; a wrong and a right key sequence give different results. */
public class MiniGameTest {
    private final GameServer server = new GameServer();
    private FakeClient other;

    @After
    public void stopServer() throws Exception {
        if (other != null) {
            other.close();
        }
        server.stop();
    }

    /** Arrow code 1..4 (left, up, right, down) -> the key that types it. */
    private static final int[] KEYS = {0, '4', '2', '6', '8'};

    @Test
    public void wrongThenRightSequence() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        other = Emulator.joinCity(server.getPort(), "bob");

        // walk up onto the seat: the round starts and the arrows show above the head
        Emulator.waitFor("the mini-game", () -> {
            Emulator.key(Emulator.UP);
            return Game.currentScreen == FirecrackerScreen.getInstance();
        });
        FirecrackerScreen screen = FirecrackerScreen.getInstance();
        byte[] sequence = round(other);
        Emulator.waitFor("the arrows", () -> screen.player.active && screen.frames != null && screen.frames.length == sequence.length);

        // a wrong sequence: every arrow one off
        for (byte code : sequence) {
            Emulator.key(KEYS[code % 4 + 1]);
        }
        assertEquals(0, result(other));
        Emulator.waitFor("the wrong result", () -> screen.player.state == 3 && screen.leftItem == screen.continueButton && "Wrong keys.".equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE); // closes the notice
        Emulator.key(Emulator.LEFT_SOFT); // continue: another round
        byte[] next = round(other);
        Emulator.waitFor("the second round", () -> screen.player.state == 1 && screen.frames.length == next.length && !screen.player.finished);

        for (byte code : next) {
            Emulator.key(KEYS[code]);
        }
        assertEquals(1, result(other));
        Emulator.waitFor("the right result", () -> screen.player.state == 2 && screen.leftItem == screen.tossButton && "Well done!".equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.key(Emulator.LEFT_SOFT); // toss the cracker: the city takes over again
        other.expect(28);
        Emulator.waitFor("the city", () -> Game.currentScreen == CityScreen.getInstance());
    }

    /** The round the other player sees: 82 {int id, short ms, byte n, n codes}. */
    private static byte[] round(FakeClient c) throws Exception {
        DataInputStream in = c.expect(82);
        in.readInt();
        in.readShort();
        byte[] codes = new byte[in.readByte()];
        in.readFully(codes);
        return codes;
    }

    private static int result(FakeClient c) throws Exception {
        DataInputStream in = c.expect(83);
        in.readInt();
        return in.readByte();
    }
}
