package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * One cell of the farm: a plot (layer 0) or a spot in the pond (layer 1). id is the number the
 * server knows it by; occupant is the tree type growing on a plot (0 = empty), stage its growth
 * stage (0..7).
 */
public final class GridCell extends PlayerData implements Selectable {
    public int layer;
    public int occupant;
    public int stage;

    public GridCell(int id, int layer, int x, int y) {
        this.id = id;
        this.layer = layer;
        this.x = x;
        this.y = y;
    }

    public void update() {
    }

    public void render(Graphics g) {
        if (layer != 0) {
            return;
        }
        g.setColor(World.selection == this ? 0xA07040 : 0x805830);
        g.fillRect((x - 11) * scale, (y - 11) * scale, 22 * scale, 22 * scale);
        TreeType tree;
        if (occupant == 0 || (tree = FarmCache.findTreeType(occupant)) == null) {
            return;
        }
        SpriteFrame f;
        int frame = tree.frameIndices[stage];
        if (FarmCache.frames != null && frame >= 0 && frame < FarmCache.frames.length && (f = FarmCache.frames[frame]) != null
                && f.imageIndex < FarmCache.bigImages.length && FarmCache.bigImages[f.imageIndex] != null) {
            g.drawRegion(FarmCache.bigImages[f.imageIndex], f.srcX * scale, f.srcY * scale, f.width * scale, f.height * scale,
                    0, x * scale, (y + 8) * scale, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            g.setColor(0x30A030);
            g.fillRect((x - stage - 2) * scale, (y - 2 * stage - 2) * scale, (2 * stage + 4) * scale, (2 * stage + 4) * scale);
        }
    }
}
