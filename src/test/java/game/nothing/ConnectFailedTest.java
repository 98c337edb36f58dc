/*
 * Runs the real MIDlet against an address where nothing listens, and checks that Login shows the
 * connect-failed text and that closing it returns to the login menu.
 */
package game.nothing;

import game.nothing.main.Game;

import java.net.ServerSocket;

import org.junit.Test;

/** J2, error path: with no server at the address, Login shows the connect-failed text on the login menu. */
public class ConnectFailedTest {
    @Test
    public void loginWithoutAServerShowsConnectFailed() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system, and the try closes it again, so nobody
        // listens there when the MIDlet connects.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Emulator.start("127.0.0.1:" + port);
        Emulator.waitFor("the login menu", () -> Game.currentScreen != null && Game.currentScreen == MainMenuScreen.instance);
        Emulator.key(Emulator.FIRE);
        Emulator.type("alice");
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the connect-failed text", () -> Strings.connectFailed.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the message closed on the login menu", () -> Game.dialog == null && Game.currentScreen == MainMenuScreen.instance);
    }
}
