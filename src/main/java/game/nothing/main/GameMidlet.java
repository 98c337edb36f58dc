package game.nothing.main;

import b.Static;

import game.nothing.ByteSet;
import game.nothing.MapUnit;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the canvas and holds the global game state.
 */
public final class GameMidlet extends MIDlet {

    static {
        Static.regClass(90);
        cinitclone();
    }

    public static GameMidlet instance;
    public static MapUnit player;
    public static ByteSet playerStats;
    public static int state;
    public static int platform;
    public static int modeFlag;
    public static Vector tradeItems;
    // Per language slot (AvatarMenu.avatarParts[4]).
    public static String[][][] itemNames;
    public static String[][][] itemDescriptions;
    public static int[][][] itemPrices;
    public static String[][] levelNames;

    public GameMidlet() {
        instance = this;
    }

    protected final void startApp() {
        if (Game.canvas == null) {
            new Game();
            Display.getDisplay(this).setCurrent(Game.canvas);
            Game.canvas.start();
        } else {
            Display.getDisplay(this).setCurrent(Game.canvas);
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        Game.stop();
    }

    /**
     * A text block set as a MIDlet property, or null.
     */
    public static String lookupText(String key) {
        return instance.getAppProperty(key);
    }

    public static void openUrl(String url) {
        try {
            instance.platformRequest(url);
        } catch (Exception e) {
        }
    }

    /**
     * Sends text as an SMS to address on a thread of its own.
     */
    public static void openUrl(String address, String text) {
        new Thread(new SmsSender(address, text)).start();
    }

    public static void cinitclone() {
        state = 0;
        platform = 0;
        modeFlag = 0;
        itemNames = new String[2][][];
        itemDescriptions = new String[2][][];
        itemPrices = new int[2][][];
        levelNames = new String[2][0];
        // The local player exists before the login fills it in, as after CityScreen.resetGame.
        player = new MapUnit();
        playerStats = new ByteSet();
    }

    public static void clears() {
        instance = null;
        player = null;
        playerStats = null;
        tradeItems = null;
        itemNames = null;
        itemDescriptions = null;
        itemPrices = null;
        levelNames = null;
    }
}
