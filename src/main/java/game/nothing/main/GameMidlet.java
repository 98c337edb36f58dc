package game.nothing.main;

import b.Static;

import game.nothing.ByteSet;
import game.nothing.MapUnit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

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
    // Per language slot (OptionsScreen.optionValues[4]).
    public static String[][][] itemNames;
    public static String[][][] itemDescriptions;
    public static int[][][] itemPrices;
    public static String[][] levelNames;

    public GameMidlet() {
        instance = this;
    }

    protected final void startApp() {
        if (Game.canvas == null) {
            // The addresses of the city list CitySelectScreen reads (MIDlet property "city-list", one per language slot).
            String cityList = getAppProperty("city-list");
            if (cityList != null) {
                levelNames = new String[][]{{cityList}, {cityList}};
            }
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
     * The text at a web address (the city list), or null when it cannot be fetched.
     */
    public static String lookupText(String url) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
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
    public static void sendSms(String address, String text) {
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
