/*
 * Menu item that draws a badge icon, chosen by its ScrollText's current offset, where a label
 * would go.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class SlotButton extends MenuItem
{
    SlotButton(String label, Action onSelect, ScrollText scrollText)
    {
        super(label, onSelect);
        this.scrollText = scrollText;
    }

    public final void paint(Graphics g, int x, int y)
    {
        Badges.drawIcon(g, scrollText.offset, x, y, 3);
    }

    private final ScrollText scrollText;
}
