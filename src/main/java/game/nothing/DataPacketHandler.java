/*
 * Reads server data packets by command and hands them to PacketProcessor, either as raw remaining
 * bytes or parsed into MapPoint objects. A single instance, made by cinitclone when the class
 * loads, becomes NetworkListener's data handler once register runs. Reading and handing over
 * happen in the same call, so each handler sees only a packet that parsed in full.
 */
package game.nothing;

import java.util.Vector;

import b.Static;

public final class DataPacketHandler extends PacketWriter implements ResultListener {
    /**
     * Created by cinitclone and dropped by clears; register stores whatever this holds at that
     * moment.
     */
    private static DataPacketHandler instance;

    static {
        Static.regClass(12);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new DataPacketHandler();
    }

    public static void register() {
        // After clears, and before cinitclone runs again, this installs null as the handler.
        NetworkListener.getInstance().dataHandler = instance;
    }

    /**
     * Dispatches on packet.type and ignores any other command. An exception while reading is
     * printed and swallowed, so a truncated packet never reaches its handler.
     */
    public final void onResult(Packet packet) {
        try {
            switch (packet.type) {
                // Commands -41, -40, -37, -16 and -15 pass the rest of the packet, sized by
                // available(), to PacketProcessor unparsed.
                case -41:
                    byte[] classData = new byte[packet.input.available()];
                    packet.input.read(classData);
                    PacketProcessor.handleClassData(classData);
                    break;
                case -40:
                    byte[] pluginData = new byte[packet.input.available()];
                    packet.input.read(pluginData);
                    PacketProcessor.handlePluginData(pluginData);
                    break;
                case -37:
                    byte[] rates = new byte[packet.input.available()];
                    packet.input.read(rates);
                    PacketProcessor.handleRates(rates);
                    break;
                case -16:
                    byte[] initData = new byte[packet.input.available()];
                    packet.input.read(initData);
                    PacketProcessor.handleInitData(initData);
                    break;
                case -15:
                    byte[] roomList = new byte[packet.input.available()];
                    packet.input.read(roomList);
                    PacketProcessor.handleRoomList(roomList);
                    break;
                case -14:
                    // Team layout: short x, short y, unsigned short n, n member bytes, then an
                    // optional short; with n = 3 that is 9 bytes before the optional part.
                    MapPoint team = new MapPoint();
                    team.x = packet.input.readShort();
                    team.y = packet.input.readShort();
                    int memberCount = packet.input.readUnsignedShort();
                    team.data = new byte[memberCount];
                    for (int i = 0; i < memberCount; i++) {
                        team.data[i] = packet.input.readByte();
                    }
                    // -1 stands when fewer than two bytes follow the members, so a packet without
                    // the trailing short still parses.
                    team.extra = -1;
                    if (packet.input.available() >= 2) {
                        team.extra = packet.input.readShort();
                    }
                    PacketProcessor.handleTeam(team);
                    break;
                case -11:
                    // Player points are added first and ground points after them, all in this one
                    // vector, so the handler gets both lists joined.
                    Vector players = new Vector();
                    byte playerCount = packet.input.readByte();
                    for (int i = 0; i < playerCount; i++) {
                        MapPoint player = new MapPoint();
                        player.x = packet.input.readShort();
                        player.y = packet.input.readShort();
                        players.addElement(player);
                    }
                    // Five shorts follow the player points, in this order, before the ground
                    // count.
                    short mapWidth = packet.input.readShort();
                    short mapHeight = packet.input.readShort();
                    short mapName = packet.input.readShort();
                    short mapExtra = packet.input.readShort();
                    short freeRoomId = packet.input.readShort();
                    byte groundCount = packet.input.readByte();
                    for (int i = 0; i < groundCount; i++) {
                        MapPoint ground = new MapPoint();
                        ground.x = packet.input.readShort();
                        ground.y = packet.input.readShort();
                        players.addElement(ground);
                    }
                    // The trailing int is read and dropped, so its absence throws and the map is
                    // never handed over.
                    packet.input.readInt();
                    PacketProcessor.handleMap(players, mapWidth, mapHeight, mapName, mapExtra, freeRoomId);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Afterwards onResult can still run on an instance held elsewhere, but register cannot install
     * a new one.
     */
    public static void clears() {
        instance = null;
    }
}
