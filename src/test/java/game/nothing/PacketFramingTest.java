/*
 * Drives NetworkClient without a socket: a pipe feeds its input, a daemon PacketReader thread
 * reads from it, and a ResultListener set on the NetworkListener collects each packet handed out.
 * A -27 frame first delivers a three-byte key, which the client chains and then uses for
 * encryption. Two type-12 packets are then sent through sendPacket into a byte buffer. Those same
 * bytes are written back through the pipe, and the reader must decode them to the original type,
 * int and string.
 */
package game.nothing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;

import org.junit.Test;

/** The -27 key handshake, then frames that NetworkClient encrypts and PacketReader reads back. */
public class PacketFramingTest {

    @Test
    public void keyedFramesRoundTripThroughReaderAndClient() throws Exception {
        final NetworkClient client = NetworkClient.getInstance();
        PipedOutputStream toClient = new PipedOutputStream();
        // The 4096-byte pipe buffer holds everything written here (7 handshake bytes plus two
        // 14-byte frames), so the test thread never blocks on the reader.
        client.inputStream = new DataInputStream(new PipedInputStream(toClient, 4096));
        client.connected = true;
        client.setListener(NetworkListener.getInstance());
        final Vector got = new Vector();
        NetworkListener.getInstance().handler = new ResultListener() {
            public void onResult(Packet packet) {
                got.addElement(packet);
            }
        };
        Thread reader = new Thread(new PacketReader(client));
        reader.setDaemon(true);
        reader.start();

        DataOutputStream server = new DataOutputStream(toClient);
        server.writeByte(-27);
        // The length 4 covers the count byte 3 and the three key bytes that follow.
        server.writeShort(4);
        server.writeByte(3);
        server.write(new byte[] {1, 2, 4});
        server.flush();
        // Polls at most 100 times at 20 ms, about two seconds, for the reader thread to take in
        // the key.
        for (int i = 0; i < 100 && !client.encrypted; i++) {
            Thread.sleep(20);
        }
        assertTrue(client.encrypted);
        // each key byte is chained to the one before it
        assertArrayEquals(new byte[] {1, 3, 7}, client.cipherKey);

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        NetworkClient.setOutputStream(client, new DataOutputStream(wire));
        for (int n = 0; n < 2; n++) {
            Packet p = new Packet((byte) 12);
            p.out.writeInt(70000 + n);
            p.out.writeUTF("hello");
            NetworkClient.sendPacket(client, p);
        }
        byte[] bytes = wire.toByteArray();
        // type, then the length high and low byte, each under the next key byte
        assertEquals((byte) (12 ^ 1), bytes[0]);
        assertEquals((byte) (0 ^ 3), bytes[1]);
        // The body is 11 bytes, 4 for the int plus writeUTF's 2-byte length and 5 characters, so
        // the low length byte is 11 under key byte 7.
        assertEquals((byte) (11 ^ 7), bytes[2]);

        // Feeding the encrypted output back in means the reader has to undo the same key bytes the
        // sender applied.
        server.write(bytes);
        server.flush();
        for (int i = 0; i < 100 && got.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, got.size());
        for (int n = 0; n < 2; n++) {
            Packet q = (Packet) got.elementAt(n);
            assertEquals(12, q.type);
            assertEquals(70000 + n, q.input.readInt());
            assertEquals("hello", q.input.readUTF());
        }
        // Closing the writing end of the pipe ends the reader's input.
        client.connected = false;
        server.close();
    }
}
