package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/**
 * J14: from the city board's "Farm" the farm loads (images, plots, tree info cached) and shows its plots and animals;
 * an image slot new to the cache is kept in it.
 * Back on the board, the city is entered again on its own ground, not the farm's green.
 */
public class FarmEnterTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void theBoardsFarmOpensTheOwnFarm() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "hana");
        MathUtil.saveRecord("avatarDataFarm", new byte[] {0, 0, 0, 0, 1, 0, 0, 0, 1}); // cached: no image slots yet
        Emulator.key(Emulator.DOWN);
        Emulator.key(PlayerMenu.RIGHT);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the farm", () -> Game.currentScreen != null && Game.currentScreen == FarmScreen.getInstance());
        assertEquals(10, FarmScreen.cellLists[0].size());
        assertEquals(1, MathUtil.loadRecord("avatarDataFarm")[0]); // the server's new slot is kept
        assertNotNull(MathUtil.loadRecord("avatarTreeInfoFarm"));
        assertEquals(2, FarmCache.treeTypes.length);
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the city board", () -> Game.currentScreen instanceof BoardScreen);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the city's ground", () -> Game.currentScreen == CityScreen.getInstance() && World.backgroundColor == 0);
    }
}
