package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class FrameSprite extends Sprite
{
    public byte[] xOffsets;
    public byte[] yOffsets;
    public byte frameCount;
    public byte frameIndex;
    public short[] frameIds;
    
    public FrameSprite() {
    }
    
    /**
     * Draws frame index at (x, y) with transform, and draws nothing for kind -1. Kinds from 2000
     * use a separate frame image and are skipped when its frame is -1.
     */
    public final void drawOverlay(final Graphics graphics, final int index, final int x, final int y, final int transform) {
        if (super.kind != -1) {
            if (super.kind >= 2000) {
                CachedImage spriteFrame2;
                if ((spriteFrame2 = Badges.get(this.frameIds[index])).frame == -1) {
                    return;
                }
                // When mirrored, x moves left by the width plus twice the offset, so the offset
                // mirrors around the anchor.
                graphics.drawRegion(spriteFrame2.image, 0, 0, spriteFrame2.width, spriteFrame2.height, transform, x + this.xOffsets[index] * Panel.scale - ((transform == PlayerData.FACING_LEFT) ? (spriteFrame2.width + this.xOffsets[index] * Panel.scale * 2) : 0), y + this.yOffsets[index] * Panel.scale, 0);
            }
            else {
                final SpriteFrame spriteFrame = Badges.frames[this.frameIds[index]];
                // With width 20, offset 3 and scale 2, mirroring gives x + 6 - (40 + 12) = x -
                // 46.
                Badges.drawFrame(graphics, spriteFrame.imageIndex, spriteFrame.srcX, spriteFrame.srcY, spriteFrame.width, spriteFrame.height, x + this.xOffsets[index] * Panel.scale - ((transform == PlayerData.FACING_LEFT) ? (spriteFrame.width * Panel.scale + this.xOffsets[index] * Panel.scale * 2) : 0), y + this.yOffsets[index] * Panel.scale, transform);
            }
        }
    }
}
