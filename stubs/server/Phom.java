package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Phom at a table (game code 7). The stand-in deals nine cards to each player and a tenth to the
 * first, keeps the draw pile, hands and discards, and accepts each eat, lay-down and addition the
 * client sends (the client checks them). Once every player's row on the table holds four discards
 * the hands are ranked by the points left in them (no meld laid: burned, -2). A player whose
 * discard was eaten has one fewer in its row and so gets another turn, as the client offers its
 * lay-down and its additions by its row.
 * Messages (after the two room bytes): 20 deal {byte seconds, 9 cards, int first, int next},
 * 63 drawn card {byte}, 21 discard {int next, int discarder, byte card, byte place in the discarder's row},
 * 49 turn {int id, int next}, 64 eat {int next, bool ok, [byte picked count if ok], byte the next
 * player's row size}, 65 lay down {int id, bool ok, bool finished, 4 ints, cards with -1 between melds},
 * 67 addition {bool ok, byte card}, 68 rearrangement {byte 0},
 * 51 result {4 ids by seat, 4 ranks, each seat's cards left, -1 between seats}.
 */
public final class Phom implements Lobby.TableGame {
    /** Seconds a turn lasts (sent in the deal); tests of the client's timeout shorten it. */
    public static int turnSeconds = Lobby.TURN_SECONDS;

    private static final class State {
        List<GameServer.Client> order;
        List<List<Byte>> hands = new ArrayList<List<Byte>>();
        List<Byte> pile = new ArrayList<Byte>();
        /**
         * Each player's discards still on the table, as the client keeps them: an eaten card's place
         * takes the last discard of the player after the eater (the 49's second id), or is emptied
         * when that player is the discarder or has none.
         */
        List<List<Byte>> rows = new ArrayList<List<Byte>>();
        /** Who made the last discard. */
        int discarder;
        boolean[] laid;
        int turn;
        /** The last discarded card, which the next player may eat, or -1. */
        int lastDiscard = -1;
    }

    /** The card's points as the client's Phom table counts them (Mover(id, true)). */
    static int points(int card) {
        int[] table = {11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        return table[card / 4] + 1;
    }

    public void start(Lobby.Table table) throws IOException {
        State s = new State();
        s.order = Lobby.players(table);
        s.laid = new boolean[s.order.size()];
        for (int i = 0; i < 52; i++) {
            s.pile.add((byte) i);
        }
        Collections.shuffle(s.pile, table.lobby.server.random);
        for (int p = 0; p < s.order.size(); p++) {
            List<Byte> hand = new ArrayList<Byte>();
            for (int i = 0; i < 9; i++) {
                hand.add(s.pile.remove(0));
            }
            s.hands.add(hand);
            s.rows.add(new ArrayList<Byte>());
        }
        s.turn = 0;
        for (int p = 0; p < s.order.size(); p++) {
            if (!table.firstGame && s.order.get(p).id == table.lastWinner) {
                s.turn = p;
            }
        }
        table.state = s;
        int next = (s.turn + 1) % s.order.size();
        for (int p = 0; p < s.order.size(); p++) {
            GameServer.Out o = table.out(20);
            o.out.writeByte(turnSeconds);
            for (byte card : s.hands.get(p)) {
                o.out.writeByte(card);
            }
            o.out.writeInt(s.order.get(s.turn).id);
            o.out.writeInt(s.order.get(next).id);
            s.order.get(p).send(o);
        }
        draw(table, s);
    }

    /** The player on turn takes the top of the pile. */
    private static void draw(Lobby.Table table, State s) throws IOException {
        s.lastDiscard = -1;
        if (s.pile.isEmpty()) {
            return;
        }
        byte card = s.pile.remove(0);
        s.hands.get(s.turn).add(card);
        GameServer.Out o = table.out(63);
        o.out.writeByte(card);
        s.order.get(s.turn).send(o);
    }

    public void handle(Lobby.Table table, GameServer.Client client, byte op, DataInputStream in) throws IOException {
        State s = (State) table.state;
        int me = s == null ? -1 : s.order.indexOf(client);
        if (me < 0) {
            return;
        }
        int next = (s.turn + 1) % s.order.size();
        switch (op) {
            case 63: // draw instead of eating
                if (me == s.turn) {
                    draw(table, s);
                }
                return;
            case 64: { // eat the last discard: 5 picked cards (-1 padded), byte 1 run / 0 set
                int picked = 0;
                for (int i = 0; i < 5; i++) {
                    picked += in.readByte() != -1 ? 1 : 0;
                }
                in.readByte();
                boolean ok = me == s.turn && s.lastDiscard >= 0 && s.discarder != me;
                if (ok) {
                    s.hands.get(me).add((byte) s.lastDiscard);
                    List<Byte> row = s.rows.get(s.discarder);
                    List<Byte> owner = s.rows.get(next);
                    // HandBoard.onTakeResult: the eaten card was the discarder's last
                    row.remove(row.size() - 1);
                    if (next != s.discarder && !owner.isEmpty()) {
                        row.add(owner.remove(owner.size() - 1));
                    }
                    s.lastDiscard = -1;
                }
                GameServer.Out o = table.out(64);
                o.out.writeInt(s.order.get(next).id);
                o.out.writeBoolean(ok);
                if (ok) {
                    o.out.writeByte(picked);
                }
                // the row size of the player after the eater, where its next discard lands
                o.out.writeByte(s.rows.get(next).size());
                table.sendAll(o, null);
                return;
            }
            case 65: { // lay down: card bytes, 255 between groups (kept: the client splits its rows there)
                List<Byte> cards = new ArrayList<Byte>();
                while (in.available() > 0) {
                    cards.add(in.readByte());
                }
                s.hands.get(me).removeAll(cards);
                s.laid[me] = true;
                boolean finished = s.hands.get(me).isEmpty();
                GameServer.Out o = table.out(65);
                o.out.writeInt(client.id);
                o.out.writeBoolean(true);
                o.out.writeBoolean(finished);
                for (int i = 0; i < 4; i++) {
                    o.out.writeInt(0);
                }
                for (int i = 0; i < cards.size() && i < 12; i++) {
                    o.out.writeByte(cards.get(i));
                }
                table.sendAll(o, null);
                return;
            }
            case 67: { // add a card to a laid meld: the meld and the new card
                List<Byte> cards = new ArrayList<Byte>();
                while (in.available() > 0) {
                    cards.add(in.readByte());
                }
                byte card = -1;
                for (byte b : cards) {
                    if (s.hands.get(me).contains(b)) {
                        card = b;
                    }
                }
                s.hands.get(me).remove((Byte) card);
                GameServer.Out o = table.out(67);
                o.out.writeBoolean(card != -1);
                if (card != -1) {
                    o.out.writeByte(card);
                }
                table.sendAll(o, null);
                return;
            }
            case 68: { // rearrange a taken meld: always fine
                GameServer.Out o = table.out(68);
                o.out.writeByte(0);
                client.send(o);
                return;
            }
            case 21: { // discard: byte card
                byte card = in.readByte();
                if (me != s.turn) { // out of turn (a repeated timeout discard): ignored
                    return;
                }
                if (!s.hands.get(me).remove((Byte) card)) {
                    GameServer.Out o = table.out(21);
                    o.out.writeInt(client.id);
                    o.out.writeInt(client.id);
                    o.out.writeByte(-1);
                    client.send(o);
                    return;
                }
                s.lastDiscard = card;
                s.discarder = me;
                s.rows.get(me).add(card);
                // The turn goes to the next player whose row is not full (the client offers no
                // draw to a full row); when every row is full the round is over.
                boolean allFour = true;
                for (int i = 1; i <= s.order.size() && allFour; i++) {
                    next = (me + i) % s.order.size();
                    allFour = s.rows.get(next).size() >= 4;
                }
                GameServer.Out o = table.out(21);
                o.out.writeInt(s.order.get(next).id);
                o.out.writeInt(client.id);
                o.out.writeByte(card);
                o.out.writeByte(s.rows.get(me).size() - 1);
                table.sendAll(o, null);
                boolean over = s.pile.isEmpty();
                over |= allFour;
                if (over) {
                    result(table, s);
                    return;
                }
                s.turn = next;
                GameServer.Out turn = table.out(49);
                turn.out.writeInt(s.order.get(s.turn).id);
                turn.out.writeInt(s.order.get((s.turn + 1) % s.order.size()).id);
                table.sendAll(turn, null);
                return;
            }
        }
    }

    /** Ranks by the points left in each hand (lowest first); a hand with no meld laid is burned. */
    private static void result(Lobby.Table table, State s) throws IOException {
        int n = s.order.size();
        int[] score = new int[n];
        for (int p = 0; p < n; p++) {
            for (byte card : s.hands.get(p)) {
                score[p] += points(card);
            }
            if (!s.laid[p]) {
                score[p] += 1000;
            }
        }
        int[] rank = new int[n];
        for (int p = 0; p < n; p++) {
            for (int q = 0; q < n; q++) {
                if (score[q] < score[p] || score[q] == score[p] && q < p) {
                    rank[p]++;
                }
            }
        }
        GameServer.Out o = table.out(51);
        for (int seat = 0; seat < 4; seat++) {
            GameServer.Client c = seat < table.seats.length ? table.seats[seat] : null;
            o.out.writeInt(c == null ? -1 : c.id);
        }
        int winner = -1;
        for (int seat = 0; seat < 4; seat++) {
            int p = seat < table.seats.length && table.seats[seat] != null ? s.order.indexOf(table.seats[seat]) : -1;
            o.out.writeInt(p < 0 ? -1 : s.laid[p] ? rank[p] : -2);
            if (p >= 0 && rank[p] == 0) {
                winner = s.order.get(p).id;
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            int p = seat < table.seats.length && table.seats[seat] != null ? s.order.indexOf(table.seats[seat]) : -1;
            if (p >= 0) {
                for (byte card : s.hands.get(p)) {
                    o.out.writeByte(card);
                }
            }
            if (seat < 3) {
                o.out.writeByte(-1);
            }
        }
        table.sendAll(o, null);
        for (int p = 0; p < n; p++) {
            int money = table.bet * (n - 1 - 2 * rank[p]);
            Lobby.pay(s.order.get(p), money);
            GameServer.Out m = table.out(52);
            m.out.writeInt(s.order.get(p).id);
            m.out.writeInt(money);
            m.out.writeUTF((money >= 0 ? "+" : "") + money);
            table.sendAll(m, null);
        }
        Lobby.finish(table, winner);
    }
}
