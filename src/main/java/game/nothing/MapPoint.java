/*
 * Plain holder of a short x and y, a byte array and an extra short.
 */
package game.nothing;

public final class MapPoint {
    public short x;
    public short y;
    public byte[] data;
    public short extra;
}
