/*
 * Runs one city session and checks each server message in turn. The map must show the signpost
 * sprite 846. A friendship between bob and carol must show badge 9 on bob. A beating sent by bob
 * must bring alice's energy to 90. The guide with id 2000000002 must offer two services: the first
 * throws rose 3011, which must land at alice's x, and the second opens a list panel of four shops
 * with one icon each. Each step waits for the MIDlet's state, so later steps depend on the earlier
 * ones having reached the map.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/**
 * J3: the city's server messages for units and menus: the map's signpost (53), a friend badge (66), the energy a beating
 * costs (67), the guide's services in the item menu (70, answered with 32), the rose it throws (68, 69) and its shops as a
 * menu with icons (72, answered with -77).
 */
public class CityUnitMessagesTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void unitMessagesReachTheMap() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterCity(server.getPort(), "alice");
        Emulator.waitFor("the signpost", () -> onMap(MapSprite.class) != null && ((MapSprite) onMap(MapSprite.class)).spriteId == 846);

        FakeClient bob = Emulator.joinCity(server.getPort(), "bob");
        FakeClient carol = Emulator.joinCity(server.getPort(), "carol");
        FakeClient.Payload ask = FakeClient.payload();
        ask.writeInt(carol.id);
        // Bob sends -21 with carol's id as the request, and carol receives it as 34.
        bob.send(-21, ask);
        carol.expect(34);
        FakeClient.Payload accept = FakeClient.payload();
        accept.writeInt(bob.id);
        // Carol accepts by sending -21 with bob's id back, which makes the two of them friends and
        // gives bob the badge seen on alice's map.
        carol.send(-21, accept);
        Emulator.waitFor("bob's friend badge", () -> World.findUnit(bob.id) != null && World.findUnit(bob.id).badgeId == 9);

        FakeClient.Payload beat = FakeClient.payload();
        beat.writeInt(GameMidlet.player.id);
        beat.writeShort(100);
        // Op 59 carries the target's id and 100, the same value that BeatKissTest sees for a
        // beating.
        bob.send(59, beat);
        Emulator.waitFor("alice's energy", () -> GameMidlet.player.energy == 90);

        PlayerMenu.talkTo(2000000002);
        Emulator.waitFor("the guide's services", () -> Game.currentScreen == ItemMenu.instance && Lobbies.size(ItemMenu.instance, "items") == 2);
        PlayerMenu.pick(0); // "Throw me a rose"
        Emulator.waitFor("the rose thrown to alice", () -> onMap(Missile.class) != null && ((Missile) onMap(Missile.class)).itemId == 3011);
        Missile rose = (Missile) onMap(Missile.class);
        // The rose counts as caught only when its phase reaches 4 and its x matches alice's.
        Emulator.waitFor("the rose caught", () -> rose.phase == 4 && rose.x == GameMidlet.player.x);

        PlayerMenu.talkTo(2000000002);
        Emulator.waitFor("the guide's services", () -> Game.currentScreen == ItemMenu.instance);
        PlayerMenu.pick(1); // "Shops"
        Emulator.waitFor("the shops with icons", () -> Game.listPanel.showing && Lobbies.size(Game.listPanel, "items") == 4);
        // One icon per shop: the icon array has the same length as the four items.
        assertEquals(4, ((short[]) Lobbies.field(Game.listPanel, "itemIcons")).length);
    }

    /**
     * Returns the first object of the given class in World.objects order, or null if there is
     * none. This is why each wait checks for null before it casts.
     */
    private static Object onMap(Class<?> kind) {
        for (int i = 0; i < World.objects.size(); ++i) {
            if (kind.isInstance(World.objects.elementAt(i))) {
                return World.objects.elementAt(i);
            }
        }
        return null;
    }
}
