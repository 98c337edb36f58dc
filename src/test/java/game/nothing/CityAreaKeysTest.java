package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J5 on a keypad: the arrow keys move the selection of the area grid, and fire uses the area chosen (op 50). */
public class CityAreaKeysTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void arrowKeysChooseTheArea() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        Emulator.key(Emulator.LEFT_SOFT); // Menu: the city map
        Emulator.waitFor("the city map", () -> Game.currentScreen == BoardScreen.getInstance());
        Emulator.key(Emulator.FIRE); // the same city
        Emulator.waitFor("the area choice", () -> Game.currentScreen == ChoiceScreen.instance && Game.dialog == null);
        Emulator.key(-4); // RIGHT
        Emulator.key(-4);
        Emulator.key(-3); // LEFT
        Emulator.key(Emulator.UP); // no row above: stays
        assertEquals(1, ChoiceScreen.instance.state);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("alice in area 1", () -> CityScreen.cityKind == 1 && Game.currentScreen == CityScreen.getInstance());
    }
}
