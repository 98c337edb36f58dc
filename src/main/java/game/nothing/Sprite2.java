package game.nothing;

/**
 * A tree (seed) type of the farm: prices in offsets (coin, gold) and the frames of its eight
 * growth stages (indexes of FarmCache.plots).
 */
public final class Sprite2 {
    public byte id;
    public String name;
    public String label;
    public byte[] pixelData;
    public short imageIndex;
    public short originX;
    public short[] offsets = new short[2];
    public short width;
    public short height;
    public short[] frameIndices;
}
