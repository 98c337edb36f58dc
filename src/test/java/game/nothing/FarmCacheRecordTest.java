package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J14: a cached farm record cut short after its count is read again from the server, and the farm opens. */
public class FarmCacheRecordTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aTruncatedFarmRecordIsRequestedAgain() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "hana");
        MathUtil.saveRecord("avatarDataFarm", new byte[] {1}); // the count, then nothing
        Emulator.key(Emulator.DOWN);
        Emulator.key(PlayerMenu.RIGHT);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the farm", () -> Game.currentScreen != null && Game.currentScreen == FarmScreen.getInstance());
        assertEquals(10, FarmScreen.cellLists[0].size());
        assertEquals(9 + 2, MathUtil.loadRecord("avatarDataFarm").length); // saved whole with the server's slot
    }
}
