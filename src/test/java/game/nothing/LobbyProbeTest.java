package game.nothing;

import java.io.DataInputStream;
import game.nothing.main.Game;
import org.junit.After;
import org.junit.Test;
import server.GameServer;

public class LobbyProbeTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    static void show(String s) {
        System.out.println(s + ": screen=" + Game.currentScreen + " dialog=" + Game.dialog + " active=" + Game.activeScreen + " list=" + (Game.listPanel != null && Game.listPanel.showing)
           + " mid=" + (Game.currentScreen == null || Game.currentScreen.middleItem == null ? null : Game.currentScreen.middleItem.label)
           + " left=" + (Game.currentScreen == null || Game.currentScreen.leftItem == null ? null : Game.currentScreen.leftItem.label)
           + " right=" + (Game.currentScreen == null || Game.currentScreen.rightItem == null ? null : Game.currentScreen.rightItem.label));
    }

    @Test
    public void probe() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.TIEN_LEN, "");
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.TIEN_LEN);
        show("zones");
        Lobbies.sitAtFirstTable();
        show("table");
        DataInputStream j = bob.expect(12);
        System.out.println("bob saw join seat " + j.readByte() + " id " + j.readInt());
        Thread.sleep(1500);
        MapUnit me = RoomScreen.findPlayer(game.nothing.main.GameMidlet.player.id);
        System.out.println("me state " + me.state + " move " + me.moveState + " x " + me.x + "," + me.y + " t " + me.targetX + "," + me.targetY);
        Emulator.key(Emulator.FIRE);
        DataInputStream r = bob.expect(16);
        System.out.println("bob saw ready " + r.readInt() + " " + r.readBoolean());
        Thread.sleep(500);
        show("readied");
        bob.send(20, Lobbies.room());
        DataInputStream d = bob.expect(20);
        d.readByte(); d.readByte();
        System.out.println("deal first " + d.readInt());
        Thread.sleep(2000);
        show("dealt");
        LineupScreen ls = LineupScreen.getInstance();
        System.out.println("items " + ((java.util.Vector) Lobbies.field(ls, "items")).size());
    }
}
