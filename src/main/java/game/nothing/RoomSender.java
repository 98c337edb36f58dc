package game.nothing;

import java.io.IOException;

import game.nothing.main.Notifier;
import b.Static;

/**
 * Singleton room command sender. Each method writes its opcode and payload through beginCommand,
 * with no version bytes, and always calls endCommand.
 */
public final class RoomSender extends NetBase {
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
        beginCommand((byte) 54);
        writeShortArg(v);
        endCommand();
        // Only opcodes 54, 55 and 56 show the wait message, after the command is closed.
        Notifier.showStatus(Texts.waitMessage);
    }

    public final void sendRoomRequest55() {
        beginCommand((byte) 55);
        endCommand();
        Notifier.showStatus(Texts.waitMessage);
    }

    public final void sendRoomRequest56() {
        beginCommand((byte) 56);
        endCommand();
        Notifier.showStatus(Texts.waitMessage);
    }

    public final void sendRoomRequest60() {
        beginCommand((byte) 60);
        endCommand();
    }

    public final void sendIntValue61(int v) {
        beginCommand((byte) 61);
        writeIntArg(v);
        endCommand();
    }

    public final void sendShortByteInt(short s, byte b, int i) {
        beginCommand((byte) 62);

        try {
            connection.output.writeShort(s);
            connection.output.writeByte(b);
            // i is sent as one byte, its low 8 bits. The busy indicator appears only after
            // sending.
            connection.output.writeByte(i);
        } catch (IOException ex) {
        }

        endCommand();
        Notifier.showBusy();
    }

    public final void sendShortValue63(short v) {
        beginCommand((byte) 63);
        writeShortArg(v);
        endCommand();
    }

    public final void sendIntIntInt(int a, int b, int c) {
        beginCommand((byte) 64);

        try {
            connection.output.writeInt(a);
            connection.output.writeByte(b);
            connection.output.writeByte(c);
        } catch (IOException ex) {
        }

        endCommand();
    }

    public final void sendIntByteShort(int v1, int v2, int v3) {
        beginCommand((byte) 65);

        try {
            connection.output.writeInt(v1);
            connection.output.writeByte(v2);
            // v2 goes out as one byte and v3 as the low 16 bits.
            connection.output.writeShort(v3);
        } catch (IOException ex) {
        }

        endCommand();
    }

    public final void sendIntByte66(int v1, int v2) {
        beginCommand((byte) 66);

        try {
            connection.output.writeInt(v1);
            connection.output.writeByte(v2);
        } catch (IOException ex) {
        }

        endCommand();
    }

    public final void sendIntByte70(int b1, int b2) {
        beginCommand((byte) 70);

        try {
            connection.output.writeInt(b1);
            connection.output.writeByte(b2);
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendIntValue69(int v) {
        beginCommand((byte) 69);
        writeIntArg(v);
        endCommand();
    }

    public final void sendIntByte74(int b1, int b2) {
        beginCommand((byte) 74);

        try {
            connection.output.writeInt(b1);
            connection.output.writeByte(b2);
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendIntByte73(int v1, byte v2) {
        beginCommand((byte) 73);

        try {
            connection.output.writeInt(v1);
            connection.output.writeByte(v2);
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendItemAction(ShopItem item, int cost) {
        // Shows the busy indicator before sending. item.id and cost each go out as one byte, so a
        // cost of 300 sends 44.
        Notifier.showBusy();
        beginCommand((byte) 71);

        try {
            connection.output.writeByte(item.id);
            connection.output.writeByte(cost);
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendIntByte72(int v1, int v2) {
        beginCommand((byte) 72);

        try {
            connection.output.writeInt(v1);
            connection.output.writeByte(v2);
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendIntByte75(int v1, int v2) {
        beginCommand((byte) 75);

        try {
            connection.output.writeInt(v1);
            connection.output.writeByte(v2);
        } catch (Exception ex) {
        }

        endCommand();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the singleton so getInstance builds a fresh one.
     */
    public static void clears() {
        instance = null;
    }
}
