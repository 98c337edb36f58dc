/*
 * Keeps one shared vertical scrollbar whose length is view height over content height. `setRange`
 * sizes it, and hides it when the content fits. `updatePosition` stores the drag range and
 * recomputes the offset, and `paint` shows the bar only while a drag has moved over 5 pixels or
 * the viewport is moving.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;

public final class ScrollIndicator
{
    private int height;
    private int maxValue;
    private int barLength;
    private int barOffset;
    private boolean hidden;
    private int dragStart;
    private int dragEnd;
    private static ScrollIndicator instance;

    public static ScrollIndicator getInstance()
    {
        if(instance == null)
        {
            instance = new ScrollIndicator();
        }
        return instance;
    }

    public void setRange(int maxValue, int height)
    {
        if(maxValue < height)
        {
            hidden = true;
            return;
        } else
        {
            hidden = false;
            this.maxValue = maxValue;
            this.height = height;
            // Content of 400 in a view of 100 gives a bar of 100*100/400 = 25; the bar never drops
            // below 1.
            barLength = height * height / maxValue;
            if(barLength < 1)
            {
                barLength = 1;
            }
            return;
        }
    }

    public void updatePosition(int start, int end)
    {
        dragStart = start;
        dragEnd = end;
        if(hidden)
        {
            return;
        }
        // The offset is recomputed only while scrolling is visibly under way; otherwise the last
        // offset is kept.
        if(MathUtil.abs(dragEnd - dragStart) > 5 || Game.viewport.velocity != 0 || Game.viewport.dragging)
        {
            // offset is kept scaled by 100
            barOffset = dragStart * 100 / (maxValue * 100 / 100) * (height * 100 / 100);
        }
    }

    public void paint(Graphics graphics, int x)
    {
        if(hidden)
        {
            return;
        }
        if(MathUtil.abs(dragEnd - dragStart) > 5 || Game.viewport.velocity != 0 || Game.viewport.dragging)
        {
            graphics.setColor(0x5ea09b);
            // The clip leaves one pixel around the 4-pixel-wide bar.
            graphics.setClip(x - 1, -1, 6, height + 2);
            graphics.fillRect(x, 0 + barOffset / 100, 4, barLength);
        }
    }

    public ScrollIndicator()
    {
        hidden = false;
    }

    static
    {
        Static.regClass(0x3e);
        cinitclone();
    }

    public static void clears()
    {
        // The next `getInstance` builds a fresh indicator.
        instance = null;
    }

    public static void cinitclone()
    {
    }
}
