/*
 * Has bob host a dice round in which alice puts one chip on face 0 and finishes. On her move turn
 * she shifts that chip to face 1, checks the op 65 message bob receives, and derives the payout
 * from the dice in op 37. It then checks that payout against her results entry and her speech
 * bubble.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J21: alice moves her bet to another face on her turn; the round then rolls and she sees her payout. */
public class DiceMoveTest {
    /**
     * The joystick's right key code, for which Emulator has no constant.
     */
    private static final int RIGHT = -4;
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aMovedBetIsRolledAndPaid() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.playWithBob(server.getPort(), Lobbies.DICE); // bob hosts
        Emulator.waitFor("the open round", () -> RoomScreen.inGame && RoomScreen.instance.middleItem != null);
        Emulator.key(Emulator.FIRE); // a chip on face 0
        Emulator.key(Emulator.RIGHT_SOFT); // done
        // The relayed bets (21) and then op 100 come before alice's move turn, and that turn opens
        // the right soft key.
        bob.expect(21);
        bob.expect(100);
        Emulator.waitFor("alice's turn to move a bet", () -> RoomScreen.instance.rightItem != null);
        Emulator.key(Emulator.FIRE); // from face 0
        Emulator.key(RIGHT);
        Emulator.key(Emulator.FIRE); // to face 1
        DataInputStream moved = bob.expect(65);
        moved.skipBytes(2);
        assertEquals(1, moved.readByte()); // alice's seat
        assertEquals(0, moved.readByte());
        assertEquals(1, moved.readByte());
        assertEquals(1, moved.readByte()); // one chip on face 1
        DataInputStream dice = bob.expect(37);
        dice.skipBytes(2);
        int shown = 0;
        for (int d = 0; d < 3; d++) {
            shown += dice.readByte() == 1 ? 1 : 0;
        }
        // There is one chip at 100 on face 1. If two dice show 1, the win is 2 × 100 = 200. If
        // none show 1, it is −1 × 100 = −100.
        int won = (shown > 0 ? shown : -1) * 100;
        Emulator.waitFor("the payout", () -> Lobbies.field(RoomScreen.instance, "results") != null);
        // Index 1 of the results is alice's seat, the same seat the move message reported.
        assertEquals(won, ((int[]) Lobbies.field(RoomScreen.instance, "results"))[1]);
        assertEquals(won + " ", Lobbies.bubble(GameMidlet.player.id));
    }
}
