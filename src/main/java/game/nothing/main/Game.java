/*
 * Runs the game's frame loop on its own thread and turns device key and pointer callbacks into
 * per-frame latches, which tick moves in from pending fields under the pendingCodes lock,
 * dispatches, and then clears. Each frame sends key codes and updates to the topmost layer only:
 * the dialog, then the active screen, the list panel, text input, and finally the current screen.
 * Overlays, scrolling messages and floating texts update on every frame. paint draws the same
 * layers from the bottom up. The static helpers open the shared PopupMenu boxes, format prices and
 * reset input state for the other screens.
 */
package game.nothing.main;

import b.Static;

import game.nothing.Screen;
import game.nothing.Action;
import game.nothing.BaseScreen;
import game.nothing.BitmapFont;
import game.nothing.FormPopup;
import game.nothing.DefaultStrings;
import game.nothing.GameObject;
import game.nothing.ListPanel;
import game.nothing.MenuItem;
import game.nothing.MessageDialog;
import game.nothing.Overlay;
import game.nothing.Panel;
import game.nothing.PopupMenu;
import game.nothing.Rect;
import game.nothing.ScrollText;
import game.nothing.SplashScreen;
import game.nothing.SpriteSheet;
import game.nothing.Strings;
import game.nothing.TextInputScreen;
import game.nothing.TextPopup;
import game.nothing.Viewport;
import game.nothing.World;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas: screen metrics, the frame loop, key and pointer state, and the dialogs every screen
 * opens.
 */
public final class Game extends Canvas implements Runnable {

    static {
        Static.regClass(0);
        // Runs while the class loads, so the key arrays and vectors exist before the constructor
        // or any input callback touches them.
        cinitclone();
    }

    public static Game canvas;

    public static int screenWidth;
    public static int screenHeight;
    public static int canvasHeight;
    public static int softKeyHeight;
    public static int fireState;
    public static int centerX;
    public static int centerY;
    public static int topInset;
    public static int marginX;
    public static Rect[] softKeys;
    public static int layoutMode;
    /**
     * Size class set by sizeChanged: 0 below 320 pixels wide, 1 below 480, 2 from 480 up.
     */
    public static int screenMode;
    public static boolean hiDensity;
    public static boolean useAltLayout;
    public static boolean trackKeyStates;
    public static int barMode;
    public static boolean hasExtra;
    public static boolean showMenuButton;

    public static int frameCounter;

    public static BitmapFont font;
    public static BitmapFont boldFont;
    public static BitmapFont textFont;
    public static BitmapFont smallFont;
    public static BitmapFont mediumFont;
    public static BitmapFont bigFont;

    public static int pointerX;
    public static int pointerY;
    public static int pressX;
    public static int pressY;
    /**
     * pointerPressed and pointerReleased are one-tick latches like keyStates; pointerDown is the
     * held state between press and release.
     */
    public static boolean pointerPressed;
    public static boolean pointerDown;
    public static boolean pointerReleased;

    /**
     * Latched key presses, indexed as in keyIndex: true for exactly one tick after a press or
     * repeat, then cleared at the end of that tick.
     */
    public static boolean[] keyStates;
    /**
     * Held state, written directly by the key callbacks; unlike keyStates, tick never clears it.
     */
    public static boolean[] keysDown;
    /**
     * Latched releases, true for one tick like keyStates.
     */
    public static boolean[] keysReleased;

    public static BaseScreen currentScreen;
    /**
     * The box on top of everything; while it is set, it gets every key code and the only update
     * call.
     */
    public static PopupMenu dialog;
    public static Screen activeScreen;
    public static ListPanel listPanel;
    public static MessageDialog messageDialog;
    public static Viewport viewport;
    public static World world;
    public static Vector overlays;
    public static Vector messages;
    public static SpriteSheet arrowSprite;
    public static Image loadingImage;
    public static Object inviteData;
    public static game.nothing.Sound sound = new game.nothing.Sound();

    public static int inputState;
    public static int mapState;
    public static int shakeTicks;

    public boolean restartRequested;

    // Input arriving between frames; moved into the latches at the start of the next frame.
    private static boolean[] pendingKeys;
    private static boolean[] pendingReleases;
    private static boolean pendingPress;
    private static boolean pendingRelease;
    /**
     * Raw key codes in arrival order. It is also the lock that guards all pending fields against
     * the event thread.
     */
    private static Vector pendingCodes;
    private static Vector floatingTexts;
    private static Thread thread;

