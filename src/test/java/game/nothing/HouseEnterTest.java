/*
 * Drives the emulated game against a background server: from the city board it opens "Houses",
 * waits until the map editor screen is current, and then steps the player left. It finishes by
 * checking that the house map has 120 tiles.
 */
package game.nothing;

import static org.junit.Assert.assertTrue;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J13: from the city board's "Houses" the player enters the own house and walks in it. */
public class HouseEnterTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void boardHousesOpensTheOwnHouseAndThePlayerWalks() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "hana");
        Emulator.key(-3); // left: area 3 -> 0, "Houses"
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the house", () -> Game.currentScreen != null && Game.currentScreen == MapEditorScreen.instance);
        // x is read before the moves so that the wait below passes only after a step really lands.
        int x = GameMidlet.player.x;
        Emulator.key(-3);
        Emulator.key(-3);
        Emulator.waitFor("a step to the left", () -> GameMidlet.player.x < x);
        assertTrue(World.tiles.length == 120);
    }
}
