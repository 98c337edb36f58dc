/*
 * Socket client held as a singleton. connect starts a ConnectTask thread, queuePacket hands
 * packets to a MessageQueueWorker, and static accessors give other classes access to the socket,
 * output stream and packet writing. Each packet is written as a type byte, a two-byte big-endian
 * length and the payload. While encrypted is set, those bytes are XORed with cipherKey at a
 * cycling send position, and decryptByte keeps a separate receive position. reset clears the key,
 * zeroes both positions and closes the socket and streams.
 */
package game.nothing;

import b.Static;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkClient {
    private static NetworkClient instance;
    /**
     * Built with this client; holds Packets in its queue until the worker sends them.
     */
    private final MessageQueueWorker sendQueue = new MessageQueueWorker(this);
    private Thread connectThread;
    private SocketConnection socket;
    private DataOutputStream outputStream;
    public DataInputStream inputStream;
    public Thread workerThread;
    public NetworkListener listener;
    public boolean connected;
    public boolean closed;
    public int bytesSent;
    public int bytesReceived;
    boolean encrypted;
    public byte[] cipherKey = null;
    /**
     * Position in cipherKey for incoming bytes; keyIndex is the position for outgoing bytes.
     */
    private byte keyOffset;
    private byte keyIndex;
    public String statusText = "";
    long lastActivityTime;
    public static boolean ready;

    static {
        Static.regClass(59);
        cinitclone();
    }

    public static void cinitclone() {
        NetworkClient.instance = new NetworkClient();
    }

    public static NetworkClient getInstance() {
        return NetworkClient.instance;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final void setListener(final NetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored while connected or while closed is set; otherwise it clears encryption and the
     * socket and hands the address to a new thread, returning at once.
     */
    public final void connect(final String address) {
        if (this.connected || this.closed) {
            return;
        }
        this.encrypted = false;
        this.socket = null;
        this.connectThread = new Thread(new ConnectTask(this, address));
        this.connectThread.start();
    }

    /**
     * Only appends to the worker's queue, whose Vector methods are synchronized; when the packet
     * is sent is up to the worker.
     */
    public final void queuePacket(final Packet packet) {
        this.sendQueue.queue.addElement(packet);
    }

    /**
     * Synchronized so that packets written from different threads do not interleave and the send
     * key position advances in write order.
     */
    private synchronized void writePacket(final Packet packet) {
        byte[] byteArray = packet.outBuffer.toByteArray();
        try {
            if (this.encrypted) {
                this.outputStream.writeByte(this.encryptByte(packet.type));
            } else {
                this.outputStream.writeByte(packet.type);
            }
            if (byteArray != null) {
                final int length = byteArray.length;
                if (this.encrypted) {
                    // The length goes high byte first, the same order writeShort uses, with each
                    // byte XORed separately.
                    this.outputStream.writeByte(this.encryptByte((byte) (length >> 8)));
                    this.outputStream.writeByte(this.encryptByte((byte) length));
                } else {
                    this.outputStream.writeShort(length);
                }
                if (this.encrypted) {
                    // The payload is encrypted in place in the array taken from the buffer, one
                    // key step per byte.
                    for (int i = 0; i < byteArray.length; ++i) {
                        byteArray[i] = this.encryptByte(byteArray[i]);
                    }
                }
                this.outputStream.write(byteArray);
                this.bytesSent += 5 + byteArray.length;
            } else {
                this.outputStream.writeShort(0);
                this.bytesSent += 5;
            }
            this.outputStream.flush();
        } catch (IOException ex2) {}
    }

    /**
     * XORs with the key byte at keyIndex, then advances and wraps; with a key of length 4, the
     * index goes 3 → 4 → 0.
     */
    private byte encryptByte(final byte value) {
        final byte result = (byte) ((this.cipherKey[this.keyIndex++] & 0xFF) ^ (value & 0xFF));
        if (this.keyIndex >= this.cipherKey.length) {
            this.keyIndex = (byte) (this.keyIndex % this.cipherKey.length);
        }
        return result;
    }

    public final void disconnect() {
        this.reset();
    }

    /**
     * Key and positions are cleared first so that the next session starts at key position 0. An
     * exception from any close skips the remaining steps and is printed.
     */
    private void reset() {
        this.cipherKey = null;
        this.keyOffset = 0;
        this.keyIndex = 0;
        try {
            this.connected = false;
            this.closed = false;
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
            this.workerThread = null;
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static accessors expose this client's private state and methods to other classes in the
     * package.
     */
    static SocketConnection getSocket(final NetworkClient client) {
        return client.socket;
    }

    static void setSocket(final NetworkClient client, final SocketConnection socket) {
        client.socket = socket;
    }

    static void setOutputStream(final NetworkClient client, final DataOutputStream outputStream) {
        client.outputStream = outputStream;
    }

    static MessageQueueWorker getSendQueue(final NetworkClient client) {
        return client.sendQueue;
    }

    static void sendPacket(final NetworkClient client, final Packet packet) {
        client.writePacket(packet);
    }

    static void resetConnection(final NetworkClient client) {
        client.reset();
    }

    // Uses its own key position, separate from the one used for outgoing bytes.
    static byte decryptByte(final NetworkClient client, final byte value) {
        // Same XOR and wrap as encryptByte; key byte 0x0F with input 0x35 gives 0x3A.
        final byte result = (byte) ((client.cipherKey[client.keyOffset++] & 0xFF) ^ (value & 0xFF));
        if (client.keyOffset >= client.cipherKey.length) {
            client.keyOffset = (byte) (client.keyOffset % client.cipherKey.length);
        }
        return result;
    }

    /**
     * Nulls the singleton; getInstance returns null until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        ready = false;
    }

}
