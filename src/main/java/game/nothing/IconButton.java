package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * Emote cell of the icon menu: shows the held item its order selects.
 */
public final class IconButton extends MenuItem {
    private final byte[] orders;
    private final int index;

    IconButton(String label, Action action, byte[] orders, int index) {
        super(label, action);
        this.orders = orders;
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        Badges.drawIcon(g, orders[index], x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
