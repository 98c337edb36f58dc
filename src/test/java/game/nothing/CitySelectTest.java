package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;

import server.CityList;
import server.GameServer;

/** J24: with a city list set, the login form leads to "Select City" (CitySelectScreen); choosing a city connects to that city's server. */
public class CitySelectTest {
    private final GameServer server = new GameServer();
    private CityList cities;

    @After
    public void stop() throws Exception {
        server.stop();
        cities.stop();
    }

    @Test
    public void choosingACityLogsInThere() throws Exception {
        server.start(0);
        server.serveInBackground();
        cities = new CityList("Harbour", server.getPort(), "*More\nHill:127.0.0.1:" + server.getPort() + "\r\n");
        Emulator.jadExtra = "city-list: " + cities.url() + "\n";
        Emulator.start("127.0.0.1:1"); // the default address leads nowhere: only the chosen city's does
        Emulator.waitFor("the login menu", () -> Game.currentScreen != null && Game.currentScreen == MainMenuScreen.instance);
        Emulator.key(Emulator.FIRE);
        Emulator.type("alice");
        Emulator.key(Emulator.DOWN);
        Emulator.type("secret");
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the city list", () -> CitySelectScreen.instance != null && Game.currentScreen == CitySelectScreen.instance);
        assertEquals("Harbour", game.nothing.main.GameMidlet.itemNames[0][0][1]);

        // open the second group, then tap its own title row: it closes and stays the selected group
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the second group open", () -> CitySelectScreen.instance.groupIndex == 1 && CitySelectScreen.instance.state == 1);
        Thread.sleep(300); // the view settles
        PlayerMenu.tap(Game.centerX, (Integer) Lobbies.field(CitySelectScreen.instance, "viewY") + BaseScreen.itemHeight * 3 / 2
                - (Integer) Lobbies.field(CitySelectScreen.instance, "scrollTarget"));
        Emulator.waitFor("the group closed", () -> !(Boolean) Lobbies.field(CitySelectScreen.instance, "expanded"));
        assertEquals(1, CitySelectScreen.instance.groupIndex);
        Emulator.key(Emulator.UP); // back to the first group

        Emulator.key(Emulator.FIRE); // opens the group "Cities" at its one city
        Emulator.waitFor("the city chosen", () -> CitySelectScreen.instance.state == 1);
        Emulator.key(Emulator.FIRE); // connects and logs in there
        Emulator.waitFor("character creation", () -> Game.currentScreen instanceof ItemSelectScreen);
    }
}
