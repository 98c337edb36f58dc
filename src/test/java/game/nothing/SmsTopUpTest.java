package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J11: the account screen's SMS entry sends the offered SMS through SmsSender (sms: stand-in), shows the sent text, credits nothing. */
public class SmsTopUpTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void smsEntrySendsAndCreditsNothing() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        RechargeCardTest.openAccount();
        int coin = GameMidlet.player.balances[0];
        int gold = GameMidlet.player.balances[2];
        // the list moves by touch: tap the third row
        PlayerMenu.tap(Game.centerX, Game.viewport.top + 2 * BaseScreen.itemHeight + BaseScreen.itemHeight / 2);
        Emulator.waitFor("the SMS row", () -> ((ItemListScreen) Game.currentScreen).state == 2);
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the SMS offer", () -> "Send a top-up SMS?".equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE); // yes
        Emulator.waitFor("the sent text", () -> Strings.messageSent.equals(Emulator.dialogText()));
        assertEquals(1, org.microemu.cldc.sms.Connection.sent.size());
        assertEquals("sms:+10000 TOPUP alice", org.microemu.cldc.sms.Connection.sent.elementAt(0));
        Emulator.key(Emulator.FIRE);
        Thread.sleep(500); // nothing is credited afterwards
        assertEquals(coin, GameMidlet.player.balances[0]);
        assertEquals(gold, GameMidlet.player.balances[2]);
    }
}
