package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import server.GameServer;

/** J12: the seller's dial ticket opens the lucky dial; holding charges, releasing spins, and the dial shows the rewards the server chose. */
public class LuckyDialTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void dialSpinsAndShowsTheServersReward() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        PlayerMenu.openShop();
        Emulator.key(PlayerMenu.RIGHT);
        Emulator.key(PlayerMenu.RIGHT); // Lucky dial
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the dial tickets", () -> Game.currentScreen instanceof ListMenu);
        Emulator.key(Emulator.FIRE); // Dial: confirm
        Emulator.waitFor("the confirm", () -> Strings.confirmDial.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the dial", () -> Game.currentScreen instanceof SpinWheelScreen);
        SpinWheelScreen dial = (SpinWheelScreen) Game.currentScreen;
        int coin = GameMidlet.player.balances[0];

        Emulator.key(Emulator.LEFT_SOFT); // Dial: the needle may be charged
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(Emulator.FIRE); // hold 5 to charge the needle
        Thread.sleep(1000);
        display.keyReleased(Emulator.FIRE);
        Emulator.key(Emulator.FIRE); // and press it again to spin at that power (the keypad device has no pointer)
        Emulator.waitFor("the spin", () -> dial.rewards.size() == 3);
        Emulator.waitFor("the rewards shown", () -> dial.leftItem != dial.bonusSlot && dial.spinTicks == 0);

        // the stand-in's rewards for power p: 10 + 5p points, 1 + p/2 xp, p/30 gold
        ItemRecord points = (ItemRecord) dial.rewards.elementAt(0);
        int power = (points.count - 10) / 5;
        assertEquals(true, power > 0 && power <= 180);
        assertEquals(1 + power / 2, ((ItemRecord) dial.rewards.elementAt(1)).experience);
        assertEquals(power / 30, ((ItemRecord) dial.rewards.elementAt(2)).gold);
        assertEquals(coin - 100, GameMidlet.player.balances[0]);
    }
}
