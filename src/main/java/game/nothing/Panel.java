/*
 * Base screen with left, middle and right soft-key commands drawn along the bottom. update turns
 * taps on the soft-key bar and key codes 5, 12 and 13 into activate calls, which run an item's
 * action or pass its next id to onKey for subclasses. It also handles touch toggles in the
 * top-left corner for OptionsScreen.loading. Layout statics such as scale, padding and font
 * metrics are shared by all panels.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public class Panel {
    
    public boolean active;
    public static boolean wasPaused;
    public static byte lineGap;
    public static byte offsetY;
    public static byte fontHeight;
    public static int scale;
    public static byte marginTop;
    public static int padding;
    public static int frame;

    public void onKey(int key) {
    }
    
    public void onDrag(int y) {
    }
    
    public void onPress(int x) {
    }
    
    public void onShow() {
    }

    public void paint(Graphics g) {
        Game.drawBackground(g);
        Draw.drawCommands(g, leftItem, middleItem, rightItem);
    }

    public void update() {
        if (Game.pointerReleased) {
            // Only a release inside the soft-key bar counts, Draw.touchedKey picks which of the
            // three keys was hit, and the commands fire only in layoutMode 0.
            if (Game.touchInRect(0, Game.softKeys[0].y, Game.screenWidth - 1, Game.softKeyHeight)) {
                switch (Draw.touchedKey()) {
                    case 0:
                        // left command key
                        if (Game.layoutMode == 0) openItem(leftItem);
                        break;
                    case 1:
                        // middle key
                        if (Game.layoutMode == 0) openItem(middleItem);
                        break;
                    case 2:
                        // right command key
                        if (Game.layoutMode == 0) openItem(rightItem);
                        break;
                    default:
                        break;
                }
            }
            // A tap in the top-left square, 50 * scale wide, toggles OptionsScreen.loading. Turning
            // it on pauses CardSlot playback. Turning it off resumes playback only if wasPaused
            // says this code paused it.
            if (Game.hasPointer()) {
                if (Game.isTappedIn(0, 0, 50 * scale, 50 * scale)) {
                    if (!OptionsScreen.loading) {
                        if (CardSlot.playing) {
                            wasPaused = true;
                            CardSlot.playing = false;
                        }
                    } else {
                        if (wasPaused) {
                            CardSlot.playing = true;
                        }
                        wasPaused = false;
                    }
                    OptionsScreen.loading = !OptionsScreen.loading;
                    Game.canvas.sizeChanged(0, 0);
                    // Clearing the release stops later handlers in the same frame, such as
                    // ListPanel.updateScroll closing on a release, from acting on this tap again.
                    Game.pointerReleased = false;
                }
                // Platform 9 gets a second toggle starting at x 50 that also writes option 4 and
                // refreshes the canvas. Turning it on requests a restart, and on the city screen
                // the toggle sets or clears the pending text-input request.
                if (GameMidlet.platform == 9) {
                    if (Game.isTappedIn(50, 0, 50 * scale, 50 * scale)) {
                        if (!OptionsScreen.loading) {
                            OptionsScreen.loading = true;
                            OptionsScreen.getInstance().optionValues[4] = 1;
                            Game.canvas.refresh();
                            Game.canvas.restartRequested = true;
                            
                            if (Game.currentScreen == CityScreen.getInstance()) {
                                TextInputScreen.getInstance().listener = CityScreen.getInstance();
                                TextInputScreen.pending = true;
                            }
                        } else {
                            OptionsScreen.loading = false;
                            OptionsScreen.getInstance().optionValues[4] = 0;
                            Game.canvas.refresh();
                            
                            if (Game.currentScreen == CityScreen.getInstance()) {
                                TextInputScreen.pending = false;
                            }
                        }
                        Game.pointerReleased = false;
                    }
                }
            }
        }

        // Key 5 prefers the middle command; without one, it falls back to the left command only
        // when this panel is Game.activeScreen.
        if (Game.isKeyPressed(5)) {
            if (middleItem != null) {
                Game.consumeInput();
                activate(middleItem);
                return;
            }

            if (Game.activeScreen == this) {
                activate(leftItem);
                return;
            }
        } else if (Game.isKeyPressed(12)) {
            activate(leftItem);
        } else if (Game.trackKeyStates) {
            if (Game.isKeyPressed(13) || Game.keyStates[13]) {
                Game.keyStates[13] = false;
                activate(rightItem);
            }
        } else if (Game.isKeyPressed(13)) {
            activate(rightItem);
        }
    }
    
    /**
     * Clears both pointer flags and pending input before activating, so the same tap or key is not
     * handled twice.
     */
    private void openItem(MenuItem item) {
        if (item != null) {
            Game.pointerPressed = false;
            Game.pointerReleased = false;
            Game.consumeInput();
            activate(item);
        }
    }

    /**
     * Runs the item's action if it has one, otherwise hands its id in next to onKey. A null item
     * does nothing.
     */
    public final void activate(MenuItem item) {
        if (item != null) {
            if (item.action != null) {
                item.action.execute();
            } else {
                onKey(item.next);
            }
        }
    }
    
    public static void clears() {
        scale = 0;
        padding = 0;
        frame = 0;
        lineGap =  0;
        offsetY =  0;
        fontHeight =  0;
        marginTop =  0;
        wasPaused = false;
    }
    
    static {
        Static.regClass(35);
        cinitclone();
    }

    /**
     * Runs from the static initializer, so scale starts at 1; clears sets it to 0 instead.
     */
    public static void cinitclone() {
        scale = 1;
        wasPaused = false;
    }

    public MenuItem leftItem;
    public MenuItem middleItem;
    public MenuItem rightItem;
}
