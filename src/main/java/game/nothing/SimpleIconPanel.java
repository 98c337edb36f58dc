package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item built through the MenuItem constructor that takes an int, here 1, and paints frame 0
 * of FarmScreen.markerIcons with anchor 3, HCENTER | VCENTER.
 */
public final class SimpleIconPanel extends MenuItem {
    SimpleIconPanel(String t) {
        super(t, 1);
    }

    public final void paint(Graphics g, int x, int y) {
        FarmScreen.markerIcons.drawFrame(0, x, y, 0, 3, g);
    }
}
