/*
 * Menu item whose paint draws the badge icon indexed by the linked ScrollText's current offset at
 * the given point, instead of text.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ItemIconLabel extends MenuItem {
    private final ScrollText scrollText;

    ItemIconLabel(final String s, final Action action, final ScrollText scrollText) {
        super(s, action);
        this.scrollText = scrollText;
    }

    public final void paint(final Graphics graphics, final int x, final int y) {
        Badges.drawIcon(graphics, this.scrollText.offset, x, y, 3);
    }
}
