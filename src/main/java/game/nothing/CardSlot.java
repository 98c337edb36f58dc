/*
 * Keeps the typed text and mode state for one field. handleKey edits the text and calls refresh,
 * which recomputes how far paint shifts the text left. update runs each frame to close a pending
 * multi-tap and advance the cursor blink. done is set by FIRE, read through isDone and cleared by
 * setText. The static playing flag is shared by every field.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * On-canvas text field. Phone keys type by multi-tap: pressing the same digit again within a
 * second replaces the last letter with the next one on that key. The input mode (abc, 123, ABC)
 * is switched by '#' or by the soft key from getCommand. Mode 3, a password (the table's, as its
 * owner sets it), types like abc and shows stars; the switch leaves it for the other three.
 */
public final class CardSlot implements Action {
    /**
     * Indexed by digit; for example, pressing 2 three times within a second types 'c'.
     */
    private static final String[] KEY_CHARS = { " 0", ".,?!1@-'", "abc2", "def3", "ghi4", "jkl5",
            "mno6", "pqrs7", "tuv8", "wxyz9" };
    private static final String[] MODE_LABELS = { "abc", "123", "ABC", "***" };

    /**
     * Set by cinitclone and cleared by clears; while it is false, the cursor blink stops
     * advancing.
     */
    public static boolean playing;

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    public boolean cursorVisible = true;

    private String text = "";
    private int textOffset;
    private boolean focused;
    private boolean done;
    private int inputMode;
    /**
     * -1 means no letter is open for replacement by another tap.
     */
    private int pendingKey = -1;
    private int tapIndex;
    private long lastKeyTime;
    /**
     * Frame counter; paint shows the cursor while blink / 5 is even, which gives five frames on
     * and five off.
     */
    private int blink;
    private final MenuItem modeItem;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public CardSlot() {
        height = Panel.fontHeight + 8;
        modeItem = new MenuItem(MODE_LABELS[0], this);
    }

    public final void setText(String text) {
        this.text = text;
        pendingKey = -1;
        done = false;
        refresh();
    }

    public final String getText() {
        return text;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
        pendingKey = -1;
    }

    public final boolean isActive() {
        return focused;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setInputMode(int mode) {
        inputMode = mode;
        pendingKey = -1;
        modeItem.label = MODE_LABELS[mode];
    }

    public final int getResult() {
        return inputMode;
    }

    public final boolean isDone() {
        return done;
    }

    public final MenuItem getCommand() {
        return modeItem;
    }

    /**
     * The mode soft key: steps to the next input mode.
     */
    public final void execute() {
        // Cycles through 0, 1 and 2 only; from mode 3, (3 + 1) % 3 gives 1.
        setInputMode((inputMode + 1) % 3);
    }

    public final void handleKey(int keyCode) {
        // Both 8 and -8 erase the last character; on empty text only the open tap is closed.
        if (keyCode == -8 || keyCode == 8) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
            pendingKey = -1;
        } else if (keyCode == '#') {
            execute();
            return;
        } else if (keyCode < 0) {
            if (Game.canvas.getGameAction(keyCode) == Canvas.FIRE) {
                done = true;
            }
            return;
        } else if (inputMode != 1 && keyCode >= '0' && keyCode <= '9') {
            String keys = KEY_CHARS[keyCode - '0'];
            long now = System.currentTimeMillis();
            // For example, 2 at 0 ms types 'a'; 2 again at 500 ms removes it and types 'b'.
            if (keyCode == pendingKey && now - lastKeyTime < 1000L && text.length() > 0) {
                tapIndex = (tapIndex + 1) % keys.length();
                text = text.substring(0, text.length() - 1);
            } else {
                tapIndex = 0;
            }
            char c = keys.charAt(tapIndex);
            // Only mode 2 uppercases; mode 3 types lowercase like abc.
            if (inputMode == 2) {
                c = Character.toUpperCase(c);
            }
            text = text + c;
            pendingKey = keyCode;
            lastKeyTime = now;
        } else if (keyCode >= 32) {
            text = text + (char) keyCode;
            pendingKey = -1;
        }
        refresh();
    }

    /**
     * Per frame: a multi-tap letter is kept once a second has passed without another press.
     */
    public final void update() {
        if (pendingKey != -1 && System.currentTimeMillis() - lastKeyTime >= 1000L) {
            pendingKey = -1;
        }
        if (playing) {
            ++blink;
        }
    }

    /**
     * Scrolls the text left so its end stays inside the box.
     */
    public final void refresh() {
        textOffset = 0;
        if (Game.font != null) {
            // Overflow beyond the inner width, which leaves 4 pixels on each side; for example,
            // width 100 and text 110 pixels wide give an offset of 18.
            int over = Game.font.stringWidth(shown()) - (width - 8);
            if (over > 0) {
                textOffset = over;
            }
        }
    }

    private String shown() {
        if (inputMode != 3) {
            return text;
        }
        StringBuffer stars = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            stars.append('*');
        }
        return stars.toString();
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // One extra pixel each way, since drawRect covers width + 1 by height + 1.
        g.setClip(x, y, width + 1, height + 1);
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(focused ? 0xFF8000 : 0x808080);
        g.drawRect(x, y, width, height);
        g.setClip(x + 2, y, width - 3, height);
        int textX = x + 4 - textOffset;
        String text = shown();
        Game.font.drawText(g, text, textX, y + (height - Game.font.getCharHeight()) / 2, 0);
        if (focused && cursorVisible && blink / 5 % 2 == 0) {
            int cursorX = textX + Game.font.stringWidth(text);
            g.setColor(0);
            g.drawLine(cursorX, y + 3, cursorX, y + height - 4);
        }
        // Restores the full-screen clip for whatever draws next.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    }

    public static void cinitclone() {
        playing = true;
    }

    public static void clears() {
        playing = false;
    }
}
