package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tien Len at a table (game code 3). Cards are bytes rank * 4 + suit, rank 0 = "3" .. 12 = "2";
 * card 0 is the 3 of spades. The client checks each play (CardRules); the stand-in deals, keeps the
 * hands and the turn, clears the table when all others passed, and ranks by finishing order.
 * Messages (after the two room bytes): 20 deal {int first, byte seconds, byte n, n cards},
 * 21 play {int id, int next, byte n, n cards}, 49 pass {int id, int next, bool new round},
 * 51 result {byte n, n x (int id, byte rank, int money, int exp), int id, byte k, k cards left}.
 */
final class TienLen implements Lobby.TableGame {
    private static final class State {
        List<GameServer.Client> order;
        List<List<Byte>> hands = new ArrayList<List<Byte>>();
        boolean[] passed;
        List<Integer> finished = new ArrayList<Integer>();
        int turn;
        /** Who laid the cards on the table, or -1 when it is clear. */
        int lastPlayer = -1;
    }

    public void start(Lobby.Table table) throws IOException {
        State s = new State();
        s.order = Lobby.players(table);
        s.passed = new boolean[s.order.size()];
        List<Byte> deck = new ArrayList<Byte>();
        for (int i = 0; i < 52; i++) {
            deck.add((byte) i);
        }
        Collections.shuffle(deck, table.lobby.server.random);
        for (int p = 0; p < s.order.size(); p++) {
            s.hands.add(new ArrayList<Byte>(deck.subList(p * 13, p * 13 + 13)));
        }
        // The first game after a join is opened by the lowest card (the 3 of spades when dealt),
        // later games by the last winner.
        s.turn = -1;
        for (int p = 0; p < s.order.size(); p++) {
            if (!table.firstGame && s.order.get(p).id == table.lastWinner) {
                s.turn = p;
            }
        }
        if (s.turn < 0) {
            int lowest = 52;
            for (int p = 0; p < s.order.size(); p++) {
                int low = Collections.min(s.hands.get(p));
                if (low < lowest) {
                    lowest = low;
                    s.turn = p;
                }
            }
        }
        table.state = s;
        for (int p = 0; p < s.order.size(); p++) {
            GameServer.Out o = table.out(20);
            o.out.writeInt(s.order.get(s.turn).id);
            o.out.writeByte(Lobby.TURN_SECONDS);
            writeCards(o, s.hands.get(p));
            s.order.get(p).send(o);
        }
    }

    public void handle(Lobby.Table table, GameServer.Client client, byte op, DataInputStream in) throws IOException {
        State s = (State) table.state;
        if (s == null || s.order.get(s.turn) != client) {
            return;
        }
        switch (op) {
            case 21: { // a play: byte n, n cards
                List<Byte> cards = new ArrayList<Byte>();
                int n = in.readByte();
                for (int i = 0; i < n; i++) {
                    cards.add(in.readByte());
                }
                s.hands.get(s.turn).removeAll(cards);
                s.lastPlayer = s.turn;
                if (s.hands.get(s.turn).isEmpty()) {
                    s.finished.add(s.turn);
                }
                boolean over = s.order.size() - s.finished.size() <= 1;
                int next = over ? -1 : nextActive(s, s.turn);
                boolean newRound = !over && (next < 0 || next == s.turn);
                if (newRound) {
                    next = clearTable(s);
                }
                GameServer.Out o = table.out(21);
                o.out.writeInt(client.id);
                o.out.writeInt(next < 0 ? -1 : s.order.get(next).id);
                writeCards(o, cards);
                table.sendAll(o, null);
                if (over) {
                    result(table, s);
                    return;
                }
                if (newRound) {
                    sendPass(table, client.id, s.order.get(next).id, true);
                }
                s.turn = next;
                return;
            }
            case 49: { // a pass (or the turn timed out)
                boolean newRound = false;
                if (s.lastPlayer >= 0) {
                    s.passed[s.turn] = true;
                }
                int next = nextActive(s, s.turn);
                if (s.lastPlayer >= 0 && (next < 0 || next == s.lastPlayer)) {
                    next = clearTable(s);
                    newRound = true;
                } else if (next < 0) {
                    next = s.turn;
                }
                sendPass(table, client.id, s.order.get(next).id, newRound);
                s.turn = next;
                return;
            }
        }
    }

    /** Everyone may play again; the last player opens, or the one after if it has finished. */
    private static int clearTable(State s) {
        for (int i = 0; i < s.passed.length; i++) {
            s.passed[i] = false;
        }
        int opener = s.lastPlayer;
        s.lastPlayer = -1;
        if (s.finished.contains(opener)) {
            opener = nextActive(s, opener);
        }
        return opener;
    }

    /** The next player after from who still has cards and has not passed, or -1. */
    private static int nextActive(State s, int from) {
        int n = s.order.size();
        for (int k = 1; k <= n; k++) {
            int i = (from + k) % n;
            if (!s.finished.contains(i) && !s.passed[i]) {
                return i;
            }
        }
        return -1;
    }

    private static void sendPass(Lobby.Table table, int passer, int next, boolean newRound) throws IOException {
        GameServer.Out o = table.out(49);
        o.out.writeInt(passer);
        o.out.writeInt(next);
        o.out.writeBoolean(newRound);
        table.sendAll(o, null);
    }

    /** Ranks by finishing order, the last hand last; the bet moves from the low ranks to the high. */
    private static void result(Lobby.Table table, State s) throws IOException {
        int n = s.order.size();
        int loser = 0;
        for (int p = 0; p < n; p++) {
            if (!s.finished.contains(p)) {
                loser = p;
                s.finished.add(p);
            }
        }
        GameServer.Out o = table.out(51);
        o.out.writeByte(n);
        for (int rank = 0; rank < n; rank++) {
            GameServer.Client c = s.order.get(s.finished.get(rank));
            int money = table.bet * (n - 1 - 2 * rank);
            Lobby.pay(c, money);
            o.out.writeInt(c.id);
            o.out.writeByte(rank);
            o.out.writeInt(money);
            o.out.writeInt((n - rank) * 5);
        }
        o.out.writeInt(s.order.get(loser).id);
        writeCards(o, s.hands.get(loser));
        table.sendAll(o, null);
        Lobby.finish(table, s.order.get(s.finished.get(0)).id);
    }

    private static void writeCards(GameServer.Out o, List<Byte> cards) throws IOException {
        o.out.writeByte(cards.size());
        for (byte b : cards) {
            o.out.writeByte(b);
        }
    }
}
