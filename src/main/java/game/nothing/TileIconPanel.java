package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item holding an Action that paints frame 1 of FarmScreen.markerIcons, centred because
 * anchor 3 is HCENTER | VCENTER.
 */
public final class TileIconPanel extends MenuItem {
    TileIconPanel(String t, Action a) {
        super(t, a);
    }

    public final void paint(Graphics g, int x, int y) {
        FarmScreen.markerIcons.drawFrame(1, x, y, 0, 3, g);
    }
}
