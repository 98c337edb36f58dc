/*
 * A menu item that paints itself by handing the cell's x, y straight to the ItemTemplate it was
 * given.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class DrawableButton extends MenuItem {
    private final ItemTemplate drawable;

    DrawableButton(String string, Action action, ItemTemplate drawable) {
        super(string, action);
        this.drawable = drawable;
    }

    public final void paint(Graphics graphics, int x, int y) {
        this.drawable.paint(graphics, x, y);
    }
}
