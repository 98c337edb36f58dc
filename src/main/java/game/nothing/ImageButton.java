package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ImageButton extends MenuItem
{
    private final int imageIndex;
    
    ImageButton(final String s, final Action action, final int imageIndex) {
        super(s, action);
        this.imageIndex = imageIndex;
    }
    
    /**
     * Only the image at imageIndex is drawn; the label passed to the constructor is not painted
     * here.
     */
    public final void paint(final Graphics graphics, final int n, final int n2) {
        ListPanel.store.drawFrame(this.imageIndex, n, n2, 0, 3, graphics);
    }
}
