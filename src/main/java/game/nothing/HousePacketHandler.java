/*
 * Dispatches incoming packets by type code, reading each payload field by field from packet.input
 * in the order the server writes it, and hands the decoded values mostly to the MapEditorScreen
 * singleton, with a few types passed straight to ListHandler or NetworkListener. One shared
 * instance is created in the static initializer through cinitclone, bootstrap installs it as the
 * NetworkListener's listener, and clears drops it. Type codes without a case are ignored.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import java.io.IOException;
import java.util.Vector;

public final class HousePacketHandler
    extends PacketWriter
    implements ResultListener {
    public static HousePacketHandler instance;

    /**
     * Installs whatever instance currently holds, so after clears it installs null until
     * cinitclone runs again.
     */
    public static void bootstrap() {
        NetworkListener.getInstance().listener = HousePacketHandler.instance;
    }

    /**
     * A read past the end of the payload throws and is caught at the bottom, so that packet's
     * handling stops midway and no later step for it runs.
     */
    public final void onResult(Packet packet) {
        try {
            switch (packet.type) {
                case -74: {
                    MapTile tile = new MapTile();
                    tile.tileId = packet.input.readShort();
                    // Coordinates arrive in units of 24, so bytes 3 and 5 become 72 and 120.
                    tile.x = packet.input.readByte() * 24;
                    tile.y = packet.input.readByte() * 24;
                    MapEditorScreen.getInstance().addItem(tile);
                    break;
                }
                case -73: {
                    short mapId = packet.input.readShort();
                    int mapLength = packet.input.readInt();
                    // Checking the length against the bytes still available before allocating
                    // turns a negative or oversized length into an IOException, caught below,
                    // rather than a huge array.
                    if (mapLength < 0 || mapLength > packet.input.available()) {
                        throw new IOException("map data length " + mapLength);
                    }
                    byte[] mapData = new byte[mapLength];
                    packet.input.read(mapData);
                    MapEditorScreen.getInstance().saveMapData(mapData, mapId);
                    break;
                }
                case -66: {
                    MapTile tile = new MapTile();
                    tile.tileId = packet.input.readShort();
                    // Here the coordinates are kept as the raw bytes, without the 24 scaling used
                    // by the add case.
                    tile.x = packet.input.readByte();
                    tile.y = packet.input.readByte();
                    MapEditorScreen.getInstance().removeItem(tile);
                    break;
                }
                case -67: {
                    // A nonzero mode carries a list of units (int id, byte mode each) and leaves
                    // count at 0 and ownerId at -1; mode 0 carries a count and an owner id and
                    // leaves players null.
                    byte listMode = packet.input.readByte();
                    short count = 0;
                    byte ownerId = -1;
                    Vector players = null;
                    if (listMode != 0) {
                        players = new Vector();
                        int playerCount = packet.input.readShort();
                        for (int i = 0; i < playerCount; ++i) {
                            MapUnit unit = new MapUnit();
                            unit.id = packet.input.readInt();
                            unit.mode = packet.input.readByte();
                            players.addElement(unit);
                        }
                    } else {
                        count = packet.input.readShort();
                        ownerId = packet.input.readByte();
                    }
                    MapEditorScreen.getInstance().onServerEvent(listMode, ownerId, count, players);
                    break;
                }
                case -43: {
                    // Each tile type is read as a UTF name, an int price and an int premium price,
                    // in that order.
                    int typeCount = packet.input.readShort();
                    TileDef[] types = new TileDef[typeCount];
                    for (int i = 0; i < typeCount; ++i) {
                        types[i] = new TileDef();
                        types[i].name = packet.input.readUTF();
                        types[i].price = packet.input.readInt();
                        types[i].premiumPrice = packet.input.readInt();
                    }
                    MapEditorScreen.getInstance().setTileTypes(types);
                    break;
                }
                case -46: {
                    short mapId = packet.input.readShort();
                    String version = packet.input.readUTF();
                    MapEditorScreen.getInstance().onResult(mapId, version);
                    break;
                }
                case 51: {
                    // These three types are decoded entirely by the called handlers, which read
                    // from the same packet.
                    ListHandler.handle(packet);
                    break;
                }
                case 76: {
                    NetworkListener.handleUpdate(packet);
                    break;
                }
                case 77: {
                    NetworkListener.handleRemove(packet);
                    break;
                }
                case -75: {
                    int mapId = packet.input.readInt();
                    // The map id travels inside a LevelSelectAction handed to the message dialog
                    // together with the doYouWant text.
                    Game.messageDialog.showWithAction(Strings.doYouWant, new LevelSelectAction(mapId), 0);
                    break;
                }
                case -84: { // the coffer: int limit, byte mode, short n, n bag item ids, short m, m coffer item ids
                    int limit = packet.input.readInt();
                    byte mode = packet.input.readByte();
                    Vector bag = new Vector();
                    // The short count drives a countdown, so a zero or negative count adds
                    // nothing; each item id is wrapped in a ValueHolder.
                    for (int i = packet.input.readShort(); i > 0; --i) {
                        bag.addElement(new ValueHolder(packet.input.readShort()));
                    }
                    Vector coffer = new Vector();
                    for (int i = packet.input.readShort(); i > 0; --i) {
                        coffer.addElement(new ValueHolder(packet.input.readShort()));
                    }
                    // The wait dialog is closed before the new lists reach the screen.
                    Game.hideWaitDialog();
                    MapEditorScreen.getInstance().setShopLists(bag, coffer, limit, mode);
                    break;
                }
                case -24: { // an item moved between the bag and the coffer: bool ok, UTF text
                    boolean ok = packet.input.readBoolean();
                    String text = packet.input.readUTF();
                    Game.hideWaitDialog();
                    MapEditorScreen.getInstance().onPurchase(ok, text);
                    break;
                }
                case -65: {
                    byte tilesetId = packet.input.readByte();
                    int seed = packet.input.readInt();
                    short obstacleCount = packet.input.readShort();
                    short[] obstacles = new short[obstacleCount];
                    for (int i = 0; i < obstacleCount; ++i) {
                        // The array is sized by a short count but each obstacle is read as one
                        // signed byte and widened to short.
                        obstacles[i] = packet.input.readByte();
                    }
                    byte roomFlags = packet.input.readByte();
                    Vector entries = new Vector();
                    short entryCount = packet.input.readShort();
                    for (int i = 0; i < entryCount; ++i) {
                        MapTile entry = new MapTile();
                        entry.tileId = packet.input.readShort();
                        // Same 24-unit scaling as the single-tile add, followed by an alpha byte
                        // per entry.
                        entry.x = packet.input.readByte() * 24;
                        entry.y = packet.input.readByte() * 24;
                        entry.alpha = packet.input.readByte();
                        entries.addElement(entry);
                    }
                    // The trailing list is read by NetworkListener, then ListHandler is reset
                    // before the map is loaded with everything decoded above.
                    Vector list = NetworkListener.readList(packet);
                    ListHandler.reset();
                    MapEditorScreen.getInstance().loadMap(tilesetId, seed, obstacles, roomFlags, entries, list);
                    break;
                }
            }
        }
        catch (Exception e) {
            // Only the stack trace is printed; the packet is dropped and the listener keeps
            // running.
            e.printStackTrace();
        }
    }

    public static void clears() {
        // After this, bootstrap installs null until cinitclone runs again.
        instance = null;
    }

    public static void cinitclone() {
        // Each call replaces the shared instance with a fresh one.
        instance = new HousePacketHandler();
    }

    static {
        // Registers the class under 47, then creates the shared instance, so it exists as soon as
        // the class is loaded.
        Static.regClass(47);
        HousePacketHandler.cinitclone();
    }
}
