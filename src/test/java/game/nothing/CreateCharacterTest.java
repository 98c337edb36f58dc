/*
 * Logs a new account in through the real MIDlet, steps the character-creation screen to a
 * different cloth, and checks that the character arrives in the city wearing that cloth and the
 * chosen pant. A second raw client then enters the same city and reads the MIDlet's player from
 * the server's op 50 reply. This shows that the server stored the items the MIDlet sent.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J9: a new account makes its character (another cloth than offered) and arrives in the city wearing it. */
public class CreateCharacterTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void newAccountArrivesWearingTheChosenCharacter() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.start("127.0.0.1:" + server.getPort());
        Emulator.waitFor("the login menu", () -> Game.currentScreen != null && Game.currentScreen == MainMenuScreen.instance);
        Emulator.key(Emulator.FIRE);
        Emulator.type("carol");
        Emulator.key(Emulator.DOWN);
        Emulator.type("secret");
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("character creation", () -> Game.currentScreen instanceof ItemSelectScreen);

        // row 3 is the cloth: step to the next one
        short before = worn(20);
        // Three DOWN presses move the selection from the first row to the cloth row.
        for (int i = 0; i < 3; i++) {
            Emulator.key(Emulator.DOWN);
        }
        // Each poll presses RIGHT once, so the cloths are stepped through until the worn kind
        // differs from the starting one. The 20-second waitFor limit bounds the search.
        Emulator.waitFor("another cloth", () -> {
            Emulator.key(PlayerMenu.RIGHT);
            return worn(20) != before;
        });
        // Both slots are read after the change; the pant stays as dealt and is checked later too.
        short cloth = worn(20);
        short pant = worn(10);

        Emulator.key(Emulator.FIRE); // done
        Emulator.waitFor("the city board", () -> Game.currentScreen instanceof BoardScreen);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the city", () -> Game.currentScreen instanceof CityScreen);
        assertEquals(cloth, worn(20));
        assertEquals(pant, worn(10));

        // another player in the city sees the character as made
        FakeClient bob = new FakeClient(server.getPort()).login("bob");
        // Op 50 with the city's type, kind 0 and point 0,0 enters bob into the city, as
        // Emulator.joinCity does.
        FakeClient.Payload p = FakeClient.payload();
        p.writeByte(CityScreen.cityType);
        p.writeByte(0);
        p.writeShort(0);
        p.writeShort(0);
        bob.send(50, p);
        DataInputStream in = bob.expect(50);
        // The reply is read by position: the test expects the MIDlet's player as the first entry,
        // followed by its name, five skipped bytes, and a count byte then that many item kinds.
        in.skipBytes(6);
        in.readShort();
        assertEquals(GameMidlet.player.id, in.readInt());
        in.readUTF();
        in.skipBytes(5);
        java.util.List<Short> items = new java.util.ArrayList<Short>();
        for (int n = in.readByte(); n > 0; n--) {
            items.add(in.readShort());
        }
        assertEquals(true, items.contains(cloth) && items.contains(pant));
        bob.close();
    }

    /** The item the MIDlet's player wears in this slot (10 pant, 20 cloth), or -1. */
    private static short worn(int slot) {
        FrameSprite item = Badges.findEquipped(GameMidlet.player.items, slot);
        return item == null ? -1 : item.kind;
    }
}
