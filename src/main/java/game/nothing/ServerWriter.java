/*
 * Builds outgoing packets. Each send method opens a stream with a one-byte command code, writes
 * its fields in a fixed order and width, and calls finish. That order is the wire format, so
 * fields must not be reordered or resized. Write errors are caught and finish still runs, so a
 * packet is sent even if a field failed.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.IOException;

public final class ServerWriter extends PacketWriter {	
	private static ServerWriter instance;

	static {
		Static.regClass(10);
		cinitclone();
	}

	public static ServerWriter getInstance() {
	    if (instance == null) {
	        instance = new ServerWriter();
	    }
	
	    return instance;
	}
	
	/**
	 * Sends two byte values followed by the current world position as shorts; the wait dialog
	 * shows only when the main menu state is 0.
	 */
	public final void sendViewport(int x, int y) {
		if (MainMenuScreen.menuState == 0)
			Game.showWaiting();
		openStream((byte) 50);
		try {
			// writeByte keeps only the low 8 bits of x and y.
			stream.out.writeByte(x);
			stream.out.writeByte(y);
			stream.out.writeShort(World.posX);
			stream.out.writeShort(World.posY);
		} catch (IOException e) { e.printStackTrace(); };
		finish();
	}

    public final void sendAction(int x, int y, int dir) {
        openStream((byte) 54);

        try {
            stream.out.writeShort(x);
            stream.out.writeShort(y);
            stream.out.writeByte(dir);
        } catch (IOException ioexception) {
        }

        finish();
    }
	
	public final void sendName(String name) {
		// Platform 10 sends the same name payload under command 77 instead of 55.
		if (GameMidlet.platform == 10)
			openStream((byte) 77);
		else
			openStream((byte) 55);
		writeUtf(name);
		
		finish();
	}
	
	public final void sendId(int target){
		openStream((byte) -21);
		writeInt(target);
		finish();
	}
	
	public final void sendFlag(int tilt, boolean flag){
		openStream((byte) -19);
		try {
			stream.out.writeInt(tilt);
			stream.out.writeBoolean(flag);
		} catch (IOException ioexception) { }
		finish();
	}
	
	public final void sendUpdate(int target, int tilt, int build){		
		openStream((byte) 58);
		try {
			stream.out.writeInt(target);
			stream.out.writeShort(tilt);
			stream.out.writeByte(build);
		} catch (IOException e) { }
		finish();
	}
	
	public final void sendCount(int tilt, int second){
		openStream((byte) 59);
		try {
			stream.out.writeInt(tilt);
			stream.out.writeShort(second);
		} catch (IOException ioexception) { }
		finish();
	}
	
	public final void sendRemove(int id) {
		openStream((byte) -22);
        writeInt(id);
        finish();
	}
	
	public final void sendType(byte k) {
		openStream((byte) 60);
		writeByte(k);
		finish();
	}

	public final void sendShort(short s) {
		openStream((byte) -38);		
		writeShort(s);
		finish();
	}
	
	public final void sendData(boolean p, byte[] buffer) {
		openStream((byte) 84);
		try {
			stream.out.writeBoolean(p);
			// A one-byte length prefix is followed by the raw bytes.
			stream.out.writeByte(buffer.length);
			for (int i = 0; i < buffer.length; i++) {
				stream.out.writeByte(buffer[i]);				
			}
		} catch (Exception ex) {}
		finish();
	}
		
	/**
	 * Command with no payload.
	 */
	public final void sendRequest() {
		openStream((byte) 85);
		finish();
	}

	public final void sendPair(int target, int value) {
		openStream((byte) -68);
		try {
			stream.out.writeByte(target);
			stream.out.writeInt(value);
		} catch (Exception ex) {}
		finish();
	}

	public final void sendTriple(int target, int x, int y) {
		openStream((byte) -77);
		try {
			stream.out.writeInt(target);
			stream.out.writeByte(x);
			stream.out.writeByte(y);
		} catch (Exception ex) {}
		finish();
	}

	public final void sendRecord(int c, int index, int amount) {
		openStream((byte) -78);
		try {
			stream.out.writeInt(c);
			stream.out.writeByte(index);
			stream.out.writeShort(amount);
		} catch (Exception ex) {

		}
		finish();
	}
	
	public final void sendNotice(int target) {
		openStream((byte) 89);
		try {
			// A leading zero byte comes before the target id.
			stream.out.writeByte(0);
			stream.out.writeInt(target);
		} catch (Exception ex) {
		}
		finish();
	}

	/**
	 * Holds no static state to reset.
	 */
	public static void cinitclone() {}
	
	/**
	 * Drops the singleton, so getInstance creates a fresh writer.
	 */
	public static void clears() {
		instance = null;
	}
}
