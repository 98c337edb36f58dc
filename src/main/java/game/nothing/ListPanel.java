/*
 * Popup menu of MenuItems drawn above the soft-key bar. A caller fills it with setItemsHorizontal,
 * setItemsAligned or setItemsWithIcons, which compute box size, origin and scroll range and clear
 * callback. After that, updateScroll runs each frame to handle arrow keys, touch drag, flick and
 * taps, and draw paints the result. Choosing an item closes the panel and runs its action, or
 * passes its next id to the current screen's onDrag; back or a tap outside a drag closes it and
 * runs callback. store, callback and itemIcons are static, so every instance shares them.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Popup list with two layouts. When horizontal is true it is a horizontal strip scrolled along x;
 * otherwise it is a vertical list scrolled along y. While active is true the selection highlight
 * is hidden.
 */
public final class ListPanel extends Panel {
    
    /**
     * Badge index per row for the vertical list; an entry of -1, or one with no badge, draws no
     * icon.
     */
    private static short[] itemIcons;
    public static SpriteSheet store;
    public static Action callback;
    /**
     * Highlighted item index; keys wrap it around the ends and touch goes through clampSelection.
     */
    private int selected;
    public int lastIndex;
    public int originX;
    public int originY;
    public int boxWidth;
    public int boxHeight;
    /**
     * Row height in the vertical list; in the horizontal strip it is also the x pitch of each
     * cell.
     */
    private int itemHeight;
    public int cursorHold;
    private Vector items;
    private int itemCount = 0;
    /**
     * Largest scroll offset in pixels along the list's axis, 0 when everything fits.
     */
    public int maxScroll;
    /**
     * scrollPos feeds touch hit-testing, while draw shifts by scrollTarget; a drag keeps the two
     * equal.
     */
    public int scrollPos;
    public int scrollTarget;
    /**
     * Top of the touch area and of the vertical rows; the strip sets it to originY.
     */
    public int baseY;
    public boolean horizontal = false;
    private long clock;
    /**
     * scrollTarget at the moment a drag began; drag deltas are added to it.
     */
    private int scrollStart = 0;
    /**
     * Pointer y sampled every third frame during a drag, paired with lastTouchTime (the clock tick
     * of that sample) to measure flick speed.
     */
    private int lastTouchY;
    /**
     * Set on a fast release to the distance divided by ticks, times 10, and reset to 0 while the
     * pointer is down.
     */
    public int flick;
    private long lastTouchTime;
    private boolean dragging = false;
    public int panelWidth;
    private long dragStartTime;
    /**
     * Vertical translate applied at the start of draw; each setItems method sets it to
     * Game.canvasHeight.
     */
    public int drawOffsetY;
    public boolean showing;

    static {
        Static.regClass(37);
        cinitclone();
    }

    public ListPanel() {
        onShow();
    }
    
    /**
     * Key 0 (select) activates the highlighted item, and key 1 (back) closes the panel and runs
     * callback if one is set.
     */
    public void onKey(int key) {
        switch (key) {
            case 0:
                activateSelected();
                break;
            case 1:
                horizontal = false;
                showing = false;
                if (callback != null) {
                    callback.execute();
                }
                break;
            default:
                break;
        }
    }
    
    public void onShow() {
        if (Game.layoutMode == 0) {
            super.leftItem = new MenuItem(Strings.select, 0);
        }
        super.rightItem = new MenuItem(Strings.backLabel, 1);
    }

    // horizontal strip of items above the command bar
    public final void setItemsHorizontal(Vector items, int centerX, int itemWidth, int itemHeight) {
        // An empty vector returns before any field changes, so the previous contents stay.
        if (items.size() == 0) return;
        if (Game.layoutMode > 0) {
            active = true;
        }
        itemCount = items.size();
        drawOffsetY = Game.canvasHeight;
        horizontal = true;
        showing = true;
        // Width is itemWidth per item plus padding on each side plus a 4px border, capped at
        // screen width; for example, 6 items of 30 with padding 3 give 180+6+4 = 190.
        boxWidth = itemCount * itemWidth + (padding << 1) + 4;
        if (boxWidth > Game.screenWidth) boxWidth = Game.screenWidth;
        originX = centerX - boxWidth / 2;
        boxHeight = itemHeight + (padding << 1) + 4;
        // Centred on centerX, shifted right only if it would start left of the screen.
        if (originX < 0) originX = 0;
        // Sits above the soft-key bar with a gap of twice the padding.
        originY = Game.screenHeight - Game.softKeyHeight - boxHeight - (padding << 1);
        baseY = originY;
        this.itemHeight = itemHeight;
        this.items = items;
        // Keeps the previous selection while it is still in range and resets it to 0 otherwise;
        // the scroll position is not reset.
        clampSelection();
        // Total strip length minus the visible inner width; for example, 10 cells of 24 in a 200
        // box with padding 3 give 240-190 = 50.
        maxScroll = itemCount * this.itemHeight - (boxWidth - (padding << 1) - 4);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        panelWidth = boxWidth;
        // Any callback must be assigned after this call, because this clears it.
        callback = null;
        itemIcons = null;
    }
    
