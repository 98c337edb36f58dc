/*
 * Menu item drawn as an image frame rather than text, keeping its label and action from MenuItem.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ImageButton extends MenuItem
{
    private final int imageIndex;
    
    ImageButton(final String label, final Action action, final int imageIndex) {
        super(label, action);
        this.imageIndex = imageIndex;
    }
    
    public final void paint(final Graphics graphics, final int x, final int y) {
        // Draws frame imageIndex from the shared ListPanel.store at (x, y).
        ListPanel.store.drawFrame(this.imageIndex, x, y, 0, 3, graphics);
    }
}