    public Game() {
        canvas = this;
        setFullScreenMode(true);
        // Must run before the Panel sizes below, because it sets Panel.scale; for example, at
        // scale 2 fontHeight becomes 24, lineGap 28 and padding 8.
        sizeChanged(0, 0);
        Panel.fontHeight = (byte) (12 * Panel.scale);
        Panel.lineGap = (byte) (14 * Panel.scale);
        Panel.padding = 4 * Panel.scale;
        new DefaultStrings();
        listPanel = new ListPanel();
        messageDialog = new MessageDialog();
        viewport = new Viewport();
        world = new World();
        // The shared panels and world must exist first, because tick and paint read listPanel on
        // every frame once start is called.
        SplashScreen.getInstance().enter();
    }

    public final void start() {
        // run loops only while this field holds its own thread, so a later start or stop makes the
        // old loop end after its current frame.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Size class from the canvas width: under 320 normal, under 480 medium, else hd; hd doubles
     * Panel.scale.
     */
    public final void sizeChanged(int w, int h) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        canvasHeight = screenHeight;
        fireState = screenHeight;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        // Worked case: a width of 360 gives mode 1, scale 1 and a 20-pixel soft-key bar; a width
        // of 480 gives mode 2, scale 2 and a 40-pixel bar.
        screenMode = screenWidth >= 480 ? 2 : (screenWidth >= 320 ? 1 : 0);
        hiDensity = screenMode == 2;
        Panel.scale = screenMode == 2 ? 2 : 1;
        GameObject.scale = Panel.scale;
        softKeyHeight = 20 * Panel.scale;
        topInset = 0;
        marginX = 20;
        softKeys = new Rect[] { new Rect(softKeyHeight, 0, screenHeight - softKeyHeight, screenWidth) };
        game.nothing.Draw.enter(); // the soft-key bar at the new height
        // an open help page is laid out again at the new size
        if (TextPopup.instance != null && activeScreen == TextPopup.instance) {
            TextPopup.instance.relayout();
        }
    }

    public final void changeState(int mode) {
        layoutMode = mode;
        // Redoes the whole layout after the mode is stored.
        sizeChanged(0, 0);
    }

    public final void refresh() {
        repaint();
    }

