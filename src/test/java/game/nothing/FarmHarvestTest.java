/*
 * Puts half-grown corn straight into the server's farm data and enters the farm from the board. It
 * walks to that plot and waters it through the plot's menu until the client shows the ripe stage.
 * Then it sells the corn and checks that the plot empties and 30 coin arrive.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Farms;

/** J14: the owner waters growing corn (73) until it is ripe, then harvests and sells it (74): 30 coin come. */
public class FarmHarvestTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void wateredCornRipensAndSells() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "hana");
        // Set before the farm is opened, so the plot data the client loads already holds the corn;
        // plot 5 is the one walked to below.
        Farms.farm(GameMidlet.player.id).trees[5] = 1; // corn, half grown
        Farms.farm(GameMidlet.player.id).stages[5] = 4;
        Emulator.key(Emulator.DOWN);
        Emulator.key(-4); // "Farm"
        Emulator.key(Emulator.FIRE);
        // The cell lists are waited for too, because the plot is taken from them on the next line.
        Emulator.waitFor("the farm", () -> game.nothing.main.Game.currentScreen == FarmScreen.getInstance() && FarmScreen.cellLists != null);
        GridCell plot = (GridCell) FarmScreen.cellLists[0].elementAt(5);
        // Moves sideways first, then up, stopping within 8 pixels of the plot's position.
        Emulator.hold(-4, () -> GameMidlet.player.x >= plot.x - 8);
        Emulator.hold(Emulator.UP, () -> GameMidlet.player.y <= plot.y + 8);
        Emulator.key(Emulator.FIRE); // the plot's menu: "Watering"
        Emulator.waitFor("the plot's menu", () -> Strings.select.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("ripe corn", () -> plot.stage == 7);
        // Coin is read after the corn ripens and before the sale, so only the sale counts.
        int coin = GameMidlet.player.balances[0];
        Emulator.key(Emulator.FIRE); // now "Sell"
        Emulator.waitFor("the plot's menu", () -> Strings.select.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the plot cleared", () -> plot.occupant == 0);
        assertEquals(coin + 30, GameMidlet.player.balances[0]);
    }
}
