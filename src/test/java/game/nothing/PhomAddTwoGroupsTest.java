package game.nothing;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J17: bob lays down a set and a run; his card that fits both is added to the first group alone. */
public class PhomAddTwoGroupsTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aCardThatFitsTwoGroupsJoinsTheFirst() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.readyAtBobsTable(server.getPort(), Lobbies.PHOM);
        byte card = PhomHands.seed(server, p -> p.get(0) / 4 <= 9).get(0); // bob's first card
        bob.send(20, Lobbies.room());
        bob.expect(63);
        Emulator.waitFor("nine cards in hand", () -> PhomHands.hand()[8].id != -1);
        FakeClient.Payload set = Lobbies.room(), run = Lobbies.room(), add = Lobbies.room();
        for (int i = 1; i < 4; i++) {
            set.writeByte(card / 4 * 4 + (card + i) % 4); // the card's rank in the other suits
            run.writeByte(card + 4 * i); // the next three ranks in the card's suit
        }
        bob.send(65, set);
        bob.expect(65);
        bob.send(65, run);
        bob.expect(65);
        int row = RoomScreen.indexOfPlayer(bob.id);
        Emulator.waitFor("bob's two groups", () -> PhomHands.laid(row) == 6);
        add.writeByte(card);
        bob.send(67, add);
        bob.expect(67);
        Emulator.waitFor("the card added", () -> PhomHands.laid(row) > 6);
        Thread.sleep(300);
        assertEquals(7, PhomHands.laid(row));
        assertEquals(card, ((int[][]) Lobbies.field(HandBoard.getInstance(), "rowTiles"))[row][3]);
    }
}
