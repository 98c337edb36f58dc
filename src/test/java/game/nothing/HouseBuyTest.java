package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J13: buy a piece of furniture by category with coin; it stands where the cursor put it. */
public class HouseBuyTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aChairBoughtWithCoinStandsInTheHouse() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterHouse(server.getPort(), "hana");
        int column = GameMidlet.player.x / 24;
        Emulator.key(Emulator.RIGHT_SOFT); // the house menu
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Decorate house"
        Emulator.key(Emulator.LEFT_SOFT); // "Buy furniture"
        Emulator.key(Emulator.LEFT_SOFT); // category "Chair"
        Emulator.key(Emulator.LEFT_SOFT); // the wooden chair, now carried at the cursor
        Emulator.waitFor("placing", () -> MapEditorScreen.placingItem);
        Emulator.key(-4); // one cell to the right of the player
        Emulator.key(Emulator.FIRE); // buy here
        Emulator.waitFor("the price", () -> Game.dialog != null);
        Emulator.key(Emulator.FIRE); // 100 coin
        Emulator.waitFor("the chair in the house", () -> chair() != null);
        assertEquals(column + 1, chair().x / 24);
    }

    private static MapTile chair() {
        for (int i = 0; i < World.objects.size(); i++) {
            if (World.objects.elementAt(i) instanceof MapTile && ((MapTile) World.objects.elementAt(i)).tileId == 1) {
                return (MapTile) World.objects.elementAt(i);
            }
        }
        return null;
    }
}
