/*
 * Enters hana's house, chooses "Message" from the house menu, types "hi" and confirms it. It then
 * polls the server's record of the house until its text equals "hi".
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.Houses;

/** J13: the owner writes the house text ("Message", -75). */
public class HouseTextTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void theHouseTextIsSaved() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterHouse(server.getPort(), "hana");
        Emulator.key(Emulator.RIGHT_SOFT); // the house menu: Go home, Decorate house, Message, Close
        // Two DOWN presses move from the first entry to the third, so any change to the menu order
        // would open a different entry.
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT); // "Message"
        Emulator.type("hi");
        Emulator.key(Emulator.LEFT_SOFT);
        // The wait reads the server's house object directly, so it passes only once the text has
        // arrived and been stored.
        Emulator.waitFor("the text saved", () -> "hi".equals(Houses.houseOf(server, GameMidlet.player.id).text));
        assertEquals("hi", Houses.houseOf(server, GameMidlet.player.id).text);
    }
}