    /**
     * Lays the list out left-aligned, then widens the box by one row height for the icon column.
     */
    public final void setItemsWithIcons(Vector items, short[] iconIndices) {
        this.setItemsAligned(items, 0);
        // Assigned after setItemsAligned because that call clears itemIcons.
        itemIcons = iconIndices;
        if (iconIndices != null) {
            boxWidth += this.itemHeight;
        }
    }
    
    /**
     * Sizes a vertical list to the widest label plus 20px, kept between a third of the screen
     * width and the screen width minus 4. Alignment 0 places it left, 1 right, and anything else
     * centres it.
     */
    public final void setItemsAligned(Vector items, int alignment) {
        if (items.size() == 0) return;
        if (Game.layoutMode > 0) {
            active = true;
        }
        itemHeight = BaseScreen.itemHeight;
        itemIcons = null;
        drawOffsetY = Game.canvasHeight;
        this.items = items;
        int itemWidth;
        itemCount = this.items.size();
        boxHeight = 0;
        boxWidth = 0;
        for (int i = 0; i < itemCount; i++) {
            // Each element must be a MenuItem, or the cast fails.
            itemWidth = (Game.textFont.stringWidth(((MenuItem) this.items.elementAt(i)).label) + 20);
            if (itemWidth > boxWidth) boxWidth = itemWidth;
            boxHeight += itemHeight;
        }

        if (boxWidth < Game.screenWidth / 3) boxWidth = Game.screenWidth / 3;
        if (boxWidth > Game.screenWidth - 4) boxWidth = Game.screenWidth - 4;
        boxHeight += 4;
        
        if (alignment == 0) { // left
            // After the shift, the left margin is 2 in layoutMode 0 and 4 otherwise.
            originX = (Game.layoutMode != 0) ? 2 : 1;
            originX <<= 1;
        } else if (alignment == 1) { // right
            originX = Game.screenWidth - boxWidth - 2;
        } else { // center
            originX = (Game.screenWidth >> 1) - (boxWidth >> 1);
        }

        // At most five rows show at once; for example, 8 items of 20 give boxHeight 104 and
        // maxScroll (8-5)*20 = 60.
        if (itemCount > 5) boxHeight = (itemHeight * 5) + 4;
        originY = Game.canvasHeight - boxHeight - padding - Game.softKeyHeight;
        // Canvases under 200px tall move the list 10px lower.
        if (Game.canvasHeight < 200) {
            originY += 10;
        }
        // The vertical list draws and hit-tests from baseY, one row above the canvas bottom,
        // rather than from originY.
        baseY = Game.canvasHeight - itemHeight;
        // In layoutModes above 0, originY is recomputed from screenHeight and the left soft key is
        // removed.
        if (Game.layoutMode > 0) {
            originY = Game.screenHeight - boxHeight - padding - 3;
            if (Game.layoutMode == 1) {
                originY -= 7;
            }
            super.leftItem = null;
        }
        showing = true;
        horizontal = false;
        selected = 0;
        maxScroll = (itemCount - 5) * itemHeight;
        if (maxScroll < 0) maxScroll = 0;
        scrollPos = 0;
        scrollTarget = 0;
        if (Game.trackKeyStates) Game.consumeInput();
        callback = null;
        panelWidth = boxHeight;
    }

    /**
     * An out-of-range index on either side becomes 0, not the nearest end, so a touch below the
     * last row selects the first item.
     */
    private void clampSelection() {
        if (selected < 0) {
            selected = 0;
        }
        if (selected >= itemCount) {
            selected = 0;
        }
    }

    /**
     * Closes the panel before running the item's action; an item without an action sends its next
     * id to the current screen's onDrag.
     */
    private void activateSelected() {
        horizontal = false;
        showing = false;
        MenuItem activatedItem;
        // items must be non-empty and selected in range, or elementAt throws.
        if ((activatedItem = (MenuItem) items.elementAt(selected)).action != null) {
            activatedItem.action.execute();
        } else {
            Game.currentScreen.onDrag(activatedItem.next);
        }
    }
    
