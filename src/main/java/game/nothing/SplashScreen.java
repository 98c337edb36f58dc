/*
 * Shows a splash of three images on white while counting frames. enter loads the images. onFrame
 * runs one-time setup (Draw and the saved options) on its first step and enters the main menu once
 * step passes 51. paint draws the images only from step 2 on. Banner and button images are dropped
 * when the menu opens, while the public background image is kept.
 */
package game.nothing;

import b.Static;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.nothing.main.Game;

public final class SplashScreen extends BaseScreen {

    static {
        Static.regClass(65);
        cinitclone();
    }

    private static Image bannerImage;
    private static Image buttonImage;
    public static Image backgroundImage;
    public static boolean loaded;
    private static SplashScreen instance;

    public static void cinitclone() {
        loaded = false;
    }
    public int step = 0;

    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
            return instance;
        }

        return instance;
    }

    public final void enter() {

        // Clears pending game messages and canvas state, and marks the main menu open before
        // loading.
        Game.messages.removeAllElements();
        Game.canvas.resetState();
        MainMenuScreen.menuOpen = true;

        // A failed load only prints the stack trace; the images then keep their earlier values.
        try {
            bannerImage = Image.createImage("/on/4.on");


            buttonImage = Image.createImage("/on/3.on");


            backgroundImage = Image.createImage("/on/1.on");
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.enter();
    }

    /**
     * The first call initialises Draw, sets loaded and moves to step 1. While loaded stays true,
     * step 0 is not run again.
     */
    public final void onFrame() {
        if (loaded && step == 0) {
            return;
        }

        // After setup, steps 1 to 51 only count up, so the main menu opens about fifty frames
        // later.
        if (step > 51) {
            MainMenuScreen.getInstance().enter();
            bannerImage = null;
            buttonImage = null;
        } else if (step == 0) {
            Draw.init();
            OptionsScreen.getInstance().loadOptions();
            loaded = true;
            Game.canvas.changeState(0);
            ++step;
            return;
        }

        ++step;
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

        // Before step 2 only the white fill is drawn.
        if (step > 1) {
            // Background is centred, the banner sits 25 pixels right of and below centre, and the
            // button is centred 30 pixels above the bottom.
            g.drawImage(backgroundImage, Game.centerX, Game.centerY, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(bannerImage, Game.centerX + 25, Game.centerY + 25, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(buttonImage, Game.screenWidth >> 1, Game.screenHeight - 30, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public static void clears() {
        // Drops the instance and images and clears loaded.
        instance = null;
        bannerImage = null;
        buttonImage = null;
        backgroundImage = null;
        loaded = false;
    }
}
