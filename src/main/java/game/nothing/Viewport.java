/*
 * Scrolls a row-major grid of equal cells. configure must run before update, which is called once
 * per frame and handles press, drag, release and glide. The column count comes from contentWidth
 * divided by cellWidth. The two offsets are static, so every Viewport shares them, and each
 * configure keeps them but clamps them to the new content.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

/**
 * Touch scroller of the list or grid on screen. scrollPos is the drawn offset and eases toward
 * scrollTarget; a drag moves both, a release keeps gliding by velocity. A tap on a cell passes its
 * index to Game.currentScreen.setState.
 */
public final class Viewport {
    public static int scrollPos;
    public static int scrollTarget;

    public boolean scrolling;
    public boolean dragging;
    public int velocity;
    public int top;

    private int left;
    private int cellWidth;
    private int cellHeight;
    private int contentWidth;
    private int contentHeight;
    private int viewWidth;
    private int viewHeight;
    private int count;
    private int lastY;
    private boolean moved;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public final void configure(int x, int y, int cellWidth, int cellHeight, int contentWidth, int contentHeight,
            int viewWidth, int viewHeight, int count) {
        left = x;
        top = y;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.count = count;
        scrolling = true;
        dragging = false;
        velocity = 0;
        // The previous offset survives reconfiguration, but only within the new range. Content
        // shorter than the view gives a negative max, so the clamp returns 0.
        scrollTarget = clamp(scrollTarget);
        scrollPos = scrollTarget;
    }

    /**
     * Moves the target offset just far enough that the row of cell index is in view.
     */
    public final void select(int index) {
        if (cellHeight <= 0) {
            return;
        }
        // With 3 columns and cellHeight 40, index 7 is in row 2, so rowTop is 80. With viewHeight
        // 100 and target 0, 80+40 exceeds 100, so the target becomes 20.
        int rowTop = index / columns() * cellHeight;
        if (rowTop < scrollTarget) {
            scrollTarget = rowTop;
        } else if (rowTop + cellHeight > scrollTarget + viewHeight) {
            scrollTarget = rowTop + cellHeight - viewHeight;
        }
        scrollTarget = clamp(scrollTarget);
        velocity = 0;
    }

    public final void update() {
        if (!scrolling) {
            return;
        }
        // Only a press inside the view starts a drag, and it resets the glide.
        if (Game.pointerPressed && Game.pointerX >= left && Game.pointerX < left + viewWidth
                && Game.pointerY >= top && Game.pointerY < top + viewHeight) {
            dragging = true;
            moved = false;
            velocity = 0;
            lastY = Game.pointerY;
        }
        if (dragging) {
            // Velocity is the pixels moved up since the last frame; moving up raises the offset.
            velocity = lastY - Game.pointerY;
            lastY = Game.pointerY;
            scrollTarget = clamp(scrollTarget + velocity);
            scrollPos = scrollTarget;
            // Moving more than 5 pixels from the press point on either axis marks the gesture as a
            // drag, so its release does not tap.
            if (Math.abs(Game.pressY - Game.pointerY) > 5 || Math.abs(Game.pressX - Game.pointerX) > 5) {
                moved = true;
            }
            if (!Game.pointerDown) {
                dragging = false;
                if (!moved) {
                    velocity = 0;
                    tap(Game.pointerX, Game.pointerY);
                }
            }
            return;
        }
        if (velocity != 0) {
            scrollTarget = clamp(scrollTarget + velocity);
            // Decays with integer truncation: 8, 6, 4, 3, 2, 1, 0.
            velocity = velocity * 3 / 4;
        }
        // Halves the gap each frame and snaps once the gap is under 2.
        scrollPos += (scrollTarget - scrollPos) / 2;
        if (Math.abs(scrollTarget - scrollPos) < 2) {
            scrollPos = scrollTarget;
        }
    }

    private void tap(int px, int py) {
        if (cellWidth <= 0 || cellHeight <= 0) {
            return;
        }
        // With top 50, target 20, cellHeight 40 and py 130, the row is 2. With 3 columns, left
        // offset 70 and cellWidth 30, the column is 2. The index is 8.
        int index = (py - top + scrollTarget) / cellHeight * columns() + (px - left) / cellWidth;
        if (index >= 0 && index < count) {
            Game.currentScreen.setState(index, true);
            Game.currentScreen.setFlag(false);
        }
    }

    private int columns() {
        // Never less than 1, so narrow content lays out as a single column.
        if (cellWidth <= 0 || contentWidth < cellWidth) {
            return 1;
        }
        return contentWidth / cellWidth;
    }

    private int clamp(int offset) {
        int max = contentHeight - viewHeight;
        if (offset > max) {
            offset = max;
        }
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    public static void cinitclone() {
        scrollPos = 0;
        scrollTarget = 0;
    }

    public static void clears() {
        scrollPos = 0;
        scrollTarget = 0;
    }
}
