package game.nothing.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text or image that waits delay frames, then rises from x, y for a second and disappears.
 */
final class FloatingText {
    private final String text;
    private final Image image;
    private final int x;
    private final int y;
    private final int style;
    private int delay;
    private int age;

    FloatingText(String text, Image image, int x, int y, int style, int delay) {
        this.text = text;
        this.image = image;
        this.x = x;
        this.y = y;
        this.style = style;
        this.delay = delay;
    }

    /**
     * Returns false once the text has finished rising.
     */
    final boolean update() {
        if (delay > 0) {
            --delay;
            return true;
        }
        return ++age < 20;
    }

    final void paint(Graphics g) {
        if (delay > 0) {
            return;
        }
        if (image != null) {
            g.drawImage(image, x, y - age * 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            (style == 1 ? Game.boldFont : Game.font).drawText(g, text, x, y - age * 2, 2);
        }
    }
}
