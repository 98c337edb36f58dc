package game.nothing;

import static org.junit.Assert.assertEquals;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J6: A sends the tapped B a gift from the gift list, paying in coin (58): B is told (36), A's coin drops and A's map plays the handover. */
public class GiftTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void giftPaidInCoinReachesTheOtherPlayer() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = PlayerMenu.meet(server.getPort(), "alice", "bob");
        MapUnit alice = GameMidlet.player;
        MapUnit seen = World.findUnit(bob.id);
        int coin = alice.getValue();

        PlayerMenu.open();
        PlayerMenu.pick(PlayerMenu.PLAYER);
        PlayerMenu.pick(PlayerMenu.GIFT);
        Emulator.waitFor("the gift list", () -> Game.currentScreen == ListMenu.instance && ListMenu.instance.middleItem instanceof ItemInfoButton);
        Sprite rose = Badges.getItem((short) 3011); // the first gift of the stand-in's catalogue
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the price box", () -> Game.dialog != null);
        Emulator.key(Emulator.FIRE); // the first price: coin

        DataInputStream gift = bob.expect(36);
        assertEquals(alice.id, gift.readInt());
        assertEquals(bob.id, gift.readInt());
        assertEquals(rose.kind, gift.readShort());
        Emulator.waitFor("alice's coin less the rose's price", () -> alice.getValue() == coin - rose.bounds[0]);
        Emulator.waitFor("the handover on alice's map", () -> alice.actionState == 9 && seen.actionState == 8);
    }
}
