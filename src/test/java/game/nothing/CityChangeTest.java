package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J5: choosing another city on the city map moves the player there; the players it left see it go. */
public class CityChangeTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void choosingAnotherCityMovesThePlayer() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        FakeClient bob = Emulator.joinCity(server.getPort(), "bob");
        int first = CityScreen.cityType;

        Emulator.key(Emulator.LEFT_SOFT); // Menu: the city map
        Emulator.waitFor("the city map", () -> Game.currentScreen == BoardScreen.getInstance());
        Emulator.key(PlayerMenu.RIGHT); // the next city
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("another city", () -> CityScreen.cityType != first && Game.currentScreen == CityScreen.getInstance());
        assertEquals(GameMidlet.player.id, bob.expect(56).readInt());
    }
}