    /**
     * Runs Panel.update for the soft keys first, then arrow keys, then touch. Keys 2 and 4 step
     * back and 8 and 6 step forward, wrapping at both ends and showing the highlight.
     */
    public final void updateScroll() {
        super.update();
        clock++;
        boolean move = false;
        boolean dragStartNow;
        if (Game.isKeyPressed(2) || Game.isKeyPressed(4)) {
            move = true;
            selected--;
            if (selected < 0) {
                selected = itemCount - 1;
            }
            active = false;
        } else if (Game.isKeyPressed(8) || Game.isKeyPressed(6)) {
            move = true;
            selected++;
            if (selected > itemCount - 1) {
                selected = 0;
            }
            active = false;
        }
        // A press inside the outline that the vertical draw uses (2px wider on each side, starting
        // 7px above baseY) starts a drag and consumes the press.
        dragStartNow = (Game.pointerPressed && Game.touchInRect(originX - 2,
                (baseY - 7), boxWidth + 4,
                (boxHeight + 15)));
        
        if (dragStartNow) {
            Game.pointerPressed = false;
            
            scrollStart = scrollTarget;
            dragStartTime = System.currentTimeMillis() / 10;
            dragging = true;
        }
        int diff;
        long touchTime;
        if (dragging) {
            // Drag distance along the list's axis, taken on x for the strip.
            diff = (Game.dragDeltaY());
            if (horizontal) {
                diff = (Game.dragDeltaX());
            }

            // Hundredths of a second since the drag started.
            touchTime = (System.currentTimeMillis() / 10) - dragStartTime;
            
            if (Game.pointerDown) {
                if (Game.frameCounter % 3 == 0) {
                    lastTouchY = Game.pointerY;
                    lastTouchTime = clock;
                }
                
                flick = 0;
                
                // While the finger has moved less than 20*scale, the row under it is selected; for
                // example, scrollPos 40, pointer 55 below baseY and itemHeight 20 give row
                // (40+55)/20 = 4.
                if (Math.abs(diff) < 20 * scale) {
                    selected = (scrollPos + (Game.pointerY - baseY)) / itemHeight;
                    if (horizontal) {
                        selected = (scrollPos + (Game.pointerX - originX)) / itemHeight;
                    }
                    clampSelection();
                }

                // A longer move hides the highlight; a press held 0.1 to 0.2 s without moving
                // shows it again.
                if (MathUtil.abs(diff) >= 20 * scale) {
                    active = true;
                } else if (touchTime > 10 && touchTime < 20) {
                    active = false;
                }
                
                // dragging past either end moves at a third of the speed
                scrollPos = scrollStart + diff;
                // For example, scrollStart 0 and diff -30 give -30, which is out of range, so the
                // result becomes -10.
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    scrollPos = scrollStart + diff / 3;
                }
                scrollTarget = scrollPos;
            }

            if ((Game.pointerReleased) && Game.touchInRect(originX - 2,
                    (baseY - 7), boxWidth + 4,
                    (boxHeight + 15)
                    )) {
                int ticks = (int) (clock - lastTouchTime);
                int dx;
                // A flick needs more than 40px of travel since the last sample, fewer than 10
                // ticks, and a scroll strictly inside its range; for example, dx 60 over 3 ticks
                // gives 200.
                if (MathUtil.abs(dx = (lastTouchY - Game.pointerY)) > 40 && ticks < 10 && scrollPos > 0 && scrollPos < maxScroll) {
                    flick = (dx / ticks) * 10;
                }
                lastTouchTime = -1;

                // A short move counts as a tap. A release within 0.1 s shows the highlight, and
                // while it is shown the tapped row is selected and activated.
                if (Math.abs(diff) < 20 * scale) {
                    if (touchTime <= 10) {
                        active = false;
                    }
                    if (!active) {
                        selected = (scrollPos + (Game.pointerY - baseY)) / itemHeight;
                        if (horizontal) {
                            selected = (scrollPos + (Game.pointerX - originX)) / itemHeight;
                        }
                        clampSelection();
                        activateSelected();
                    }
                }
                // Consuming the release keeps the check below from closing the panel.
                Game.pointerReleased = false;
                dragging = false;
            }
        }
        
