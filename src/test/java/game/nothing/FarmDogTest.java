package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J14: on another player's farm the guard dog chases the visitor, bites and sends them back to the board. */
public class FarmDogTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void theDogBitesAVisitorAndSendsThemBack() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient owner = new FakeClient(server.getPort()).login("bo");
        Emulator.enterCity(server.getPort(), "hana");
        // no menu of the client visits a farm yet (sendIntValue61 has no caller): the visit is asked directly
        RoomSender.getInstance().sendIntValue61(owner.id);
        Emulator.waitFor("bo's farm", () -> Game.currentScreen == FarmScreen.getInstance() && FarmScreen.farmId == owner.id);
        Emulator.waitFor("the bite", () -> Strings.bittenByDog.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("back on the board", () -> Game.currentScreen == BoardScreen.getInstance());
        owner.close();
    }
}
