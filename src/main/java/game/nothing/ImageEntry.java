package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ImageEntry {
    public short id;
    public short imageId;
    public boolean flag;
    public byte kind;
    public byte subKind;
    public String text;
    public short x;
    public short y;

    public final void putObject(final Graphics graphics, final int n, final int n2) {
        final SpriteFrame2 frame;
        if ((frame = Badges.getFrame(imageId)).frame != -1) {
            graphics.drawRegion(frame.image, 0, 0, frame.width, frame.height, 0, n, n2, 3);
        }
    }
}
