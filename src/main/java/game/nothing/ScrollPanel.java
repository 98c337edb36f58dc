/*
 * Keeps a scrollable log of wrapped text lines, capped at 100, and draws the part in view. Lines
 * arrive through showMessage or appendText, and updateMetrics then recomputes the scroll range.
 * update turns keys, drags and flings into a target position, scrollPos, and eases the drawn
 * position, scrollOffset, toward it. The scroll state is static, so all panels share one position,
 * and reset puts it back at the top.
 */
package game.nothing;

import b.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.nothing.main.Game;

public final class ScrollPanel {

    static {
        Static.regClass(67);
        cinitclone();
    }

    public boolean visible;
    public String title;
    public MenuItem icon;
    public MenuItem fallbackIcon;
    public Vector lines;
    public String prefix;
    public int channel;
    public boolean indented;
    public int viewHeight;
    /**
     * Font line height, read at class load.
     */
    private static int lineHeight;
    /**
     * Target scroll position in pixels; scrollOffset is the drawn position that follows it.
     */
    public static int scrollPos;
    private static int scrollOffset;
    private static int scrollVelocity;
    private static int scrollDelta;
    /**
     * Content height less view height, never below 0.
     */
    public static int maxScroll;
    /**
     * Drawn offset at the moment the current drag began.
     */
    private int savedScroll;
    /**
     * Fling speed in tenths of a pixel per frame.
     */
    private int scrollSpeed;
    /**
     * Pointer y sampled every third frame while dragging, used to measure the fling.
     */
    private int targetKey;
    private boolean dragging;
    /**
     * Count of update calls on this panel, used as a frame clock.
     */
    private long startTime;
    /**
     * Frame count at the last pointer sample.
     */
    private long lastTouch;

    public static void cinitclone() {
        lineHeight = Game.font.getCharHeight();
    }

    public ScrollPanel(String title, int channel, MenuItem icon, MenuItem fallbackIcon, boolean indented) {
        savedScroll = 0;
        lines = new Vector<String>();
        prefix = "";
        dragging = false;
        this.title = title;
        this.channel = channel;
        this.icon = icon;
        this.indented = indented;
        // In a non-zero screen mode without its own fallback icon, the panel takes the icon of
        // InviteManager.selected when one exists.
        if (Game.screenMode != 0 && fallbackIcon == null && InviteManager.selected != null) {
            this.fallbackIcon = InviteManager.selected.icon;
        } else {
            this.fallbackIcon = fallbackIcon;
        }

        // reset needs viewHeight, so it runs after computeViewHeight.
        this.computeViewHeight();
        this.reset();
        this.visible = true;
    }

    private void computeViewHeight() {
        // Space left in ScrollList below the header cell, less padding on both sides and 7 pixels,
        // and less InviteManager.header's height when indented.
        viewHeight = ScrollList.getInstance().height - ScrollList.cellHeight - (Panel.padding << 1) - 7 - (indented ? InviteManager.header.height : 0);
    }

    public final void showMessage(String sender, String text) {
        // Posts "sender: text" as wrapped lines, then notifies ReminderTimer with this panel's
        // channel.
        visible = true;
        appendText(sender + ": " + text);
        ReminderTimer.showMessage(channel);
    }

    public final void appendText(String message) {
        // Wrap width is the screen less both margins, 30 pixels, and 10 per scale step above one.
        Vector wrapped = Game.font.wrapLines(message, Game.screenWidth - ((InviteManager.margin << 1) + 30 + 10 * (Panel.scale - 1)));
        int count = wrapped.size();

        // keep at most the last 100 lines
        for (int i = 0; i < count; ++i) {
            lines.addElement(wrapped.elementAt(i));
            // Trimming after each line keeps the cap exact: 99 lines plus 3 new ones leave 100.
            if (lines.size() > 100) {
                lines.removeElementAt(0);
            }
        }

        // Only the panel shown in InviteManager's active tab updates the shared scroll range.
        if (InviteManager.getInstance().panelAt(InviteManager.getInstance().activeTab) == this) {
            updateMetrics();
        }
    }

    public final void updateMetrics() {
        // Example: 30 lines of 10 pixels in a 200 pixel view give maxScroll 100. A position within
        // one line of it, such as 90, snaps to 100 so the newest line stays in view.
        int count = lines.size();
        ScrollIndicator.getInstance().setRange(count * lineHeight, viewHeight);
        maxScroll = count * lineHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }

