package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J25: a web link on the account screen asks first; yes hands the link (with the player's name) to platformRequest. */
public class OpenLinkTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void linkAsksThenOpens() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        RechargeCardTest.openAccount();
        // the list moves by touch: tap the fourth row
        PlayerMenu.tap(Game.centerX, Game.viewport.top + 3 * BaseScreen.itemHeight + BaseScreen.itemHeight / 2);
        Emulator.waitFor("the forum row", () -> ((ItemListScreen) Game.currentScreen).state == 3);
        PlatformCalls.install();
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the question", () -> Strings.doYouWant.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE); // yes
        Emulator.waitFor("the link handed to the phone", () -> !PlatformCalls.calls.isEmpty());
        assertEquals("http://127.0.0.1/forum?u=alice", PlatformCalls.calls.get(0));
    }
}
