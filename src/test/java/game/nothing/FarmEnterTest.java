package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J14: from the city board's "Farm" the farm loads (images, plots, tree info cached) and shows its plots and animals. */
public class FarmEnterTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void theBoardsFarmOpensTheOwnFarm() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterFarm(server.getPort(), "hana");
        assertEquals(10, FarmScreen.cellLists[0].size());
        assertNotNull(MathUtil.loadRecord("avatarTreeInfoFarm"));
        assertEquals(2, FarmCache.treeTypes.length);
    }
}
