/*
 * Sends farm and room commands as an opcode plus a fixed binary payload. Some calls also raise the
 * waiting screen: sendShortValue and the requests for opcodes 55 and 56 show it with the
 * please-wait text after finish, sendShortByteInt shows it without text, and sendItemAction shows
 * it before the command is opened. clears drops the singleton so getInstance builds a new one.
 */
package game.nothing;

import java.io.IOException;

import game.nothing.main.Game;
import b.Static;

/**
 * Singleton room command sender. Each method writes its opcode and payload through openStream,
 * with no room bytes, and always calls finish.
 */
public final class RoomSender extends PacketWriter {
    static {
        Static.regClass(45);
        cinitclone();
    }

    private static RoomSender instance;

    public static RoomSender getInstance() {
        if (instance == null) {
            instance = new RoomSender();
        }

        return instance;
    }

    public final void sendShortValue(short v) {
        openStream((byte) 54);
        writeShort(v);
        finish();
        Game.showWaiting(Strings.pleaseWait);
    }

    public final void requestFarmFrames() {
        openStream((byte) 55);
        finish();
        Game.showWaiting(Strings.pleaseWait);
    }

    public final void requestTreeInfo() {
        openStream((byte) 56);
        finish();
        Game.showWaiting(Strings.pleaseWait);
    }

    /**
     * Sent without a waiting screen, unlike the two requests above.
     */
    public final void requestFarm() {
        openStream((byte) 60);
        finish();
    }

    public final void sendIntValue61(int v) {
        openStream((byte) 61);
        writeInt(v);
        finish();
    }

    public final void sendShortByteInt(short s, byte b, int i) {
        openStream((byte) 62);

        try {
            stream.out.writeShort(s);
            stream.out.writeByte(b);
            // i is written as one byte, so only its low 8 bits are sent.
            stream.out.writeByte(i);
        } catch (IOException ex) {
        }

        finish();
        Game.showWaiting();
    }

    public final void sendShortValue63(short v) {
        openStream((byte) 63);
        writeShort(v);
        finish();
    }

    public final void sendIntIntInt(int a, int b, int c) {
        openStream((byte) 64);

        try {
            stream.out.writeInt(a);
            // b and c follow the 4-byte int as one byte each, 6 payload bytes in all.
            stream.out.writeByte(b);
            stream.out.writeByte(c);
        } catch (IOException ex) {
        }

        finish();
    }

    public final void sendIntByteShort(int v1, int v2, int v3) {
        openStream((byte) 65);

        try {
            stream.out.writeInt(v1);
            stream.out.writeByte(v2);
            // v3 is written as a 2-byte short, giving an int, byte, short payload of 7 bytes.
            stream.out.writeShort(v3);
        } catch (IOException ex) {
        }

        finish();
    }

    public final void sendIntByte66(int v1, int v2) {
        openStream((byte) 66);

        try {
            // Opcodes 66, 70, 72, 73, 74 and 75 share this 5-byte int-then-byte layout and differ
            // only in opcode.
            stream.out.writeInt(v1);
            stream.out.writeByte(v2);
        } catch (IOException ex) {
        }

        finish();
    }

    public final void sendIntByte70(int b1, int b2) {
        openStream((byte) 70);

        try {
            stream.out.writeInt(b1);
            stream.out.writeByte(b2);
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendIntValue69(int v) {
        openStream((byte) 69);
        writeInt(v);
        finish();
    }

    public final void sendIntByte74(int b1, int b2) {
        openStream((byte) 74);

        try {
            stream.out.writeInt(b1);
            stream.out.writeByte(b2);
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendIntByte73(int v1, byte v2) {
        openStream((byte) 73);

        try {
            stream.out.writeInt(v1);
            stream.out.writeByte(v2);
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendItemAction(ItemRequest item, int cost) {
        // The waiting screen goes up before the command is written; the other methods that show it
        // do so after finish.
        Game.showWaiting();
        openStream((byte) 71);

        try {
            stream.out.writeByte(item.id);
            // Both values go out as single bytes, so a cost of 300 would arrive as 44.
            stream.out.writeByte(cost);
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendIntByte72(int v1, int v2) {
        openStream((byte) 72);

        try {
            stream.out.writeInt(v1);
            stream.out.writeByte(v2);
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendIntByte75(int v1, int v2) {
        openStream((byte) 75);

        try {
            stream.out.writeInt(v1);
            stream.out.writeByte(v2);
        } catch (Exception ex) {
        }

        finish();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
