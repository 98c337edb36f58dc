package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Houses;

/** J13: a second player visits the house (-65): it sees the furniture, and the owner sees the visitor (76). */
public class HouseVisitTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aVisitorSeesTheChairAndTheOwnerSeesTheVisitor() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "hana");
        Houses.houseOf(server, GameMidlet.player.id).pieces.add(new Houses.Piece(1, 3, 5, 0));
        Emulator.key(-3); // "Houses"
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the house", () -> game.nothing.main.Game.currentScreen == MapEditorScreen.instance && MapEditorScreen.instance != null);
        FakeClient friend = new FakeClient(server.getPort()).login("bo");
        FakeClient.Payload visit = FakeClient.payload();
        visit.writeInt(GameMidlet.player.id);
        friend.send(-65, visit);
        DataInputStream house = friend.expect(-65);
        house.readByte();
        assertEquals(GameMidlet.player.id, house.readInt());
        house.skipBytes(house.readShort() + 1); // tiles, width
        assertEquals(1, house.readShort());
        assertEquals(1, house.readShort()); // the chair at (3, 5)
        assertEquals(3, house.readByte());
        assertEquals(5, house.readByte());
        Emulator.waitFor("the visitor", () -> Board2.findUnit(friend.id) != null);
        friend.close();
    }
}
