package game.nothing;

import java.util.Vector;

public final class PacketProcessor {
    public static byte[] classData;
    public static byte[] pluginData;
    public static byte[] rates;
    public static byte[] initData;
    public static byte[] roomList;
    public static MapPoint team;
    public static Vector points;
    public static short mapWidth;
    public static short mapHeight;
    public static short mapName;
    public static short mapExtra;
    public static short freeRoomId;

    public static void handleClassData(byte[] data) {
        classData = data;
    }

    public static void handlePluginData(byte[] data) {
        pluginData = data;
    }

    public static void handleRates(byte[] data) {
        rates = data;
    }

    public static void handleInitData(byte[] data) {
        initData = data;
    }

    public static void handleRoomList(byte[] data) {
        roomList = data;
    }

    public static void handleTeam(MapPoint point) {
        team = point;
    }

    public static void handleMap(Vector list, short width, short height, short name, short extra, short freeRoom) {
        points = list;
        mapWidth = width;
        mapHeight = height;
        mapName = name;
        mapExtra = extra;
        freeRoomId = freeRoom;
    }
}
