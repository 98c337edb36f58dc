package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J11: at the bank (map 25) the account screen is the Main/Farm transfer; an amount moves from the main to the farm balance. */
public class TransferTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void transferMovesMainToFarm() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        PlayerMenu.openShop();
        for (int i = 0; i < 3; i++) {
            Emulator.key(PlayerMenu.RIGHT); // Bank
        }
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the transfer screen", () -> Game.currentScreen instanceof ItemListScreen && World.mapId == 25);
        Emulator.waitFor("the balances", () -> GameMidlet.player.balances[0] > 0);
        int main = GameMidlet.player.balances[0];
        int farm = GameMidlet.player.info;

        Emulator.key(Emulator.FIRE); // Select on the first row, "Main Acc to Farm Acc"
        Emulator.waitFor("the amount box", () -> Game.activeScreen == Game.messageDialog);
        Emulator.type("300");
        Emulator.key(Emulator.LEFT_SOFT); // OK
        Emulator.waitFor("the stand-in's answer", () -> "Transferred 300.".equals(Emulator.dialogText()));
        assertEquals(main - 300, GameMidlet.player.balances[0]);
        assertEquals(farm + 300, GameMidlet.player.info);
        assertEquals(null, Game.activeScreen); // OK closed the amount box
    }
}
