/*
 * Builds the client's outgoing messages, one method per message. Each method opens a stream with a
 * one-byte command code, writes its fields in a fixed order and width, and calls finish. That
 * order and those widths are the wire format, so the server must read the fields back the same
 * way. The static initializer creates the single instance. Once clears has run, getInstance
 * returns null until cinitclone runs again.
 */
package game.nothing;

import b.Static;

public final class Controller extends PacketWriter {
    private static Controller instance;

    static {
        Static.regClass(50);
        cinitclone();
    }

    /**
     * Each call replaces any existing instance with a new one.
     */
    public static void cinitclone() {
        instance = new Controller();
    }

    public static Controller getInstance() {
        return instance;
    }

    /**
     * Command 1 sends two strings, the account first and the password second.
     */
    public final void login(String account, String password) {
        this.openStream((byte) 1);
        this.writeUtf(account);
        this.writeUtf(password);
        this.finish();
    }

    /**
     * The screen number goes out as a short, not a byte or an int.
     */
    public final void requestScreen(int n) {
        this.openStream((byte) 2);
        this.writeShort(n);
        this.finish();
    }

    public final void requestProfile(int id) {
        this.openStream((byte) 3);
        this.writeInt(id);
        this.finish();
    }

    public final void interact(int id) {
        this.openStream((byte) 4);
        this.writeInt(id);
        this.finish();
    }

    public final void leaveRoom(int id) {
        this.openStream((byte) 5);
        this.writeInt(id);
        this.finish();
    }

    /**
     * When text is null, only the kind byte follows the code, so the message carries one field
     * fewer.
     */
    public final void sendCommand(byte kind, String text) {
        this.openStream((byte) 10);
        this.writeByte(kind);
        if (text != null) {
            this.writeUtf(text);
        }
        this.finish();
    }

    public final void requestPanel(byte panel) {
        this.openStream((byte) 12);
        this.writeByte(panel);
        this.finish();
    }

    public final void requestList(byte list) {
        this.openStream((byte) 13);
        this.writeByte(list);
        this.finish();
    }

    public final void sendChat(int id, String text) {
        this.openStream((byte) 14);
        this.writeInt(id);
        this.writeUtf(text);
        this.finish();
    }

    public final void setMode(String text) {
        this.openStream((byte) 17);
        this.writeUtf(text);
        this.finish();
    }

    public final void submitNames(String first, String second) {
        this.openStream((byte) 23);
        this.writeUtf(first);
        this.writeUtf(second);
        this.finish();
    }

    /**
     * The fields go out as an int, then a byte, then a string, all after command 25.
     */
    public final void submitText(int id, byte amount, String text) {
        this.openStream((byte) 25);
        this.writeInt(id);
        this.writeByte(amount);
        this.writeUtf(text);
        this.finish();
    }

    public final void useItem(byte type, byte rarity) {
        this.openStream((byte) 26);
        this.writeByte(type);
        this.writeByte(rarity);
        this.finish();
    }

    /**
     * Sends two ints in order: the code, then the heading.
     */
    public final void handleResult(int code, int heading) {
        this.openStream((byte) 27);
        this.writeInt(code);
        this.writeInt(heading);
        this.finish();
    }

    public final void requestTrack(byte slot) {
        this.openStream((byte) 29);
        this.writeByte(slot);
        this.finish();
    }

    /** The new character: byte gender (player.mode), byte n, n worn item ids. */
    public final void startGame() {
        java.util.Vector items = game.nothing.main.GameMidlet.player.items;
        this.openStream((byte) 30);
        this.writeByte(game.nothing.main.GameMidlet.player.mode);
        this.writeByte(items.size());
        // Ids are sent in the vector's current order, which the count byte just written announces.
        for (int i = 0; i < items.size(); ++i) {
            this.writeShort(((ValueHolder) items.elementAt(i)).shortValue);
        }
        this.finish();
    }

    /**
     * The fields alternate in order: int, byte, int, byte.
     */
    public final void sendAction(int id, byte mode, int selectedId, byte data) {
        this.openStream((byte) 31);
        this.writeInt(id);
        this.writeByte(mode);
        this.writeInt(selectedId);
        this.writeByte(data);
        this.finish();
    }

    public final void connectTo(int entry, int target) {
        this.openStream((byte) 32);
        this.writeInt(entry);
        this.writeInt(target);
        this.finish();
    }

    /**
     * Sends three strings in order: code, serial, number.
     */
    public final void submitCard(String code, String serial, String number) {
        this.openStream((byte) 33);
        this.writeUtf(code);
        this.writeUtf(serial);
        this.writeUtf(number);
        this.finish();
    }

    /**
     * getInstance returns null after this until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
    }
}