    public final void run() {
        while (thread == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            try {
                tick();
                repaint();
                serviceRepaints();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Aims at one frame per 50 ms. For example, a frame that took 12 ms sleeps 38 ms, and
            // one that took 48 ms or longer still sleeps the 5 ms minimum.
            long wait = 50L - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5L ? wait : 5L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void stop() {
        // Ends run's loop, since the thread no longer matches; the current frame still finishes.
        thread = null;
    }

    private static void tick() {
        ++frameCounter;
        // Pending input is copied into the latches in one locked step, so a callback cannot land
        // halfway through the copy; each event is then seen by exactly one tick.
        synchronized (pendingCodes) {
            for (int i = 0; i < keyStates.length; ++i) {
                if (pendingKeys[i]) {
                    keyStates[i] = true;
                    pendingKeys[i] = false;
                }
                if (pendingReleases[i]) {
                    keysReleased[i] = true;
                    pendingReleases[i] = false;
                }
            }
            if (pendingPress) {
                pointerPressed = true;
                pendingPress = false;
            }
            if (pendingRelease) {
                pointerReleased = true;
                pendingRelease = false;
            }
        }
        while (pendingCodes.size() > 0) {
            int code;
            synchronized (pendingCodes) {
                // The lock is held only around each removal, so codes may keep arriving while
                // earlier ones are dispatched.
                code = ((Integer) pendingCodes.elementAt(0)).intValue();
                pendingCodes.removeElementAt(0);
            }
            // A code goes only to the topmost taker: the dialog, then the active screen, then text
            // input, then the current screen. While the list panel shows and nothing above it is
            // open, no one gets the code.
            if (dialog != null) {
                dialog.onPress(code);
            } else if (activeScreen != null) {
                activeScreen.onPress(code);
            } else if (TextInputScreen.pending) {
                TextInputScreen.getInstance().forwardKey(code);
            } else if (currentScreen != null && !listPanel.showing) {
                currentScreen.onPress(code);
            }
        }

        if (dialog != null) {
            dialog.update();
        } else if (activeScreen != null) {
            activeScreen.update();
        } else if (listPanel.showing) {
            listPanel.updateScroll();
            // The list slides up from the bottom edge into place, and its view follows the selection.
            listPanel.baseY = listPanel.originY + (listPanel.baseY - listPanel.originY) / 2;
            // Both steps halve the remaining distance each frame with integer division; an offset
            // of 100 goes 50, 25, 12, 6, 3, 1, 0 and so ends exactly in place.
            listPanel.scrollTarget = listPanel.scrollPos + (listPanel.scrollTarget - listPanel.scrollPos) / 2;
        } else if (TextInputScreen.pending) {
            TextInputScreen.getInstance().update();
        } else if (currentScreen != null) {
            viewport.update();
            currentScreen.update();
        }
        if (currentScreen != null) {
            // Runs every frame whether or not the current screen is covered, unlike its update.
            currentScreen.onFrame();
        }
        // Walks backwards so that removing a consumed overlay does not skip the next one.
        for (int i = overlays.size() - 1; i >= 0; --i) {
            Overlay overlay = (Overlay) overlays.elementAt(i);
            overlay.update();
            if (overlay.consumed) {
                overlays.removeElement(overlay);
            }
        }
        for (int i = messages.size() - 1; i >= 0; --i) {
            ScrollText text = (ScrollText) messages.elementAt(i);
            // Messages scroll 2 pixels left per frame and are dropped once x passes below their
            // limit.
            text.x -= 2;
            if (text.x < text.limit) {
                messages.removeElementAt(i);
            }
        }
        for (int i = floatingTexts.size() - 1; i >= 0; --i) {
            FloatingText text = (FloatingText) floatingTexts.elementAt(i);
            if (!text.update()) {
                floatingTexts.removeElementAt(i);
            }
        }

        // Clearing the latches last means a press is visible to exactly one frame's updates;
        // keysDown and pointerDown stay as they are.
        for (int i = 0; i < keyStates.length; ++i) {
            keyStates[i] = false;
            keysReleased[i] = false;
        }
        pointerPressed = false;
        pointerReleased = false;
    }

    protected final void paint(Graphics g) {
        // Layers are drawn from the bottom up, the same order in which tick gives input from the
        // top down. Translation and clip are reset before each layer, because the previous one may
        // have changed them.
        drawBackground(g);
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        for (int i = 0; i < overlays.size(); ++i) {
            drawBackground(g);
            ((Overlay) overlays.elementAt(i)).draw(g);
        }
        for (int i = 0; i < overlays.size(); ++i) {
            drawBackground(g);
            ((Overlay) overlays.elementAt(i)).drawOverlay(g);
        }
        drawBackground(g);
        for (int i = 0; i < floatingTexts.size(); ++i) {
            ((FloatingText) floatingTexts.elementAt(i)).paint(g);
        }
        for (int i = 0; i < messages.size(); ++i) {
            ScrollText text = (ScrollText) messages.elementAt(i);
            font.drawText(g, text.label, text.x, text.y, 0);
        }
        if (listPanel.showing) {
            listPanel.draw(g);
        }
        if (TextInputScreen.pending) {
            drawBackground(g);
            TextInputScreen.getInstance().paint(g);
        }
        // Read once: the network thread may clear these between the test and the paint.
        Screen active = activeScreen;
        if (active != null) {
            drawBackground(g);
            active.paint(g);
        }
        PopupMenu shown = dialog;
        if (shown != null) {
            drawBackground(g);
            shown.paint(g);
        }
    }

    /**
     * Index of a key: 0-9 digits, 2/4/6/8 directions, 5 fire, 10 star, 11 pound, 12/13 soft keys,
     * -1 for none.
     */
    private int keyIndex(int code) {
        // Worked case: KEY_NUM7 gives 7, while a code that maps to the UP game action gives 2, so
        // indexes 2, 4, 5, 6 and 8 are shared by digits and directions.
        if (code >= KEY_NUM0 && code <= KEY_NUM9) {
            return code - KEY_NUM0;
        }
        switch (code) {
            case KEY_STAR:
                return 10;
            case KEY_POUND:
                return 11;
            // Device-specific soft-key codes, two per side, mapped onto indexes 12 and 13.
            case -6:
            case -21:
                return 12;
            case -7:
            case -22:
                return 13;
            default:
                break;
        }
        int action;
        try {
            // getGameAction may throw for codes the device does not know; such keys count as none.
            action = getGameAction(code);
        } catch (Exception e) {
            return -1;
        }
        switch (action) {
            case UP:
                return 2;
            case LEFT:
                return 4;
            case FIRE:
                return 5;
            case RIGHT:
                return 6;
            case DOWN:
                return 8;
            default:
                return -1;
        }
    }

    protected final void keyPressed(int code) {
        int k = keyIndex(code);
        // While a text field takes the keys, the digit keys type instead of moving or firing.
        if (code >= KEY_NUM0 && code <= KEY_NUM9 && (activeScreen instanceof MessageDialog || activeScreen instanceof FormPopup || TextInputScreen.pending)) {
            k = -1;
        }
        synchronized (pendingCodes) {
            if (k >= 0) {
                keysDown[k] = true;
                pendingKeys[k] = true;
            }
            // The raw code is queued even when the index is -1, so text entry still receives the
            // digit.
            pendingCodes.addElement(new Integer(code));
        }
    }

    protected final void keyRepeated(int code) {
        int k = keyIndex(code);
        if (k >= 0) {
            synchronized (pendingCodes) {
                // A repeat only latches the key again; no code is queued, and keysDown is
                // untouched.
                pendingKeys[k] = true;
            }
        }
    }

    protected final void keyReleased(int code) {
        int k = keyIndex(code);
        if (k >= 0) {
            synchronized (pendingCodes) {
                keysDown[k] = false;
                pendingReleases[k] = true;
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        synchronized (pendingCodes) {
            // The press point is stored apart from the moving pointer, so drags and taps can be
            // measured from it.
            pointerX = pressX = x;
            pointerY = pressY = y;
            pointerDown = true;
            pendingPress = true;
        }
    }

    protected final void pointerDragged(int x, int y) {
        // Only the position changes; no latch is set for a drag.
        pointerX = x;
        pointerY = y;
    }

    protected final void pointerReleased(int x, int y) {
        synchronized (pendingCodes) {
            pointerX = x;
            pointerY = y;
            pointerDown = false;
            pendingRelease = true;
        }
    }

    public static long nowMillis() {
        // Whole seconds: callers compare against second counts (PopupMenu's 30, ListMenu's 1).
        return System.currentTimeMillis() / 1000L;
    }

    public static boolean isKeyPressed(int key) {
        return keyStates[key];
    }

    public static void consumeInput() {
        // Clears only the key latches; the pointer latches are left to clearTouch.
        for (int i = 0; i < keyStates.length; ++i) {
            keyStates[i] = false;
            keysReleased[i] = false;
        }
    }

    /** After a text box's OK: closes the box (a MessageDialog closes itself only on Cancel) and clears the key latches. */
    public static void flushInput() {
        activeScreen = null;
        consumeInput();
    }

    public static int dragDeltaX() {
        // Positive when the pointer has moved left of the press point; for example, a press at x
        // 100 and a pointer at 70 give 30.
        return pressX - pointerX;
    }

    public static int dragDeltaY() {
        return pressY - pointerY;
    }

    public static boolean touchInRect(int x, int y, int w, int h) {
        return inRect(pointerX, pointerY, x, y, w, h);
    }

    /**
     * A tap: released this frame, pressed and released inside the rectangle.
     */
    public static boolean isTappedIn(int x, int y, int w, int h) {
        // Both the press point and the release point must lie inside, so a drag that starts
        // outside and ends inside is not a tap.
        return pointerReleased && inRect(pressX, pressY, x, y, w, h) && inRect(pointerX, pointerY, x, y, w, h);
    }

    private static boolean inRect(int px, int py, int x, int y, int w, int h) {
        // Half-open bounds: with x 10 and w 20, pixels 10 through 29 are inside and 30 is not.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    public static boolean hasPointer() {
        // Needs the canvas, so it can be called only after the constructor has run.
        return canvas.hasPointerEvents();
    }

    public static void clearTouch() {
        pointerPressed = false;
        pointerReleased = false;
    }

    /**
     * Resets translation and clip to the whole screen.
     */
    public static void drawBackground(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, canvasHeight);
    }

    /**
     * Shades the scene under an overlay with a stipple of dark lines.
     */
    public static void dimScreen(Graphics g) {
        drawBackground(g);
        g.setColor(0);
        // Darkens every second row from 0 down, so half the lines of the scene stay visible.
        for (int y = 0; y < canvasHeight; y += 2) {
            g.drawLine(0, y, screenWidth, y);
        }
    }

    private static void openDialog(String text, MenuItem current, Vector options) {
        PopupMenu popup = new PopupMenu();
        popup.open(text, current, options);
        // A new box replaces any box already open and hides the list panel.
        listPanel.showing = false;
        dialog = popup;
    }

    public static void showMessage(String text) {
        openDialog(text, new MenuItem(Strings.ok, new CommandAction(-1)), null);
    }

    public static void showMessage(String text, Action action) {
        openDialog(text, new MenuItem(Strings.ok, action), null);
    }

    /**
     * OK closes the box and passes command to the current screen's onKey.
     */
    public static void showMessage(String text, int command) {
        openDialog(text, new MenuItem(Strings.ok, new CommandAction(command)), null);
    }

    public static void showConfirm(String text, Action yes) {
        // Wrapped so that the box closes before the yes action runs.
        yes = closing(yes);
        Vector options = new Vector();
        options.addElement(new MenuItem(Strings.yes, yes));
        options.addElement(new MenuItem(Strings.no, new CommandAction(-1)));
        openDialog(text, new MenuItem(Strings.yes, yes), options);
        // The right soft key answers No and only closes the box.
        dialog.rightItem = new MenuItem(Strings.no, new CommandAction(-1));
    }

    /**
     * Options are MenuItems; the chosen one's action runs on fire.
     */
    public static void showMenu(String title, Vector options) {
        for (int i = 0; i < options.size(); ++i) {
            MenuItem option = (MenuItem) options.elementAt(i);
            // Options are replaced in the caller's vector with MenuChoice wrappers. The vector
            // must not be empty, because elementAt(0) below throws on an empty one.
            options.setElementAt(new MenuItem(option.label, new MenuChoice(option)), i);
        }
        MenuItem first = (MenuItem) options.elementAt(0);
        // The left soft key runs the first option's wrapped action.
        openDialog(title, new MenuItem(Strings.ok, first.action), options);
        dialog.rightItem = new MenuItem(Strings.cancelLabel, new CommandAction(-1));
    }

    /**
     * Buy box: one option per currency with a non-zero price; the right key runs cancel (or just
     * closes).
     */
    public static void showPurchase(int price, int premiumPrice, Action buy, Action buyAlt, Action cancel) {
        buy = closing(buy);
        buyAlt = closing(buyAlt);
        Vector options = new Vector();
        // Worked case: a price of 1200 and a premium price of 0 give a single option, 1.200
        // followed by Strings.coin. When both prices are 0, one plain Buy option is added instead.
        if (price > 0) {
            options.addElement(new MenuItem(formatNumber(price) + " " + Strings.coin, buy));
        }
        if (premiumPrice > 0) {
            options.addElement(new MenuItem(formatNumber(premiumPrice) + " " + Strings.gold, buyAlt));
        }
        if (options.size() == 0) {
            options.addElement(new MenuItem(Strings.buy, buy));
        }
        openDialog(Strings.buy, new MenuItem(Strings.buy, buy), options);
        dialog.rightItem = new MenuItem(Strings.cancelLabel, cancel != null ? cancel : new CommandAction(-1));
    }

    /** The action of a box's choice: the box closes first, then the action runs. */
    private static Action closing(Action action) {
        // The label is null because the item only carries the action into MenuChoice.
        return new MenuChoice(new MenuItem(null, action));
    }

    public static void showWaiting() {
        showWaiting(Strings.pleaseWait);
    }

    public static void showWaiting(String text) {
        openDialog(text, null, null);
        // The expanded flag marks the box as a wait box; hideWaitDialog tests it.
        dialog.setExpanded(true);
    }

    /**
     * Hides the wait box only; a message shown since stays.
     */
    public static void hideWaitDialog() {
        if (dialog != null && dialog.expanded) {
            dialog = null;
        }
    }

    /** Closes the box on top, whatever it is. */
    public static void endFrame() {
        dialog = null;
    }

    public static void closeDialog() {
        dialog = null;
        // Also closes the active screen, unlike endFrame.
        activeScreen = null;
    }

    /** Keeps the catalogue CitySelectScreen parsed for the current language slot in the record "levels<slot>". */
    public static void saveData() {
        int slot = game.nothing.OptionsScreen.getInstance().optionValues[4];
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        try {
            // Record layout: a byte with the group count, then for each group a byte with its
            // entry count, the group's first name, and then the name, description and int price of
            // each further entry. Descriptions and prices are read at i - 1 because entry 0 of
            // itemNames has no price.
            out.writeByte(GameMidlet.itemNames[slot].length);
            for (int group = 0; group < GameMidlet.itemNames[slot].length; ++group) {
                out.writeByte(GameMidlet.itemNames[slot][group].length);
                out.writeUTF(GameMidlet.itemNames[slot][group][0]);
                for (int i = 1; i < GameMidlet.itemNames[slot][group].length; ++i) {
                    out.writeUTF(GameMidlet.itemNames[slot][group][i]);
                    out.writeUTF(GameMidlet.itemDescriptions[slot][group][i - 1]);
                    out.writeInt(GameMidlet.itemPrices[slot][group][i - 1]);
                }
            }
        } catch (java.io.IOException e) {
        }
        game.nothing.MathUtil.saveRecord("levels" + slot, bytes.toByteArray());
    }

    /** The quantity chosen in the list menu. */
    public static int getSelection() {
        return game.nothing.ListMenu.getValue();
    }

    /** Back from the farm to the city. */
    public static void returnToMenu() {
        // Clears menus, overlays and input first, so nothing from the farm is left over the city.
        resetState();
        game.nothing.CityScreen.getInstance().goBack();
    }

    public static void closeMenu() {
        listPanel.showing = false;
        listPanel.horizontal = false;
        dialog = null;
    }

    /**
     * Drops menus, dialogs, the wait box, overlays, text input and input latches.
     */
    public static void resetState() {
        // keysDown is not cleared here, so keys still held stay down.
        closeMenu();
        activeScreen = null;
        TextInputScreen.pending = false;
        overlays.removeAllElements();
        floatingTexts.removeAllElements();
        consumeInput();
        clearTouch();
    }

    public static void addFloatingText(String text, int x, int y, int style, int delay) {
        floatingTexts.addElement(new FloatingText(text, null, x, y, style, delay));
    }

    public static void addFloatingText(int value, int x, int y, int delay) {
        // A plus sign is added only for positive values; 5 gives +5, -3 gives -3 and 0 gives 0.
        addFloatingText((value > 0 ? "+" : "") + value, x, y, 0, delay);
    }

    public static void addFloatingImage(int style, int x, int y, Image image, int delay) {
        // style has no effect here, since FloatingText draws an image without reading it.
        floatingTexts.addElement(new FloatingText(null, image, x, y, style, delay));
    }

    /**
     * Thousands grouped with dots, e.g. 1234567 gives 1.234.567.
     */
    public static String formatNumber(int value) {
        String digits = String.valueOf(Math.abs(value));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digits.length(); ++i) {
            // A dot goes before each digit that starts a group of three counted from the right;
            // for -1000 the digits 1000 get a dot at i 1, which gives -1.000.
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(digits.charAt(i));
        }
        return (value < 0 ? "-" : "") + sb.toString();
    }

    /**
     * Price text of the two currencies; with showZero false an amount of 0 is left out.
     */
    public static String formatValue(int price, int premiumPrice, boolean showZero) {
        String text = "";
        if (price != 0 || showZero) {
            text = formatNumber(price) + " " + Strings.coin;
        }
        if (premiumPrice != 0 || showZero) {
            // Worked case: (1500, 20, false) gives 1.500 coin, then a separator, then 20 gold;
            // (1500, 0, false) leaves out the gold part.
            text = (text.length() > 0 ? text + " - " : "") + formatNumber(premiumPrice) + " " + Strings.gold;
        }
        return text;
    }

    public static void cinitclone() {
        layoutMode = 0;
        showMenuButton = true;
        frameCounter = 0;
        // Fourteen entries, one for each index that keyIndex returns, 0 through 13.
        keyStates = new boolean[14];
        keysDown = new boolean[14];
        keysReleased = new boolean[14];
        pendingKeys = new boolean[14];
        pendingReleases = new boolean[14];
        pendingCodes = new Vector();
        overlays = new Vector();
        messages = new Vector();
        floatingTexts = new Vector();
        inputState = 1;
        mapState = 0;
    }

    public static void clears() {
        // Drops the references to the loop, canvas, screens and fonts. cinitclone rebuilds only
        // the arrays and vectors, not what the constructor creates.
        thread = null;
        canvas = null;
        currentScreen = null;
        dialog = null;
        activeScreen = null;
        listPanel = null;
        messageDialog = null;
        viewport = null;
        world = null;
        overlays = null;
        messages = null;
        floatingTexts = null;
        pendingCodes = null;
        font = null;
        boldFont = null;
        textFont = null;
        smallFont = null;
        mediumFont = null;
        bigFont = null;
        arrowSprite = null;
        loadingImage = null;
        inviteData = null;
        softKeys = null;
    }
}
