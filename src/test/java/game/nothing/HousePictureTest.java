package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Houses;

/** J13: a painting carried in a house whose top row has a floor cell outlines the places it may hang. */
public class HousePictureTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aPaintingIsCarriedOverATopRowFloorCell() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "hana");
        Houses.houseOf(server, GameMidlet.player.id).tiles[1] = 0; // floor in the top row
        Emulator.key(PlayerMenu.LEFT); // "Houses"
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the house", () -> Game.currentScreen != null && Game.currentScreen == MapEditorScreen.instance);
        Emulator.key(Emulator.RIGHT_SOFT); // the house menu
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Decorate house"
        Emulator.key(Emulator.LEFT_SOFT); // "Buy furniture"
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // category "Picture"
        Emulator.key(Emulator.LEFT_SOFT); // the painting, carried at the cursor
        Emulator.waitFor("placing", () -> MapEditorScreen.placingItem);
        MapEditorScreen.instance.paintOverlay(Image.createImage(Game.screenWidth, Game.screenHeight).getGraphics());
    }
}
