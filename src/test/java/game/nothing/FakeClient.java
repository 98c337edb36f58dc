package game.nothing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/** A second player for job tests: speaks the client's protocol (key handshake, XOR frames) over a socket. */
final class FakeClient {
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private final byte[] key;
    private int inIndex;
    private int outIndex;
    int id;

    FakeClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(20000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        in.readByte(); // -27
        in.readUnsignedShort();
        key = new byte[in.readByte()];
        in.readFully(key);
        for (int i = 1; i < key.length; i++) {
            key[i] ^= key[i - 1];
        }
    }

    /** Logs in and returns the player id the server gave. */
    FakeClient login(String name) throws IOException {
        Payload p = payload();
        p.writeUTF(name);
        p.writeUTF("x");
        send(1, p);
        DataInputStream r = expect(1);
        r.readByte();
        id = r.readInt();
        return this;
    }

    /** A message body: write the fields, then send(op, payload). */
    static final class Payload extends DataOutputStream {
        Payload() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    static Payload payload() {
        return new Payload();
    }

    void send(int op, Payload payload) throws IOException {
        byte[] p = payload.bytes();
        byte[] f = new byte[3 + p.length];
        f[0] = (byte) op;
        f[1] = (byte) (p.length >> 8);
        f[2] = (byte) p.length;
        System.arraycopy(p, 0, f, 3, p.length);
        for (int i = 0; i < f.length; i++) {
            f[i] ^= key[outIndex];
            outIndex = (outIndex + 1) % key.length;
        }
        out.write(f);
        out.flush();
    }

    private byte next() throws IOException {
        byte b = (byte) (in.readByte() ^ key[inIndex]);
        inIndex = (inIndex + 1) % key.length;
        return b;
    }

    /** Reads messages until one with this op arrives, and returns its payload. */
    DataInputStream expect(int op) throws IOException {
        long end = System.currentTimeMillis() + 20000; // other messages (periodic lines) must not wait forever
        while (true) {
            if (System.currentTimeMillis() > end) {
                throw new java.net.SocketTimeoutException("no message " + op + " within 20 s");
            }
            byte type = next();
            byte[] p = new byte[(next() & 0xFF) << 8 | (next() & 0xFF)];
            in.readFully(p);
            for (int i = 0; i < p.length; i++) {
                p[i] ^= key[inIndex];
                inIndex = (inIndex + 1) % key.length;
            }
            if (type == (byte) op) {
                return new DataInputStream(new ByteArrayInputStream(p));
            }
        }
    }

    /** The op of the message the last expect(op, other) returned. */
    int lastOp;

    /** Reads messages until one with either op arrives, and returns its payload (its op in lastOp). */
    DataInputStream expect(int op, int other) throws IOException {
        while (true) {
            byte type = next();
            byte[] p = new byte[(next() & 0xFF) << 8 | (next() & 0xFF)];
            in.readFully(p);
            for (int i = 0; i < p.length; i++) {
                p[i] ^= key[inIndex];
                inIndex = (inIndex + 1) % key.length;
            }
            if (type == (byte) op || type == (byte) other) {
                lastOp = type;
                return new DataInputStream(new ByteArrayInputStream(p));
            }
        }
    }

    void close() throws IOException {
        socket.close();
    }
}
