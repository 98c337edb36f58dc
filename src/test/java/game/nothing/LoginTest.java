package game.nothing;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J2: log in against the stand-in server, reach the city; the server going away brings the login menu back. */
public class LoginTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void loginReachesTheCityAndALostConnectionReturnsToTheMenu() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.start("127.0.0.1:" + server.getPort());
        Emulator.waitFor("the login menu", () -> Game.currentScreen != null && Game.currentScreen == MainMenuScreen.instance);

        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the login form", () -> Game.activeScreen == FormPopup.instance && Game.activeScreen != null);
        Emulator.type("alice");
        Emulator.key(Emulator.DOWN);
        Emulator.type("secret");
        Emulator.key(Emulator.FIRE);
        // a new account first makes its character, then picks a city on the board
        Emulator.waitFor("character creation", () -> Game.currentScreen instanceof ItemSelectScreen);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the city board", () -> Game.currentScreen == BoardScreen.getInstance());
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the city", () -> Game.currentScreen == CityScreen.getInstance());

        server.stop();
        Emulator.waitFor("the connection-lost message", () -> Game.dialog != null);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the login menu again", () -> Game.currentScreen == MainMenuScreen.instance);
    }
}
