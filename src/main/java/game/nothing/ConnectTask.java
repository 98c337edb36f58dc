/*
 * Connects a NetworkClient to a server on a background thread. It opens a socket to the address,
 * installs its output and input streams on the owner, and starts the packet reader and send queue
 * on their own threads. Only then does it tell the listener. If any step throws, the owner's
 * listener asks its owner to restart.
 */
package game.nothing;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ConnectTask implements Runnable {
    NetworkClient owner;
    private final String address;

    ConnectTask(NetworkClient owner, String address) {
        this.owner = owner;
        this.address = address;
    }

    public final void run() {
        // closed stays true for the whole attempt, because Connector.open can block. The
        // ReconnectTask is started before the attempt, so it runs alongside it.
        this.owner.closed = true;
        new Thread(new ReconnectTask(this)).start();
        try {
            SocketConnection socket = (SocketConnection) Connector.open("socket://" + this.address);
            NetworkClient.setSocket(this.owner, socket);
            NetworkClient.setOutputStream(this.owner, socket.openDataOutputStream());
            this.owner.inputStream = socket.openDataInputStream();
            this.owner.connected = true;
            this.owner.closed = false;
            this.owner.lastActivityTime = System.currentTimeMillis();
            this.owner.workerThread = new Thread(new PacketReader(this.owner));
            this.owner.workerThread.start();
            new Thread(NetworkClient.getSendQueue(this.owner)).start();
            this.owner.listener.onConnected();
        } catch (Exception e) {
            // closed is cleared before restart is called, so the restart does not see an attempt
            // still in progress.
            this.owner.closed = false;
            this.owner.listener.owner.restart();
        }
    }
}
