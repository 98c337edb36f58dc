/*
 * Bob holds card 0 and opens with it (21 carrying count 1 and card 0). The emulated player then
 * skips with the right soft key and confirms the question. Bob must receive 49 carrying the
 * passer's id, his own id and a true new-round flag, and the screen's turnId must move back to
 * bob.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J16 pass: after the other player's play the player skips; the turn and the table go back to the other player. */
public class TienLenPassTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void passMovesTheTurn() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.readyAtBobsTable(server.getPort(), Lobbies.TIEN_LEN);
        int me = GameMidlet.player.id;
        // With these arguments card 0 goes to bob, who plays it below; TienLenPlayTest passes 0, 1
        // to give it to the player instead.
        Lobbies.dealCardTo(server, 0, 0);
        bob.send(20, Lobbies.room());
        // Bob waits for his copy of the deal, so his opening play cannot arrive before the game
        // has started.
        bob.expect(20);
        FakeClient.Payload open = Lobbies.room();
        open.writeByte(1);
        open.writeByte(0); // the three of spades
        bob.send(21, open);
        LineupScreen screen = LineupScreen.getInstance();
        // turnId is private to LineupScreen and is read through Lobbies.field; the skip key is
        // pressed only once the turn is the player's.
        Emulator.waitFor("the player's turn", () -> Integer.valueOf(me).equals(Lobbies.field(screen, "turnId")));
        Emulator.key(Emulator.RIGHT_SOFT); // Skip
        Emulator.waitFor("the skip question", () -> Game.dialog != null);
        Emulator.key(Emulator.FIRE);
        DataInputStream pass = bob.expect(49);
        pass.readShort();
        // The 49 layout after the short is the passer's id, then the id of the player who moves
        // next, then the new-round flag.
        assertEquals(me, pass.readInt());
        assertEquals(bob.id, pass.readInt());
        assertTrue("a new round", pass.readBoolean());
        Emulator.waitFor("bob's turn", () -> Integer.valueOf(bob.id).equals(Lobbies.field(screen, "turnId")));
    }
}
