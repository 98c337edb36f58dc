package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J5: picking the own city again on the city map offers its areas (free places); choosing one moves the player there (op 50). */
public class CityAreaTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void choosingAnAreaMovesThePlayer() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        FakeClient bob = new FakeClient(server.getPort()).login("bob");
        FakeClient.Payload enter = FakeClient.payload(); // bob waits in area 2 of alice's city
        enter.writeByte(CityScreen.cityType);
        enter.writeByte(2);
        enter.writeShort(0);
        enter.writeShort(0);
        bob.send(50, enter);
        bob.expect(50);

        Emulator.key(Emulator.LEFT_SOFT); // Menu: the city map
        Emulator.waitFor("the city map", () -> Game.currentScreen == BoardScreen.getInstance());
        Emulator.key(Emulator.FIRE); // the same city
        Emulator.waitFor("the area choice", () -> Game.currentScreen == ChoiceScreen.instance && Game.dialog == null);
        assertEquals(29, ChoiceScreen.instance.choices[2]);
        ChoiceScreen areas = ChoiceScreen.instance; // tap area 2 in the grid, then use it
        int cell = areas.cellHeight;
        PlayerMenu.tap(Game.centerX - (cell * areas.rows + 10) / 2 + 4 + 2 * cell + cell / 2, Game.centerY - cell * areas.columns / 2 + cell / 2);
        Emulator.waitFor("area 2 selected", () -> areas.state == 2);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("alice in area 2", () -> CityScreen.cityKind == 2 && Game.currentScreen == CityScreen.getInstance());
        assertEquals(GameMidlet.player.id, bob.expect(58).readInt());
    }
}
