/*
 * Keeps the latest server payloads and map settings in static fields. Each handle method only
 * stores its argument, with no parsing or copying, so readers see whatever the last matching
 * handler was given. Before any handler has run, or after clears(), every array, point and vector
 * is null and every short is 0.
 */
package game.nothing;

import b.Static;

import java.util.Vector;

public final class PacketProcessor {
    static {
        Static.regClass(79);
        cinitclone();
    }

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

    /**
     * All six map fields are replaced together. points holds the caller's Vector itself, so later
     * changes to that list show through points.
     */
    public static void handleMap(Vector list, short width, short height, short name, short extra, short freeRoom) {
        points = list;
        mapWidth = width;
        mapHeight = height;
        mapName = name;
        mapExtra = extra;
        freeRoomId = freeRoom;
    }

    public static void cinitclone() {
    }

    /**
     * Returns every field to its default, the same state as before any handler ran.
     */
    public static void clears() {
        classData = null;
        pluginData = null;
        rates = null;
        initData = null;
        roomList = null;
        team = null;
        points = null;
        mapWidth = 0;
        mapHeight = 0;
        mapName = 0;
        mapExtra = 0;
        freeRoomId = 0;
    }
}
