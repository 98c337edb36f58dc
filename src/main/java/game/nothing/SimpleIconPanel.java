package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class SimpleIconPanel extends IconPanel {
    SimpleIconPanel(String t) {
        super(t, 1);
    }

    public final void paintIcon(Graphics g, int x, int y) {
        // Draws frame 0 of the marker icons, while TileIconPanel draws frame 1.
        Room.markerIcons.drawFrame(0, x, y, 0, 3, g);
    }
}
