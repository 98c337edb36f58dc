/*
 * Plain record of an item's type, image, layer, label and prices that can draw its badge centred
 * on a point.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ImageEntry {
    public short typeId;
    public short imageIndex;
    public boolean visible;
    public byte layer;
    public byte subKind;
    public String label;
    public short price;
    public short premiumPrice;

    public final void draw(final Graphics graphics, final int x, final int y) {
        final CachedImage frame;
        // Draws only when the cached entry's frame is not -1; otherwise nothing is drawn.
        if ((frame = Badges.get(imageIndex)).frame != -1) {
            graphics.drawRegion(frame.image, 0, 0, frame.width, frame.height, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
