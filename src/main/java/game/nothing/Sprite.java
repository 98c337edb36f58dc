/*
 * Base for drawable sprites that hold an id, kind, image index, facing and caption; drawSprite
 * picks a Badges frame or a cached Badges image by kind, and draws nothing for kind -1.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
    public short id;
    public short kind;
    public short imageId;
    public int[] bounds = new int[2];
    public byte facing;
    public byte state;
    public String caption;

    /**
     * Empty by default, so subclasses can override it to paint extra layers.
     */
    public void drawOverlay(Graphics g, int i, int cx, int cy, int j) {
    }

    /**
     * Ignores the fourth argument and forwards to drawSprite.
     */
    public void drawSpriteOffset(Graphics g, int x, int y, int unused, int anchor) {
        this.drawSprite(g, x, y, anchor);
    }

    public final void drawSprite(Graphics g, int x, int y, int anchor) {
        if (this.kind != -1) {
            // Kinds from 2000 on are drawn from a frame image, the rest by the shared sprite table
            if (this.kind < 2000) {
                Badges.frames[this.imageId].paintFrame(g, x, y, anchor);
            } else {
                CachedImage spr = Badges.get(this.imageId);
                if (spr.frame != -1 || this.kind == -1) {
                    // Draws the whole cached image, untransformed, at x, y with the given anchor.
                    g.drawRegion(spr.image, 0, 0, spr.width, spr.height, 0, x, y, anchor);
                }
            }
        }
    }
}
