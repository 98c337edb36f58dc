/*
 * Builds the client's outgoing packets through one shared instance. Each send method starts a
 * packet with openStream and an opcode byte, writes its fields through the PacketWriter helpers or
 * straight into stream.out, and ends with finish. Several requests also show the
 * Strings.pleaseWait dialog once the packet is done, and sendMode writes only in two GameMidlet
 * states. The order of the writes in each method is the packet layout.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.IOException;

public final class ServerRequest extends PacketWriter
{
    public static void cinitclone() {
    }
    
    /**
     * Created lazily. clears sets it back to null, so the next call builds a fresh writer.
     */
    public static ServerRequest getInstance() {
        if (ServerRequest.instance == null) {
            ServerRequest.instance = new ServerRequest();
        }
        return ServerRequest.instance;
    }
    
    public final void sendHello() {
        // The only field is MainMenuScreen.version, written as an int.
        this.openStream((byte)(-11));
        this.writeInt(MainMenuScreen.version);
        this.finish();
    }
    
    public final void sendSelect(final short n) {
        this.openStream((byte)(-14));
        this.writeShort(n);
        this.finish();
        // This request and the next three, with opcodes -14, -15, -16 and -37, show the wait
        // dialog after finish. Ping and quit do not.
        Game.showWaiting(Strings.pleaseWait);
    }
    
    public final void sendCancel() {
        this.openStream((byte)(-15));
        this.finish();
        Game.showWaiting(Strings.pleaseWait);
    }
    
    public final void sendRefresh() {
        this.openStream((byte)(-16));
        this.finish();
        Game.showWaiting(Strings.pleaseWait);
    }
    
    public final void sendClose() {
        this.openStream((byte)(-37));
        this.finish();
        Game.showWaiting(Strings.pleaseWait);
    }
    
    public final void sendPing() {
        this.openStream((byte)(-40));
        this.finish();
    }
    
    public final void sendQuit() {
        this.openStream((byte)(-41));
        this.finish();
    }
    
    public final void sendMode(final int mode) {
        // Sent only while GameMidlet.state is 9 or 11; in any other mode nothing is written.
        if (GameMidlet.state != 9 && GameMidlet.state != 11) {
            return;
        }
        this.openStream((byte)57);
        this.writeByte(mode);
        this.finish();
    }
    
    public final void sendPair(final int itemId, final int side) {
        this.openStream((byte)(-24));
        try {
            // Write failures are swallowed, so finish still runs on whatever part of the packet
            // was written.
            this.stream.out.writeShort(itemId);
            this.stream.out.writeByte(side);
        }
        catch (Exception ex) {}
        this.finish();
    }
    
    public final void sendBatch(final short[] array, final int n) {
        this.openStream((byte)(-46));
        try {
            // The layout is the short n, the element count as a short, one byte per element, then
            // a closing short 0. writeByte keeps only the low 8 bits, so an element of 300 goes
            // out as 44.
            this.stream.out.writeShort(n);
            this.stream.out.writeShort(array.length);
            for (int i = 0; i < array.length; ++i) {
                this.stream.out.writeByte(array[i]);
            }
            this.stream.out.writeShort(0);
        }
        catch (Exception ex) {}
        this.finish();
    }
    
    public final void sendPlaceTile(final MapTile mapTile) {
        this.openStream((byte)(-74));
        try {
            this.stream.out.writeShort(mapTile.tileId);
            // Positions are divided by 24, so an x of 72 goes out as 3, and writeByte keeps only
            // the low 8 bits of the result.
            this.stream.out.writeByte(mapTile.x / 24);
            this.stream.out.writeByte(mapTile.y / 24);
            this.stream.out.writeByte(mapTile.alpha);
        }
        catch (IOException ex) {}
        this.finish();
    }
    
    public final void sendTarget(final int ownerId) {
        // Closes the open menu first, as ExitListener does before its own send.
        Game.closeMenu();
        this.openStream((byte)(-65));
        this.writeInt(ownerId);
        this.finish();
    }
    
    public final void sendRemoveTile(final MapTile mapTile) {
        this.openStream((byte)(-66));
        try {
            // Same field layout as sendPlaceTile, under opcode -66.
            this.stream.out.writeShort(mapTile.tileId);
            this.stream.out.writeByte(mapTile.x / 24);
            this.stream.out.writeByte(mapTile.y / 24);
            this.stream.out.writeByte(mapTile.alpha);
        }
        catch (Exception ex) {}
        this.finish();
    }
    
    public final void sendPrice(final int n) {
        this.openStream((byte)(-67));
        this.writeByte(n);
        this.finish();
    }
    
    public final void sendStatus(final int playerId) {
        // sendStatus and requestInfo share this one-int layout and differ only in their opcode,
        // -69 against -70.
        this.openStream((byte)(-69));
        this.writeInt(playerId);
        this.finish();
    }
    
    public final void requestInfo(final int playerId) {
        this.openStream((byte)(-70));
        this.writeInt(playerId);
        this.finish();
    }
    
    public final void sendRaw(final int tileId, final int fromX, final int fromY, final int toX, final int toY, final int alpha) {
        this.openStream((byte)(-71));
        try {
            // Unlike the tile packets, the coordinates here are written as given, with no division
            // by 24.
            this.stream.out.writeShort(tileId);
            this.stream.out.writeByte(fromX);
            this.stream.out.writeByte(fromY);
            this.stream.out.writeByte(toX);
            this.stream.out.writeByte(toY);
            this.stream.out.writeByte(alpha);
        }
        catch (IOException ex) {}
        this.finish();
    }
    
    public final void sendText(final String text, final int mapId, final int mode) {
        this.openStream((byte)(-75));
        try {
            this.stream.out.writeByte(mode);
            this.stream.out.writeUTF(text);
            // The int follows the text only when mode is 1, so the reader must branch on the first
            // byte.
            if (mode == 1) {
                this.stream.out.writeInt(mapId);
            }
        }
        catch (IOException ex) {}
        this.finish();
    }
    
    public final void sendItem(final short itemId) {
        this.openStream((byte)(-80));
        this.writeShort(itemId);
        this.finish();
    }
    
    public final void sendSlot(final short n) {
        this.openStream((byte)(-84));
        this.writeByte(n);
        this.finish();
    }
    
    static {
        Static.regClass(69);
        cinitclone();
    }
    
    private static ServerRequest instance;
    
    /**
     * Drops the singleton so that getInstance rebuilds it.
     */
    public static void clears() {
        ServerRequest.instance = null;
    }
}
