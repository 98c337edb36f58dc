/*
 * Menu item whose paint draws only its ImageEntry at the given position, overriding MenuItem's own
 * painting.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends MenuItem
{

    private final ImageEntry renderer;

    TextItem(String s, Action action, ImageEntry renderer)
    {
        super(s, action);
        this.renderer = renderer;
    }

    public final void paint(Graphics g, int x, int y) {
        renderer.draw(g, x, y);
    }
}
