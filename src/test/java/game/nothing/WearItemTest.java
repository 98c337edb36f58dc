package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J7: the inventory shows the bag; a bag cloth is worn, the other player sees it, and it is taken off again. */
public class WearItemTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void wearABagClothThenTakeItOff() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        FakeClient bob = Emulator.joinCity(server.getPort(), "bob");

        openInventory();
        Emulator.key(PlayerMenu.LEFT); // the bag tab
        Emulator.waitFor("the bag tab", () -> ListMenu.currentTab == 1);
        short cloth = ((ValueHolder) GameMidlet.tradeItems.elementAt(0)).shortValue;
        Emulator.key(Emulator.FIRE);
        DataInputStream in = bob.expect(43);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals(cloth, in.readShort());
        Emulator.waitFor("the cloth worn", () -> Badges.findById(GameMidlet.player.items, cloth) != null);

        // take it off from the worn tab
        openInventory();
        int at = 0;
        for (int i = 0; i < GameMidlet.player.items.size(); i++) {
            short item = ((ValueHolder) GameMidlet.player.items.elementAt(i)).shortValue;
            int slot = Badges.getItem(item).facing;
            if (item == cloth) {
                break;
            } else if (slot != 30 && slot != 40 && slot != 50) {
                at++;
            }
        }
        for (int i = 0; i < at; i++) {
            Emulator.key(PlayerMenu.RIGHT);
        }
        Emulator.key(Emulator.FIRE);
        in = bob.expect(43);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals(cloth, in.readShort());
        Emulator.waitFor("the cloth taken off", () -> Badges.findById(GameMidlet.player.items, cloth) == null);
        bob.close();
    }

    /** Root menu "Myself", then the profile cell asks for the bag: the worn tab and the bag tab open. */
    static void openInventory() throws Exception {
        Emulator.waitFor("the city", () -> Game.currentScreen instanceof CityScreen);
        PlayerMenu.open();
        PlayerMenu.pick(0);
        Emulator.waitFor("the profile", () -> Game.currentScreen instanceof ListMenu);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the inventory", () -> GameMidlet.tradeItems != null && ListMenu.currentTab == 0);
    }
}
