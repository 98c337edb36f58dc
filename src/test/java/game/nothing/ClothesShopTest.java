package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J8: the seller's clothes shop previews a cloth on the avatar, buys it with coin, and refuses one beyond the balance. */
public class ClothesShopTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void previewBuyWithCoinAndRefuseBeyondBalance() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        PlayerMenu.openShop();
        Emulator.key(Emulator.FIRE); // Clothes shop
        Emulator.waitFor("the clothes shop", () -> Game.currentScreen instanceof ClothesShopScreen);
        ClothesShopScreen shop = (ClothesShopScreen) Game.currentScreen;

        Emulator.key(Emulator.UP); // from pants to cloths
        // a cloth the new character (dressed at random) does not wear, previewed on the model only
        Emulator.key(PlayerMenu.RIGHT);
        int pick = 1;
        if (((Sprite) shop.items.elementAt(1)).kind == Badges.findEquipped(GameMidlet.player.items, 20).kind) {
            Emulator.key(PlayerMenu.LEFT); // back to the first cloth
            pick = 0;
        }
        Sprite cloth = (Sprite) shop.items.elementAt(pick);
        assertEquals(20, cloth.facing);
        Emulator.waitFor("the preview", () -> Badges.findEquipped(shop.model.items, 20).kind == cloth.kind);
        assertEquals(false, Badges.findEquipped(GameMidlet.player.items, 20).kind == cloth.kind);

        int coin = GameMidlet.player.balances[0];
        Emulator.key(Emulator.FIRE); // Buy: the price box, coin first
        Emulator.waitFor("the price box", () -> Strings.buy.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("bought", () -> ("You bought " + cloth.caption + ".").equals(Emulator.dialogText()));
        assertEquals(coin - cloth.bounds[0], GameMidlet.player.balances[0]);
        Emulator.key(Emulator.FIRE);

        for (int i = pick; i < 2; i++) {
            Emulator.key(PlayerMenu.RIGHT); // the gold jacket costs more coin than there is
        }
        Sprite dear = (Sprite) shop.items.elementAt(2);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the price box", () -> Strings.buy.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("refused", () -> ("Not enough money to buy " + dear.caption + ".").equals(Emulator.dialogText()));
        assertEquals(coin - cloth.bounds[0], GameMidlet.player.balances[0]);
    }
}
