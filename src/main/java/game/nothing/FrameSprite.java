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
     * Draws frame n at (n2, n3) with transform n4, and draws nothing for kind -1. Kinds from 2000
     * use a separate frame image and are skipped when its frame is -1.
     */
    public final void drawOverlay(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        if (super.kind != -1) {
            if (super.kind >= 2000) {
                CachedImage spriteFrame2;
                if ((spriteFrame2 = Badges.get(this.frameIds[n])).frame == -1) {
                    return;
                }
                // When mirrored, x moves left by the width plus twice the offset, so the offset
                // mirrors around the anchor.
                graphics.drawRegion(spriteFrame2.image, 0, 0, spriteFrame2.width, spriteFrame2.height, n4, n2 + this.xOffsets[n] * Panel.scale - ((n4 == PlayerData.FACING_LEFT) ? (spriteFrame2.width + this.xOffsets[n] * Panel.scale * 2) : 0), n3 + this.yOffsets[n] * Panel.scale, 0);
            }
            else {
                final SpriteFrame spriteFrame = Badges.frames[this.frameIds[n]];
                // With width 20, offset 3 and scale 2, mirroring gives n2 + 6 - (40 + 12) = n2 -
                // 46.
                Badges.drawFrame(graphics, spriteFrame.imageIndex, spriteFrame.srcX, spriteFrame.srcY, spriteFrame.width, spriteFrame.height, n2 + this.xOffsets[n] * Panel.scale - ((n4 == PlayerData.FACING_LEFT) ? (spriteFrame.width * Panel.scale + this.xOffsets[n] * Panel.scale * 2) : 0), n3 + this.yOffsets[n] * Panel.scale, n4);
            }
        }
    }
}
