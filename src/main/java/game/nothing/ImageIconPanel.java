/*
 * Menu item holding an Action that paints itself by drawing the stored ImageEntry at the given
 * position.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ImageIconPanel extends MenuItem {
    private final ImageEntry icon;

    ImageIconPanel(String t, Action a, ImageEntry i) {
        super(t, a);
        icon = i;
    }

    public final void paint(Graphics g, int x, int y) {
        icon.draw(g, x, y);
    }
}
