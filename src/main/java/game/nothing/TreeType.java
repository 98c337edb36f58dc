package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * A tree (seed) type of the farm: prices in offsets (coin, gold) and the frames of its eight
 * growth stages (indexes of FarmCache.frames).
 */
public final class TreeType {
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

    public void draw(Graphics g, int stage, int x, int y, int anchor) {
        SpriteFrame f = FarmCache.frames[frameIndices[stage]];
        g.drawRegion(FarmCache.bigImages[f.imageIndex], f.srcX * Panel.scale, f.srcY * Panel.scale, f.width * Panel.scale, f.height * Panel.scale, 0, x, y, anchor);
    }
}
