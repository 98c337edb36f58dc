package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J14: a friend's farm is visited from the player's menu (another's is refused); there the guard dog chases the visitor, bites and sends them back to the board. */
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
        FakeClient owner = PlayerMenu.meet(server.getPort(), "hana", "bo");
        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.PLAYER);
        PlayerMenu.pick(PlayerMenu.FARM); // not a friend yet: refused
        PlayerMenu.dismiss(Strings.cannotEnterOtherFarm);
        PlayerMenu.befriend(owner.id, GameMidlet.player.id);
        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.PLAYER);
        PlayerMenu.pick(PlayerMenu.FARM);
        Emulator.waitFor("bo's farm", () -> Game.currentScreen == FarmScreen.getInstance() && FarmScreen.farmId == owner.id);
        Emulator.waitFor("the bite", () -> Strings.bittenByDog.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("back on the board", () -> Game.currentScreen == BoardScreen.getInstance());
        owner.close();
    }
}
