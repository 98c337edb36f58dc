package game.nothing;

import java.io.IOException;

import b.Static;

/**
 * Singleton that writes outgoing commands. Every send method closes its command with endCommand,
 * even when a write throws. Most write errors are swallowed.
 */
public final class NetSender extends NetBase {
    static {
        Static.regClass(42);
        cinitclone();
    }

    private static NetSender instance;

    /**
     * Lazy singleton without synchronization. After clears(), the next call builds a new instance.
     */
    public static NetSender getInstance() {
        if (instance == null) {
            instance = new NetSender();
        }
        return instance;
    }

    public final void sendHeartbeat() {
        beginCommand((byte) 6);
        endCommand();
    }

    public final void sendByteCommand(byte b) {
        beginCommand((byte) 7);
        writeByteArg(b);
        endCommand();
    }

    public final void sendIntValue(int v) {
        try {
            writeHeader((byte) 56);
            // writeByte sends only the low 8 bits of v, so 300 goes out as 44.
            connection.output.writeByte(v);
        } catch (Exception ex) {
        }
        endCommand();
    }

    public final void sendByteByteString(byte b1, byte b2, String s) {
        beginCommand((byte) 8);

        try {
            connection.output.writeByte(b1);
            connection.output.writeByte(b2);
            connection.output.writeUTF(s);
        } catch (IOException ex) {
        }

        endCommand();
    }

    public final void sendAction28() {
        beginCommand((byte) 28);
        endCommand();
    }

    public final void sendAction18Cancel() {
        beginCommand((byte) -18);
        endCommand();
    }

    public final void sendByteArray(byte[] items) {
        try {
            writeHeader((byte) 21);
            // The count is sent as one byte, so it matches items.length only up to 255. For
            // example, 256 items would send a count of 0.
            connection.output.writeByte(items.length);

            for (int i = 0; i < items.length; ++i) {
                connection.output.write(items[i]);
            }
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendAction49() {
        try {
            writeHeader((byte) 49);
        } catch (Exception ex) {
        }

        endCommand();
    }

    /**
     * Starts a command, then writes the protocol major and minor version bytes. Commands started
     * through plain beginCommand carry no version bytes.
     */
    public final void writeHeader(byte h) throws IOException {
        super.beginCommand(h);
        connection.output.writeByte(Protocol.versionMajor);
        connection.output.writeByte(Protocol.versionMinor);
    }

    public final void sendTwoBytes(byte a, byte b) {
        try {
            // Opcode 21 is shared by sendByteArray, sendTwoBytes, sendSingleByte and sendTwoInts,
            // each with a different payload.
            writeHeader((byte) 21);
            connection.output.writeByte(a);
            connection.output.writeByte(b);
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendSixBytes(int a, int b, int c, int d, int e, int f) {
        try {
            writeHeader((byte) 22);
            // The wire order is e, f, a, b, c, d, not the parameter order.
            connection.output.writeByte(e);
            connection.output.writeByte(f);
            connection.output.writeByte(a);
            connection.output.writeByte(b);
            connection.output.writeByte(c);
            connection.output.writeByte(d);
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendSingleByte(byte b) {
        try {
            writeHeader((byte) 21);
            connection.output.writeByte(b);
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendIntArrayWithByte(int[] data, byte b) {
        try {
            // Opcode 64 is also used by sendGridFlags. Here each int goes out as its low byte,
            // followed by b.
            writeHeader((byte) 64);

            for (int i = 0; i < data.length; ++i) {
                connection.output.writeByte(data[i]);
            }

            connection.output.writeByte(b);
        } catch (Exception ex) {
        }

        endCommand();
    }

    /**
     * Reads exactly slots 0 to 9, which must all be non-null. A 255 closes a run of non-zero
     * groups. For example, groups 1,1,2,0 send v0 v1 255 v2 255. A run still open at slot 9 gets
     * no trailing 255.
     */
    public final void sendSlotList(InventorySlot[] slots) {
        try {
            writeHeader((byte) 65);
            byte lastSlot = -1;

            for (int i = 0; i < 10; ++i) {
                if (slots[i].slotGroup != 0) {
                    // 255 separates consecutive groups
                    if (slots[i].slotGroup != lastSlot && lastSlot != -1) {
                        connection.output.writeByte(255);
                    }

                    lastSlot = slots[i].slotGroup;
                    connection.output.writeByte(slots[i].value);
                } else if (lastSlot != -1) {
                    connection.output.writeByte(255);
                    lastSlot = -1;
                }
            }
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendIntList(int[] list) {
        try {
            writeHeader((byte) 67);

            for (int i = 0; i < list.length; ++i) {
                // Entries equal to -1 are skipped, and no count is written.
                if (list[i] != -1) {
                    connection.output.writeByte(list[i]);
                }
            }
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendIntListWithCount(int[] ids, int count) {
        try {
            writeHeader((byte) 68);
            connection.output.writeByte(count);

            // Sends at most 5 ids and stops at the first -1. The count is written as given and not
            // checked against the ids.
            for (int i = 0; i < 5 && ids[i] != -1; ++i) {
                connection.output.writeByte(ids[i]);
            }
        } catch (Exception ex) {
        }

        endCommand();
    }

    public final void sendString(String str) {
        try {
            writeHeader((byte) 9);
            connection.output.writeUTF(str);
        } catch (IOException ex) {
        }

        endCommand();
    }

    public final void sendBoolean(boolean v) {
        try {
            writeHeader((byte) 16);
            connection.output.writeBoolean(v);
        } catch (IOException ex) {
        }

        endCommand();
    }

    public final void sendInt(int v) {
        try {
            writeHeader((byte) 19);
            connection.output.writeInt(v);
        } catch (IOException ex) {
        }

        endCommand();
    }

    public final void sendStringOp18(String str) {
        try {
            writeHeader((byte) 18);
            connection.output.writeUTF(str);
        } catch (IOException ex) {
        }

        endCommand();
    }

    public final void sendIntOp11(int v) {
        try {
            writeHeader((byte) 11);
            connection.output.writeInt(v);
        } catch (IOException ex) {
        }

        endCommand();
    }

    public final void sendGridFlags(GridCell[][] grid) {
        try {
            writeHeader((byte) 64);

            // Walks an 8 by 8 grid and sends (i << 3) + j for each dirty cell, so row 2, column 5
            // sends 21. Each flag is cleared as its cell is sent, so the next call sends only
            // later changes.
            for (int i = 0; i < 8; ++i) {
                for (int j = 0; j < 8; ++j) {
                    if (grid[i][j].dirty) {
                        grid[i][j].dirty = false;
                        connection.output.writeByte((i << 3) + j);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        endCommand();
    }

    public final void sendTwoInts(int v1, int v2) {
        try {
            writeHeader((byte) 21);
            connection.output.writeByte(v1);
            connection.output.writeByte(v2);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        endCommand();
    }

    public final void sendAction24() {
        try {
            writeHeader((byte) 24);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        endCommand();
    }

    /**
     * Called from the static initializer. It has no body here.
     */
    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
