/*
 * Menu item that paints its icon by looking up the tree type for its ItemInfo's iconId in
 * FarmCache and drawing it at the given position.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class BlockIconPanel extends MenuItem {
    private final ItemInfo block;

    BlockIconPanel(String t, Action a, ItemInfo d) {
        super(t, a);
        block = d;
    }

    public final void paint(Graphics g, int x, int y) {
        FarmCache.findTreeType(block.iconId).draw(g, 7, x, y, 3);
    }
}
