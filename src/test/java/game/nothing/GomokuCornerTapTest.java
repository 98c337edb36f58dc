/*
 * Starts a Gomoku table where bob moves first and sends his stone at (0, 0). Once the turn passes
 * to alice, it drags the board from the view's last pixel to its origin, then taps the view's
 * bottom-right corner twice. It reads bob's incoming moves until one is alice's and checks that it
 * landed on (19, 19).
 */
package game.nothing;

import static org.junit.Assert.assertArrayEquals;

import java.io.DataInputStream;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import server.GameServer;

/** J18: the board dragged to its bottom right limit; a tap on the view's last pixel picks point (19, 19), a second tap places it. */
public class GomokuCornerTapTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aTapOnTheViewsLastPixelPicksTheCornerPoint() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.playWithBob(server.getPort(), Lobbies.GOMOKU); // bob moves first
        Emulator.waitFor("the game", () -> RoomScreen.inGame && Game.currentScreen instanceof GomokuScreen);
        int alice = GameMidlet.player.id;
        FakeClient.Payload move = Lobbies.room();
        move.writeByte(0);
        move.writeByte(0);
        bob.send(21, move);
        Emulator.waitFor("bob's stone", () -> RoomScreen.instance.targetId == alice);
        Object board = Game.currentScreen;
        // The view's origin and size are private fields read by reflection; x and y sit one pixel
        // past the view's right and bottom edges.
        int left = (Integer) Lobbies.field(board, "viewOriginX"), top = (Integer) Lobbies.field(board, "viewOriginY");
        int x = left + (Integer) Lobbies.field(board, "viewWidth"), y = top + (Integer) Lobbies.field(board, "viewHeight");
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(x - 1, y - 1);
        // The pauses give the MIDlet time to handle each pointer event before the next one.
        Thread.sleep(120);
        display.pointerDragged(left, top);
        Thread.sleep(120);
        display.pointerReleased(left, top);
        Thread.sleep(120);
        PlayerMenu.tap(x, y);
        PlayerMenu.tap(x, y);
        while (true) {
            DataInputStream in = bob.expect(21);
            // Two room bytes come before the mover's id; moves made by bob himself are skipped.
            in.skipBytes(2);
            if (in.readInt() == alice) {
                assertArrayEquals(new int[] {19, 19}, new int[] {in.readByte(), in.readByte()});
                return;
            }
        }
    }
}
