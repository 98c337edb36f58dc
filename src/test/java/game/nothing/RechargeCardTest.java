package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J11: the account screen opens from the city menu; the card form refuses an empty field, the stand-in refuses a filled card as unpaid. */
public class RechargeCardTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void emptyFieldRefusedByTheFormFilledCardUnpaid() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        openAccount();
        int coin = GameMidlet.player.balances[0];
        Emulator.key(Emulator.LEFT_SOFT); // Recharge on the first row, the scratch card
        Emulator.waitFor("the card form", () -> Game.activeScreen instanceof FormPopup);
        assertTrue(((CardSlot[]) Lobbies.field(FormPopup.instance, "rows"))[0].isActive()); // at its first field, though the login form was left at its second

        Emulator.key(Emulator.FIRE); // OK with both fields empty
        Emulator.waitFor("the form's refusal", () -> Strings.cardInputErrors[0].equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the form again", () -> Game.dialog == null && Game.activeScreen instanceof FormPopup);

        Emulator.type("1234"); // no 5: the digit 5 is also the fire key and submits the form
        Emulator.key(Emulator.DOWN);
        Emulator.type("67890");
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the stand-in's refusal", () -> "The card was not accepted. Nothing was credited.".equals(Emulator.dialogText()));
        assertEquals(coin, GameMidlet.player.balances[0]);
    }

    /** City menu "Informations": the server sends the balances and the account screen's rows. */
    static void openAccount() throws Exception {
        PlayerMenu.open();
        PlayerMenu.pick(1);
        Emulator.waitFor("the account screen", () -> Game.currentScreen instanceof ItemListScreen);
    }
}