        if (MathUtil.abs(scrollPos - maxScroll) <= lineHeight) {
            scrollPos = maxScroll;
        }

    }

    public final void paint(Graphics g) {
        // Draws only the lines that meet the view: from scrollOffset / lineHeight, for one
        // screenful plus one line.
        ScrollIndicator.getInstance().paint(g, Game.screenWidth - 50);
        g.setClip(0, 0, Game.screenWidth - (InviteManager.margin << 1), viewHeight + 4);
        g.translate(0, -scrollOffset);
        int start = scrollOffset / lineHeight;
        if (start < 0) {
            start = 0;
        }

        int end = start + viewHeight / lineHeight + 1;
        if (end > lines.size()) {
            end = lines.size();
        }

        for (int i = start; i < end; ++i) {
            String line = (String) lines.elementAt(i);
            Game.font.drawText(g, line, 10 * Panel.scale, i * lineHeight + 5, 0);
        }
    }

    public final void update() {
        ++startTime;
        boolean scalingNeeded = false;
        // Keys 2 and 8 move the target by one line; the target is clamped to the range further
        // down.
        if (Game.keysDown[2]) {
            scalingNeeded = true;
            scrollPos -= lineHeight;
        } else if (Game.keysDown[8]) {
            scrollPos += lineHeight;
            scalingNeeded = true;
        }

        // A press starts a drag from the current drawn offset and stops any fling.
        if (Game.pointerPressed) {
            Game.pointerPressed = false;
            savedScroll = scrollOffset;
            dragging = true;
            scrollSpeed = 0;
        }

        if (dragging) {
            if (Game.pointerDown) {
                // Pointer y is sampled every third frame, giving the start point and time for the
                // fling.
                if (Game.frameCounter % 3 == 0) {
                    targetKey = Game.pointerY;
                    lastTouch = startTime;
                }

                scrollSpeed = 0;
                scrollPos = savedScroll + Game.dragDeltaY();
                // Past either end the drag distance counts half, which gives a rubber-band pull.
                if (scrollPos < 0 || scrollPos > maxScroll) {
                    scrollPos = savedScroll + Game.dragDeltaY() / 2;
                }

                scrollOffset = scrollPos;
            }

            if (Game.pointerReleased) {
                // fling speed from the distance moved over the last sampled frames
                int inactiveTime = (int) (startTime - lastTouch);
                int dist = targetKey - Game.pointerY;
                if (MathUtil.abs(dist) > 40 && inactiveTime < 10 && scrollPos > 0 && scrollPos < maxScroll) {
                    // Example: 60 pixels over 2 frames gives 300. The offset then moves 30 pixels
                    // on the next frame, and the speed loses a tenth each frame until it is under
                    // 10.
                    scrollSpeed = dist / inactiveTime * 10;
                }

                lastTouch = -1L;
            }
        }

        if (scalingNeeded) {
            if (scrollPos < 0) {
                scrollPos = 0;
            }

            if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            }
        }

        if (scrollSpeed != 0) {
            // Past an end, the fling brakes by a quarter per frame and moves at half rate.
            if (scrollOffset < 0 || scrollOffset > maxScroll) {
                scrollSpeed -= scrollSpeed / 4;
                scrollOffset += scrollSpeed / 20;
                if (MathUtil.abs(scrollSpeed) / 10 <= 1) {
                    scrollSpeed = 0;
                }
            }

            if (scrollOffset < 0) {
                // Overscroll is capped at half the view; at the cap the fling stops and the target
                // returns to the nearest end.
                if (scrollOffset < -viewHeight / 2) {
                    scrollOffset = -viewHeight / 2;
                    scrollPos = 0;
                    scrollSpeed = 0;
                }
            } else if (scrollOffset > maxScroll) {
                if (scrollOffset > maxScroll + viewHeight / 2) {
                    scrollOffset = maxScroll + viewHeight / 2;
                    scrollPos = maxScroll;
                    scrollSpeed = 0;
                }
            } else {
                scrollOffset += scrollSpeed / 10;
            }

            scrollPos = scrollOffset;
            scrollSpeed -= scrollSpeed / 10;
            if (scrollSpeed / 10 == 0) {
                scrollSpeed = 0;
            }
        } else if (scrollOffset < 0) {
            scrollPos = 0;
        } else if (scrollOffset > maxScroll) {
            scrollPos = maxScroll;
        }

        // ease the drawn offset toward the target position
        if (scrollOffset != scrollPos) {
            // Subtraction binds before the shift, so this is four times the gap. The offset moves
            // by a sixteenth of the velocity, a quarter of the gap, and &= 15 carries the leftover
            // sixteenths. A gap of 40 gives 160, so the offset moves 10.
            scrollDelta = scrollPos - scrollOffset << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }

        ScrollIndicator.getInstance().updatePosition(scrollOffset, scrollPos);
    }

    public final void reset() {
        // Puts the shared scroll at the top. updateMetrics may move the target to maxScroll, so
        // the target is set back to the offset afterwards.
        this.computeViewHeight();
        scrollOffset = 0;
        scrollPos = 0;
        this.updateMetrics();
        scrollPos = scrollOffset;
    }

    public static void clears() {
        // Zeroes the shared scroll statics, including lineHeight.
        lineHeight = 0;
        scrollPos = 0;
        scrollOffset = 0;
        scrollVelocity = 0;
        scrollDelta = 0;
        maxScroll = 0;
    }
}
