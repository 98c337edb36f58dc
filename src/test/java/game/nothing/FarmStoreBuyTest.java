package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J14: the farm menu's store sells two corn for coin and a fertilizer for gold (62); a corn of the farm's own is then planted. */
public class FarmStoreBuyTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void twoCornForCoinAFertilizerForGoldThenACornPlanted() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterFarm(server.getPort(), "hana");
        MapUnit me = GameMidlet.player;
        int coin = me.balances[0], gold = me.balances[2];
        Emulator.key(Emulator.LEFT_SOFT); // the farm menu: Seed store, Back
        Emulator.waitFor("the farm menu", () -> Strings.menu.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the store", () -> Game.currentScreen == ListMenu.getInstance());
        buy(2, 0); // Corn, coin
        PlayerMenu.dismiss("2 Corn bought.");
        assertEquals(coin - 20, me.balances[0]);
        Emulator.key(PlayerMenu.LEFT); // left from the first column: the items tab (Fish food, Fertilizer)
        Emulator.key(PlayerMenu.RIGHT);
        buy(-1, 1); // Fertilizer (the box keeps the last quantity: 2 - 1), gold
        PlayerMenu.dismiss("1 Fertilizer bought.");
        assertEquals(gold - 1, me.balances[2]);
        Emulator.key(Emulator.RIGHT_SOFT); // out of the store

        GridCell plot = (GridCell) FarmScreen.cellLists[0].elementAt(5); // the lower row's first plot
        Emulator.hold(PlayerMenu.RIGHT, () -> me.x >= plot.x - 8);
        Emulator.hold(Emulator.UP, () -> me.y <= plot.y + 8);
        Emulator.key(Emulator.FIRE); // the plot's menu: "Seeds"
        Emulator.waitFor("the plot's menu", () -> Strings.select.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the store", () -> Game.currentScreen == ListMenu.getInstance());
        Emulator.key(PlayerMenu.LEFT); // round to the farm's own items: Corn x2, Fertilizer x1
        Emulator.key(Emulator.FIRE); // a corn of its own
        Emulator.waitFor("corn on the plot", () -> plot.occupant == 1);
        assertEquals(coin - 20, me.balances[0]);
        Emulator.waitFor("one corn left", () -> "Corn x1".equals(((ItemInfo) FarmScreen.itemList().elementAt(0)).name));
    }

    /** The chosen cell's quantity box, the quantity changed by change (right adds), then the money kind (0 coin, 1 gold). */
    private static void buy(int change, int kind) throws Exception {
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the quantity box", ListMenu::isDetailOpen);
        for (int i = 0; i != change; i += change > 0 ? 1 : -1) {
            Emulator.key(change > 0 ? PlayerMenu.RIGHT : PlayerMenu.LEFT);
        }
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the money kinds", () -> Strings.chooseMoneyKind.equals(Emulator.dialogText()));
        for (int i = 0; i < kind; i++) {
            Emulator.key(PlayerMenu.RIGHT);
        }
        Emulator.key(Emulator.FIRE);
    }
}
