/*
 * Builds outgoing commands, each as an opcode from openStream followed by a payload written to
 * stream.out. Methods framed through writeHeader also carry RoomScreen.roomId and tableId right
 * after the opcode. Some opcodes carry more than one payload shape: 21 for one-byte, two-byte and
 * array payloads, 64 for id lists and grid selections. clears drops the instance so the next
 * getInstance builds a fresh writer.
 */
package game.nothing;

import java.io.IOException;

import b.Static;

/**
 * Singleton that writes outgoing commands. Every send method closes its command with finish,
 * even when a write throws. Most write errors are swallowed.
 */
public final class NetSender extends PacketWriter {
    static {
        Static.regClass(42);
        cinitclone();
    }

    private static NetSender instance;

    public static NetSender getInstance() {
        if (instance == null) {
            instance = new NetSender();
        }
        return instance;
    }

    /**
     * Opcode-only command with no room bytes and no payload.
     */
    public final void sendHeartbeat() {
        openStream((byte) 6);
        finish();
    }

    public final void sendByteCommand(byte b) {
        openStream((byte) 7);
        writeByte(b);
        finish();
    }

    public final void sendIntValue(int v) {
        try {
            writeHeader((byte) 56);
            // writeByte keeps only the low 8 bits, so a v above 255 wraps; 300 is sent as 44.
            stream.out.writeByte(v);
        } catch (Exception ex) {
        }
        finish();
    }

    public final void sendByteByteString(byte b1, byte b2, String s) {
        openStream((byte) 8);

        try {
            stream.out.writeByte(b1);
            stream.out.writeByte(b2);
            stream.out.writeUTF(s);
        } catch (IOException ex) {
        }

        finish();
    }

    public final void sendAction28() {
        openStream((byte) 28);
        finish();
    }

    public final void sendAction18Cancel() {
        // The opcode is the negative byte -18, distinct from the 18 used by sendRoomPassword.
        openStream((byte) -18);
        finish();
    }

    public final void sendByteArray(byte[] items) {
        try {
            writeHeader((byte) 21);
            // A one-byte count precedes the items, so arrays longer than 255 send a wrapped count.
            stream.out.writeByte(items.length);

            for (int i = 0; i < items.length; ++i) {
                stream.out.write(items[i]);
            }
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendAction49() {
        try {
            writeHeader((byte) 49);
        } catch (Exception ex) {
        }

        finish();
    }

    /**
     * Starts a command, then writes the two room bytes. Commands started
     * through plain openStream carry no room bytes.
     */
    public final void writeHeader(byte h) throws IOException {
        super.openStream(h);
        // Room bytes follow the opcode directly, before any payload the caller writes.
        stream.out.writeByte(RoomScreen.roomId);
        stream.out.writeByte(RoomScreen.tableId);
    }

    public final void sendTwoBytes(byte a, byte b) {
        try {
            writeHeader((byte) 21);
            stream.out.writeByte(a);
            stream.out.writeByte(b);
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendSixBytes(int a, int b, int c, int d, int e, int f) {
        try {
            writeHeader((byte) 22);
            // Wire order is e, f, then a to d, not the parameter order.
            stream.out.writeByte(e);
            stream.out.writeByte(f);
            stream.out.writeByte(a);
            stream.out.writeByte(b);
            stream.out.writeByte(c);
            stream.out.writeByte(d);
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendSingleByte(byte b) {
        try {
            writeHeader((byte) 21);
            stream.out.writeByte(b);
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendIntArrayWithByte(int[] data, byte b) {
        try {
            writeHeader((byte) 64);

            for (int i = 0; i < data.length; ++i) {
                // Each int goes out as a single byte.
                stream.out.writeByte(data[i]);
            }

            stream.out.writeByte(b);
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendSlotList(Mover[] slots) {
        try {
            writeHeader((byte) 65);
            // Kind of the group being written, or -1 when no group is open; slots must hold at
            // least 10 entries.
            byte lastSlot = -1;

            for (int i = 0; i < 10; ++i) {
                if (slots[i].kind != 0) {
                    // 255 separates consecutive groups
                    if (slots[i].kind != lastSlot && lastSlot != -1) {
                        stream.out.writeByte(255);
                    }

                    lastSlot = slots[i].kind;
                    stream.out.writeByte(slots[i].id);
                } else if (lastSlot != -1) {
                    stream.out.writeByte(255);
                    lastSlot = -1;
                }
            }
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendIntList(int[] list) {
        try {
            writeHeader((byte) 67);

            for (int i = 0; i < list.length; ++i) {
                // Entries of -1 are skipped rather than sent, and no count is written.
                if (list[i] != -1) {
                    stream.out.writeByte(list[i]);
                }
            }
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendIntListWithCount(int[] ids, int count) {
        try {
            writeHeader((byte) 68);
            // count comes from the caller and is not checked against the ids written; ids stop at
            // the first -1 or after five, so {4,7,-1,9,2} sends 4 and 7.
            stream.out.writeByte(count);

            for (int i = 0; i < 5 && ids[i] != -1; ++i) {
                stream.out.writeByte(ids[i]);
            }
        } catch (Exception ex) {
        }

        finish();
    }

    public final void sendString(String str) {
        try {
            writeHeader((byte) 9);
            stream.out.writeUTF(str);
        } catch (IOException ex) {
        }

        finish();
    }

    public final void sendBoolean(boolean v) {
        try {
            writeHeader((byte) 16);
            stream.out.writeBoolean(v);
        } catch (IOException ex) {
        }

        finish();
    }

    public final void sendInt(int v) {
        try {
            writeHeader((byte) 19);
            stream.out.writeInt(v);
        } catch (IOException ex) {
        }

        finish();
    }

    public final void sendRoomPassword(String str) {
        try {
            writeHeader((byte) 18);
            stream.out.writeUTF(str);
        } catch (IOException ex) {
        }

        finish();
    }

    public final void sendKick(int v) {
        try {
            writeHeader((byte) 11);
            stream.out.writeInt(v);
        } catch (IOException ex) {
        }

        finish();
    }

    public final void sendGridFlags(Button[][] grid) {
        try {
            writeHeader((byte) 64);

            for (int i = 0; i < 8; ++i) {
                for (int j = 0; j < 8; ++j) {
                    if (grid[i][j].selected) {
                        // Sending a cell also clears its selection, so a second call sends nothing
                        // for it.
                        grid[i][j].selected = false;
                        // Cell index is row*8 + column; row 2, column 5 gives 21.
                        stream.out.writeByte((i << 3) + j);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        finish();
    }

    public final void sendTwoInts(int v1, int v2) {
        try {
            writeHeader((byte) 21);
            stream.out.writeByte(v1);
            stream.out.writeByte(v2);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        finish();
    }

    public final void sendAction24() {
        try {
            writeHeader((byte) 24);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        finish();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
