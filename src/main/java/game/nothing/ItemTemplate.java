/*
 * Holds an item template's id, type, description and image id, and paints the image centred on x,
 * y (anchor 3 is HCENTER | VCENTER).
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ItemTemplate {
    public short id;
    public byte type;
    public String description;
    public short imageId;

    public final void paint(Graphics g, int x, int y) {
        Badges.draw(g, imageId, x, y, 3);
    }
}
