/*
 * Base class for building outgoing packets. openStream starts a Packet of the given type, the
 * write methods append to its out stream, and finish queues it on the NetworkClient and then
 * closes it. openStream must run before any write or finish. IOExceptions are only printed, so a
 * failed write still lets the packet continue.
 */
package game.nothing;

import java.io.IOException;

public class PacketWriter {
	private NetworkClient connection = NetworkClient.getInstance();
	protected Packet stream;

	protected final void writeInt(int value) {
		try {
			stream.out.writeInt(value);	}
		catch (IOException e) { e.printStackTrace(); }	}

	protected final void writeByte(int value) {
		try {
			stream.out.writeByte(value);	}
		catch (IOException e) { e.printStackTrace(); }	}

	protected final void writeShort(int value) {
		try {
			stream.out.writeShort(value);	}
		catch (IOException e) { e.printStackTrace(); }	}
	public final void writeUtf(String text) {
		try {
			stream.out.writeUTF(text);	}
		catch (IOException e) { e.printStackTrace(); }	}

	public final void finish() {
		this.connection.queuePacket(this.stream);
		this.stream.close();	}
	public final void openStream(byte type) {
		this.stream = new Packet(type);
	}
}
