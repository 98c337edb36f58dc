package game.nothing;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J14: an item of the store whose price the code refuses (UseItemAction4: price 0) shows its cannot-afford text. */
public class FarmItemRefusedTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void fertilizerShowsCannotAfford() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterFarm(server.getPort(), "hana");
        Emulator.key(Emulator.LEFT_SOFT); // the farm menu: Seed store, Back
        Emulator.waitFor("the farm menu", () -> Strings.menu.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the seed store", () -> game.nothing.main.Game.currentScreen == ListMenu.getInstance());
        Emulator.key(-3); // left from the first column: the items tab (Fish food, Fertilizer)
        Emulator.key(-4); // Fertilizer
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the cannot-afford text", () -> (Strings.cannotAffordText + "Fertilizer").equals(Emulator.dialogText()));
    }
}
