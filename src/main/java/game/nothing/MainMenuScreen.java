/*
 * Login screen kept as one instance that paints the splash image and offers login (key 0) and exit
 * (key 1). Login opens a FormPopup whose LoginAction saves the credentials in statics and calls
 * advance. advance sets pending, shows a wait dialog, makes this screen the network listener's
 * owner and connects. goBack clears pending, and restart only reports a failed connection while
 * pending is still set.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends BaseScreen {
    public static MainMenuScreen instance;
    public static boolean menuOpen;
    public static int menuState;
    public static boolean pending;
    /**
     * Starts at 1 in cinitclone; no code in this class reads it.
     */
    public static int version;
    public static String account;
    public static String password;
    public long startTime;
    public int panelWidth;
    public int panelHeight;

    static {
        Static.regClass(41);
        cinitclone();
    }

    public static void cinitclone() {
        version = 1;
        account = "";
        password = "";
    }

    public static MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
            // Layout writes into instance fields, so it can run only after the assignment above.
            updateLayout();
        }
        return instance;
    }

    public static void updateLayout() {
        // With scale 1 on a 240-wide screen the panel is 240 - 20 = 220 wide.
        instance.panelWidth = Game.screenWidth - 20 * Panel.scale;
        instance.panelHeight = Game.screenHeight - Game.softKeyHeight - 40 * Panel.scale;
    }

    public final void enter() {
        middleItem = new MenuItem(Strings.login, 0);
        rightItem = new MenuItem(Strings.exit, 1);
        super.enter();
    }

    public final void goBack() {
        Game.activeScreen = null;
        pending = false;
    }

    public final void restart() {
        Game.closeDialog();
        enter();
        // pending still being set means the connection started by advance never reached goBack.
        if (pending) {
            pending = false;
            Game.showMessage(Strings.connectFailed);
        }
    }

    public final void advance() {
        pending = true;
        Game.showWaiting(Strings.connecting);
        NetworkListener.getInstance().owner = this;
        NetworkClient.getInstance().setListener(NetworkListener.getInstance());
        // Default address, replaced below when a city was picked.
        String address = GameMidlet.instance.getAppProperty("server-address");
        // A city chosen in CitySelectScreen: its entry is "name:host:port".
        CitySelectScreen cities = CitySelectScreen.instance;
        // Only while the city picker is the current screen and a city is chosen; state is 1-based,
        // so state 2 reads entry 1 of the group.
        if (cities != null && cities.state >= 1 && Game.currentScreen == cities) {
            int slot = OptionsScreen.getInstance().optionValues[4];
            address = GameMidlet.itemDescriptions[slot][cities.groupIndex][cities.state - 1] + ":"
                    + GameMidlet.itemPrices[slot][cities.groupIndex][cities.state - 1];
        }
        NetworkClient.getInstance().connect(address);
    }

    public final void back() {
        enter();
    }

    public final void onKey(int id) {
        switch (id) {
            case 0:
                CardSlot[] slots = new CardSlot[2];
                slots[0] = new CardSlot();
                slots[1] = new CardSlot();
                // The form is prefilled with the last values typed, which are "" before the first
                // login.
                slots[0].setText(account);
                slots[1].setText(password);
                slots[0].setFocused(true);
                FormPopup.getInstance().init(slots, Strings.login, new String[][]{
                        {Strings.accountLabel, ""}, {Strings.passwordLabel, ""}
                }, new MenuItem(Strings.login, new LoginAction(slots)));
                Game.activeScreen = FormPopup.getInstance();
                break;
            case 1:
                GameMidlet.instance.notifyDestroyed();
                break;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(SplashScreen.backgroundImage, Game.centerX, Game.centerY, Graphics.HCENTER | Graphics.VCENTER);
        super.paint(g);
    }

    public static void drawBackground(Graphics g) {
        Game.drawBackground(g);
        // Clips to the band above the centred panel: a 320-high screen with 20-pixel soft keys and
        // a 240-high panel gives (320 - 20 - 240) / 2 = 30.
        g.setClip(0, 0, Game.screenWidth, (Game.screenHeight - Game.softKeyHeight - instance.panelHeight) / 2);
        g.drawImage(SplashScreen.backgroundImage, Game.centerX, Game.centerY, Graphics.HCENTER | Graphics.VCENTER);
        // Requires getInstance to have run, since the clip uses instance.panelHeight.
        Game.drawBackground(g);
    }

    public static void clears() {
        instance = null;
        menuOpen = false;
        menuState = 0;
        pending = false;
    }
}