        // A release with no drag under way closes the panel and runs callback; a drag released
        // outside the box only ends the drag.
        if (Game.pointerReleased) {
            if (!dragging) {
                horizontal = false;
                showing = false;
                if (callback != null) {
                    callback.execute();
                }
            }
            dragging = false;
            Game.pointerReleased = false;
        }
        if (move) {
            // Scroll to selected item
            scrollPos = selected * itemHeight - boxWidth / 2 + itemHeight / 2;
            if (scrollPos > maxScroll) scrollPos = maxScroll;
            else if (scrollPos < 0) scrollPos = 0;
        }
    }

    public final void draw(Graphics g) {
        g.translate(0, drawOffsetY);
        if (horizontal) {
            Game.drawBackground(g);
            Draw.drawBox(g, originX, originY, boxWidth, boxHeight);
            // Moves the origin to the inner top-left and clips to one cell height; with the
            // -scrollTarget shift, cell i draws at i*itemHeight.
            g.translate(originX + padding + 2, originY + padding + 2);
            g.setClip(0, 0, boxWidth - (padding << 1) - 4, itemHeight);
            g.translate(-scrollTarget, 0);
            
            int first;
            // Paints only the cells from the first visible one through the visible span plus two.
            if ((first = scrollTarget / itemHeight) < 0) {
                first = 0;
            }
            int last;
            if ((last = (first + boxWidth / itemHeight + 2)) > itemCount) {
                last = itemCount;
            }
            if (!active) ScrollList.drawFrame(g, selected * itemHeight, 0, itemHeight, itemHeight);
            
            MenuItem item;
            for (int i = first; i < last; i++) {
                item = (MenuItem) items.elementAt(i);
                item.paint(g, i * itemHeight + (itemHeight / 2), (itemHeight / 2));
            }

            if (selected >= 0 && selected < items.size()) {
                item = (MenuItem) items.elementAt(selected);
                // Widens the clip so the selected label can be drawn above the strip, outside its
                // cell.
                g.setClip(scrollTarget - 50, -100, scrollTarget + Game.screenWidth + 100, boxHeight + 200);
                int offset = selected * itemHeight + itemHeight / 2;
                // keep the selected label inside the screen when the strip is wider than it
                if (itemCount * itemHeight + (padding << 1) + 10 > Game.screenWidth) {
                    int width = Game.boldFont.stringWidth(item.label) / 2;

                    // For example, scrollTarget 0, offset 10 and half-width 30 move the label to
                    // 30, so its left edge stays at 0.
                    if (offset - width < scrollTarget) {
                        offset = scrollTarget + width;
                    } else if (offset + width > Game.screenWidth + scrollTarget - 15) {
                        offset = Game.screenWidth + scrollTarget - width - 15;
                    }
                }
                Game.boldFont.drawText(g, item.label, offset, -offsetY - padding - 6, 2);
            }
            Game.drawBackground(g);

        } else if (itemCount != 0) {
            // The vertical list drops all translation, including drawOffsetY, and draws in absolute
            // coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            Game.drawBackground(g);
            Draw.drawBox(g, originX - 2,
                    (baseY - 7), boxWidth + 4,
                    (boxHeight + 15));
            g.setClip(originX, baseY, boxWidth, boxHeight);
            g.translate(originX + 3, baseY + 1);
            g.translate(0, -scrollTarget);
            // Vertical inset that centres the text in each row.
            int cy = (itemHeight - fontHeight) / 2;
            MenuItem item0;
            for (int i = 0; i < itemCount; i++) {
                g.setColor(0x0);
                if (!active && i == selected) Draw.drawSelection(g, 0, i * itemHeight, boxWidth - 6, itemHeight);
                int ix = 0;
                if (itemIcons != null) {
                    // Draws an icon only for an index inside the array whose entry is not -1 and
                    // has a badge; the icon's width pushes the label right.
                    if (i < itemIcons.length && (itemIcons[i]) != -1 && Badges.get((itemIcons[i])) != null) {
                        ix = Badges.get((itemIcons[i])).width;
                        Badges.draw(g, itemIcons[i], 3, i * itemHeight + cy + 1, 0);
                    }
                }
                item0 = ((MenuItem) items.elementAt(i));
                Draw.drawText(g, item0.label,
                        (ix + 5), i * itemHeight + cy, 0);
            }
        }

        // The soft-key bar is drawn last, over the list, using whatever translation and clip were
        // left above.
        super.paint(g);
    }

    public static void cinitclone() {
    }

    /**
     * Resets the statics that all instances share.
     */
    public static void clears() {
        store = null;
        callback = null;
        itemIcons = null;
    }
}
