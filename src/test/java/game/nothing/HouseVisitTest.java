package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Houses;

/** J13: from the own house's menu a player visits a friend's house (-65): it sees the furniture, and the owner sees the visitor (76). */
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
        FakeClient friend = new FakeClient(server.getPort()).login("hana");
        Houses.houseOf(server, friend.id).pieces.add(new Houses.Piece(1, 3, 5, 0));
        friend.send(-87, FakeClient.payload()); // hana is at home
        Emulator.enterHouse(server.getPort(), "bo");
        PlayerMenu.befriend(friend.id, GameMidlet.player.id);
        Emulator.key(Emulator.RIGHT_SOFT); // the house menu: Go home, Decorate house, Message, Visit your friend house, Close
        Emulator.key(Emulator.UP); // round to "Close"
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.LEFT_SOFT); // "Visit your friend house": the own house or the friends
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // the friends of this area
        Emulator.waitFor("the friends in this area", () -> Game.currentScreen == FriendList.instance && FriendList.entries != null
                && FriendList.entries.size() == 1);
        Emulator.key(Emulator.FIRE); // visit hana
        Emulator.waitFor("hana's house", () -> Integer.valueOf(friend.id).equals(Lobbies.field(MapEditorScreen.instance, "ownerId")));
        assertEquals(1, ((java.util.Vector) Lobbies.field(MapEditorScreen.instance, "mapItems")).size()); // the chair
        DataInputStream arrived = friend.expect(76);
        assertEquals(GameMidlet.player.id, arrived.readInt());
        friend.close();
    }
}
