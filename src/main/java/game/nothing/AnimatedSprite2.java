/*
 * Draws a badge sprite that is looked up in Badges by the inherited id, using the image selected
 * by the index field. drawSpriteOffset draws the first frame's region itself, scaled by
 * Panel.scale, when imageId matches that frame; otherwise it leaves the drawing to the
 * FrameSprite. drawOverlay draws one chosen frame at that frame's own offsets.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite2 extends Sprite {

    public short index;

    public AnimatedSprite2() {
    }

    public final void drawSpriteOffset(Graphics g, int x, int y, int i, int anchor) {
        FrameSprite framesprite = (FrameSprite) Badges.getItem(id);
        if (imageId == framesprite.frameIds[0]) {
            SpriteFrame spriteframe = Badges.frames[framesprite.frameIds[0]];
            g.drawRegion(Badges.get(index).image, spriteframe.srcX * Panel.scale, spriteframe.srcY * Panel.scale, spriteframe.width * Panel.scale, spriteframe.height * Panel.scale, 0, x, y, anchor);
            return;
        } else {
            framesprite.drawSprite(g, x, y, anchor);
            return;
        }
    }

    /**
     * The index parameter hides the field here, so it picks the frame, while this.index below
     * still picks the image passed to drawFrame.
     */
    public final void drawOverlay(Graphics g, int index, int x, int y, int anchor) {
        FrameSprite sprite = (FrameSprite) Badges.getItem(id);
        SpriteFrame frame = Badges.frames[sprite.frameIds[index]];
        // With FACING_LEFT the x offset is mirrored and shifted back by the frame width. For
        // example, offset 3, scale 2 and width 10 give x + 6 - (12 + 20) = x - 26. Any other
        // anchor simply gives x + 6.
        Badges.drawFrame(g, this.index, frame.srcX, frame.srcY, frame.width, frame.height,
                x + sprite.xOffsets[index] * Panel.scale
                        - (anchor == PlayerData.FACING_LEFT
                        ? (sprite.xOffsets[index] * Panel.scale << 1)
                        + frame.width * Panel.scale : 0),
                y + sprite.yOffsets[index] * Panel.scale, anchor);
    }

}
