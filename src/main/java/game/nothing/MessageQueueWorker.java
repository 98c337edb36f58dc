/*
 * Background loop that drains a shared packet queue for as long as the client stays connected.
 * Packets go out oldest first, but only after the connection is marked encrypted. Until then they
 * wait in the queue.
 */
package game.nothing;

import java.io.IOException;
import java.util.Vector;

public final class MessageQueueWorker implements Runnable {
	private NetworkClient conn;
	final Vector queue;

	public MessageQueueWorker(NetworkClient conn) {
		this.conn = conn;
		this.queue = new Vector();
	}

	public void run() {
		try {

			while (this.conn.connected) {
				if (conn.encrypted) {
					while (this.queue.size() > 0) {
						Packet p = (Packet) this.queue.elementAt(0);
						// The packet is removed before sending, so one that throws is not sent
						// again.
						this.queue.removeElementAt(0);
						NetworkClient.sendPacket(conn, p);
					}
				}
				try {
					// The queue is polled every 10 ms; an exception from sendPacket ends this
					// thread.
					Thread.sleep(10L);
				} catch (InterruptedException ie) {
				}
			}
		} catch (Exception ioexception) {
			ioexception.printStackTrace();
		}
	}
}
