package game.nothing;

import static org.junit.Assert.assertTrue;

import game.nothing.main.Game;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J15: a table reached after a visit to a city draws its room, soft keys included, not the city's map. */
public class RoomPaintTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void theRoomAfterTheCityPaintsItsSoftKeys() throws Exception {
        server.start(0);
        server.serveInBackground();
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN); // through the city
        Lobbies.sitAtFirstTable();
        Image screen = Image.createImage(Game.screenWidth, Game.screenHeight);
        Game.currentScreen.paint(screen.getGraphics());
        int[] bar = new int[Game.screenWidth];
        screen.getRGB(bar, 0, Game.screenWidth, 0, Game.screenHeight - Game.softKeyHeight / 2, Game.screenWidth, 1);
        boolean labelled = false; // a filled map is one colour; the bar has its labels
        for (int i = 0; i < bar.length; i++) {
            labelled |= bar[i] != bar[0];
        }
        assertTrue("the soft-key bar and its labels are drawn", labelled);
    }
}
