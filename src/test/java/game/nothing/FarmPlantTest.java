package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J14: the owner walks to a plot, buys corn in the seed store and plants it (65): 10 coin go. */
public class FarmPlantTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void cornIsBoughtAndPlanted() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterFarm(server.getPort(), "hana");
        GridCell plot = (GridCell) FarmScreen.cellLists[0].elementAt(5); // the lower row's first plot
        Emulator.hold(-4, () -> GameMidlet.player.x >= plot.x - 8);
        Emulator.hold(Emulator.UP, () -> GameMidlet.player.y <= plot.y + 8);
        int coin = GameMidlet.player.balances[0];
        Emulator.key(Emulator.FIRE); // the plot's menu: "Seeds"
        Emulator.waitFor("the plot's menu", () -> Strings.select.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the seed store", () -> game.nothing.main.Game.currentScreen == ListMenu.getInstance());
        Emulator.key(Emulator.FIRE); // Corn
        Emulator.waitFor("corn on the plot", () -> plot.occupant == 1);
        assertEquals(coin - 10, GameMidlet.player.balances[0]);
    }
}
