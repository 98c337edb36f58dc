/*
 * Plays four turns of a seeded Phom round between the emulated MIDlet (alice) and the scripted
 * bob. Bob's nine dealt cards hold three of pile card 18's rank, and alice's nine hold three of
 * card 9's rank. Each turn bob discards a card outside his rank, and alice takes from the pile and
 * discards a loose card. On turn 4 bob sends his three-card meld and then all four cards to add,
 * and alice lays her set. After a type-51 message both speech bubbles show 100, the rank-0 seat
 * with +100 and the other with -100.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import game.nothing.main.GameMidlet;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** J17 a round: the player draws each turn, lays its set down; the other lays down and adds a card; both see the ranking. */
public class PhomRoundTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void playsARoundToTheRanking() throws Exception {
        server.start(0);
        server.serveInBackground();
        FakeClient bob = Lobbies.join(server.getPort(), "bob", Lobbies.PHOM, "");
        bob.expect(8);
        Lobbies.toZones(server.getPort(), "alice", Lobbies.PHOM);
        Lobbies.sitAtFirstTable();
        int me = GameMidlet.player.id;
        Emulator.key(Emulator.FIRE); // ready
        bob.expect(16);
        // bob (first, ten cards) holds a four of a kind: he lays down three and adds the fourth; the player holds three of a kind
        List<Byte> pile = PhomHands.seed(server, p -> PhomHands.ofRank(p, 0, 9, p.get(18) / 4) == 3
                && PhomHands.ofRank(p, 9, 18, p.get(9) / 4) == 3);
        // quad is the rank bob holds four of once card 18 joins his nine dealt cards.
        int quad = pile.get(18) / 4;
        // bobs mirrors bob's hand so the test can choose his plays: cards 0..8 plus card 18 make
        // ten.
        List<Byte> bobs = new ArrayList<Byte>(pile.subList(0, 9));
        bobs.add(pile.get(18));
        bob.send(20, Lobbies.room());
        bob.expect(63);
        HandBoard board = HandBoard.getInstance();
        for (int turn = 1; turn <= 4; turn++) {
            if (turn > 1) {
                // Bob draws from turn 2 on; the card returned is kept in bobs.
                bobs.add(PhomHands.draw(bob));
            }
            if (turn == 4) {
                FakeClient.Payload meld = Lobbies.room(), add = Lobbies.room();
                // add gets every card of rank quad, while meld stops growing once it reaches five
                // bytes.
                for (byte c : bobs.stream().filter(c -> c / 4 == quad).toArray(Byte[]::new)) {
                    add.writeByte(c); // the meld and the new card
                    if (meld.bytes().length < 5) {
                        meld.writeByte(c);
                    }
                }
                bob.send(65, meld);
                bob.send(67, add);
                Emulator.waitFor("bob's meld of four", () -> PhomHands.laid(RoomScreen.indexOfPlayer(bob.id)) == 4);
            }
            FakeClient.Payload discard = Lobbies.room();
            // d is the first card outside rank quad, so bob never discards from his four.
            byte d = bobs.stream().filter(c -> c / 4 != quad).findFirst().get();
            bobs.remove((Byte) d);
            discard.writeByte(d);
            bob.send(21, discard);
            bob.expect(21);
            // Alice's offer is answered with Take each turn, so she draws rather than eats.
            Emulator.waitFor("the eat or take offer", () -> board.rightItem != null);
            Emulator.key(Emulator.RIGHT_SOFT); // Take
            Emulator.waitFor("the drawn card", () -> PhomHands.hand()[9].id != -1 && board.middleItem != RoomScreen.emptyMenu);
            if (turn == 4) {
                assertEquals(Strings.downPhom, board.middleItem.label);
                Emulator.key(Emulator.FIRE); // lay down
                Emulator.waitFor("the player's meld", () -> PhomHands.laid(RoomScreen.localIndex) == 3);
            }
            // loose picks an ungrouped card, so her set stays whole after it is laid.
            PhomHands.press(PhomHands.loose(), Emulator.UP);
            Emulator.key(Emulator.FIRE);
            bob.expect(21);
            Emulator.waitFor("the discard on the table", () -> PhomHands.hand()[9].id == -1 && !(Boolean) Lobbies.field(board, "discarding"));
        }
        bob.expect(51);
        Emulator.waitFor("the money", () -> Lobbies.bubble(me).contains("100") && Lobbies.bubble(bob.id).contains("100"));
        int[] ranks = (int[]) Lobbies.field(board, "rowRanks");
        int mine = ranks[RoomScreen.localIndex], his = ranks[RoomScreen.indexOfPlayer(bob.id)];
        // The two seats hold ranks 0 and 1, so they sum to 1 whoever wins.
        assertEquals(1, mine + his); // ranks 0 and 1
        // The rank-0 seat's bubble must start with +100 and the other seat's with -100.
        assertTrue(Lobbies.bubble(mine == 0 ? me : bob.id).startsWith("+100"));
        assertTrue(Lobbies.bubble(mine == 0 ? bob.id : me).startsWith("-100"));
    }
}
