package game.nothing;

import game.nothing.main.Game;

import org.junit.Test;

/** J1: the MIDlet starts, shows the splash and then the login menu. */
public class StartTest {
    @Test
    public void splashGivesWayToTheLoginMenu() throws Exception {
        Emulator.start("127.0.0.1:1");
        Emulator.waitFor("the splash", () -> Game.currentScreen instanceof SplashScreen);
        Emulator.waitFor("the login menu", () -> Game.currentScreen == MainMenuScreen.instance && Game.currentScreen != null);
    }
}
