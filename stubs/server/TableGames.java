package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Gomoku (game code 1), Chinese chess (5), Diamond (21) and the dice game (22) at a table, in the
 * layouts of the client's BoardGamePacketHandler, GameMessageHandler and DicePacketHandler. Every message
 * but the results 37 of Gomoku and chess starts with the two room bytes.
 */
final class TableGames {
    private TableGames() {
    }

    static void register() {
        Lobby.GAMES.put(1, new Duel());
        Lobby.GAMES.put(5, new Duel());
        Lobby.GAMES.put(21, new Diamond());
        Lobby.GAMES.put(22, new Dice());
    }

    private static Random random(Lobby.Table table) {
        return table.lobby.server.random;
    }

    /**
     * Gomoku and chess: the clients check the moves and claim the win. 20 {byte seconds, int
     * first}; a move 21 {x|from, y|to} goes to both as 21 {int mover, byte, byte, int next}; the
     * winning move 22 {6 bytes, the move first} goes to both as 22 {int winner, byte, byte}, then
     * 37 without room bytes: per player {byte outcome 1/-1, int id, int exp, int money}.
     */
    static final class Duel implements Lobby.TableGame {
        private static final class State {
            List<GameServer.Client> order;
            int turn;
        }

        public void start(Lobby.Table table) throws IOException {
            State s = new State();
            s.order = Lobby.players(table);
            for (int p = 0; p < s.order.size(); p++) {
                if (s.order.get(p).id == table.ownerId) {
                    s.turn = p;
                }
            }
            table.state = s;
            GameServer.Out o = table.out(20);
            o.out.writeByte(Lobby.TURN_SECONDS * 2);
            o.out.writeInt(s.order.get(s.turn).id);
            table.sendAll(o, null);
        }

        public void handle(Lobby.Table table, GameServer.Client client, byte op, DataInputStream in) throws IOException {
            State s = (State) table.state;
            if (s == null || s.order.get(s.turn) != client || op != 21 && op != 22) {
                return;
            }
            byte a = in.readByte();
            byte b = in.readByte();
            s.turn = (s.turn + 1) % s.order.size();
            GameServer.Out o = table.out(op);
            o.out.writeInt(client.id);
            o.out.writeByte(a);
            o.out.writeByte(b);
            if (op == 21) {
                o.out.writeInt(s.order.get(s.turn).id);
                table.sendAll(o, null);
                return;
            }
            table.sendAll(o, null);
            GameServer.Out result = new GameServer.Out(37);
            for (int p = 0; p < s.order.size(); p++) {
                GameServer.Client c = s.order.get(p);
                boolean won = c == client;
                int money = won ? table.bet : -table.bet;
                Lobby.pay(c, money);
                result.out.writeByte(won ? 1 : -1);
                result.out.writeInt(c.id);
                result.out.writeInt(won ? 30 : 10);
                result.out.writeInt(money);
            }
            table.sendAll(result, null);
            Lobby.finish(table, client.id);
        }
    }

    /**
     * Diamond, the gem duel on an 8 x 8 board of kinds 0..5. The stand-in keeps the board: a swap
     * 21 {a, b} goes to both as 21 {int mover, a, b}; the mover's marked cells 64 {cells} are
     * removed, the columns fall, the emptied top cells get new gems, and both get 64 {byte n, n x
     * (cell, new cell, kind), byte combo, byte 0, 2 x (int id, byte 0, short gold, short hp, short
     * stamina, bool false)}. Kinds 0 and 4 hit the other player (2 and 3 hp), 1 is gold, 2 heals,
     * 3 fills stamina, whose full bar hits for 5. 49 passes the turn (49 {int next}); 24 (no move
     * left) refills (24 {int id, 64 cells}); hp at zero ends it: 51 {2 x (int id, int money)}.
     */
    static final class Diamond implements Lobby.TableGame {
        static final int HP = 30;
        static final int STAMINA = 10;

        private static final class State {
            List<GameServer.Client> order;
            int turn;
            byte[] board = new byte[64];
            int[] gold = new int[2];
            int[] hp = {HP, HP};
            int[] stamina = new int[2];
            int combo;
        }

        public void start(Lobby.Table table) throws IOException {
            State s = new State();
            s.order = Lobby.players(table);
            for (int p = 0; p < 2; p++) {
                if (s.order.get(p).id == table.ownerId) {
                    s.turn = p;
                }
            }
            fill(s.board, random(table));
            table.state = s;
            GameServer.Out o = table.out(20);
            o.out.writeByte(Lobby.TURN_SECONDS);
            o.out.writeInt(s.order.get(s.turn).id);
            o.out.write(s.board);
            for (int p = 0; p < 2; p++) {
                o.out.writeInt(s.order.get(p).id);
                o.out.writeShort(0);
                o.out.writeShort(HP);
                o.out.writeShort(0);
                o.out.writeShort(STAMINA);
            }
            table.sendAll(o, null);
        }

        /** A random board without a run of three. */
        static void fill(byte[] board, Random random) {
            for (int i = 0; i < 64; i++) {
                do {
                    board[i] = (byte) random.nextInt(6);
                } while (i % 8 >= 2 && board[i - 1] == board[i] && board[i - 2] == board[i]
                        || i >= 16 && board[i - 8] == board[i] && board[i - 16] == board[i]);
            }
        }

        public void handle(Lobby.Table table, GameServer.Client client, byte op, DataInputStream in) throws IOException {
            State s = (State) table.state;
            if (s == null || s.order.get(s.turn) != client) {
                return;
            }
            switch (op) {
                case 21: {
                    int a = in.readByte();
                    int b = in.readByte();
                    if (a < 0 || a > 63 || b < 0 || b > 63) {
                        return;
                    }
                    byte kind = s.board[a];
                    s.board[a] = s.board[b];
                    s.board[b] = kind;
                    s.combo = 0;
                    GameServer.Out o = table.out(21);
                    o.out.writeInt(client.id);
                    o.out.writeByte(a);
                    o.out.writeByte(b);
                    table.sendAll(o, null);
                    return;
                }
                case 64:
                    match(table, s, in);
                    return;
                case 49: {
                    s.turn = 1 - s.turn;
                    GameServer.Out o = table.out(49);
                    o.out.writeInt(s.order.get(s.turn).id);
                    table.sendAll(o, null);
                    return;
                }
                case 24: {
                    fill(s.board, random(table));
                    GameServer.Out o = table.out(24);
                    o.out.writeInt(client.id);
                    o.out.write(s.board);
                    table.sendAll(o, null);
                    return;
                }
            }
        }

        private static void match(Lobby.Table table, State s, DataInputStream in) throws IOException {
            boolean[] marked = new boolean[64];
            int n = 0;
            while (in.available() > 0) {
                int cell = in.readByte();
                if (cell >= 0 && cell < 64 && !marked[cell]) {
                    marked[cell] = true;
                    n++;
                }
            }
            if (n == 0) {
                return;
            }
            int me = s.turn;
            int other = 1 - me;
            int[] removed = new int[n];
            int k = 0;
            for (int cell = 0; cell < 64; cell++) {
                if (!marked[cell]) {
                    continue;
                }
                removed[k++] = cell;
                switch (s.board[cell]) {
                    case 0:
                        s.hp[other] -= 2;
                        break;
                    case 1:
                        s.gold[me]++;
                        break;
                    case 2:
                        s.hp[me] = Math.min(HP, s.hp[me] + 1);
                        break;
                    case 3:
                        if (++s.stamina[me] >= STAMINA) {
                            s.stamina[me] = 0;
                            s.hp[other] -= 5;
                        }
                        break;
                    case 4:
                        s.hp[other] -= 3;
                        break;
                }
            }
            s.hp[other] = Math.max(0, s.hp[other]);
            // Each column keeps its other gems in order at the bottom; its emptied top cells get
            // new gems, in the order the client collapses the board.
            GameServer.Out o = table.out(64);
            o.out.writeByte(n);
            k = 0;
            for (int col = 0; col < 8; col++) {
                byte[] kept = new byte[8];
                int top = 8;
                for (int row = 7; row >= 0; row--) {
                    if (!marked[row * 8 + col]) {
                        kept[--top] = s.board[row * 8 + col];
                    }
                }
                for (int row = 0; row < 8; row++) {
                    if (row < top) {
                        s.board[row * 8 + col] = (byte) random(table).nextInt(6);
                        o.out.writeByte(removed[k++]);
                        o.out.writeByte(row * 8 + col);
                        o.out.writeByte(s.board[row * 8 + col]);
                    } else {
                        s.board[row * 8 + col] = kept[row];
                    }
                }
            }
            o.out.writeByte(++s.combo);
            o.out.writeByte(0);
            for (int p = 0; p < 2; p++) {
                o.out.writeInt(s.order.get(p).id);
                o.out.writeByte(0);
                o.out.writeShort(s.gold[p]);
                o.out.writeShort(s.hp[p]);
                o.out.writeShort(s.stamina[p]);
                o.out.writeBoolean(false);
            }
            table.sendAll(o, null);
            if (s.hp[other] > 0) {
                return;
            }
            GameServer.Out result = table.out(51);
            for (int p = 0; p < 2; p++) {
                int money = p == me ? table.bet : -table.bet;
                Lobby.pay(s.order.get(p), money);
                result.out.writeInt(s.order.get(p).id);
                result.out.writeInt(money);
            }
            table.sendAll(result, null);
            Lobby.finish(table, s.order.get(me).id);
        }
    }

    /**
     * The dice game: the owner is the host, the others bet chips on six faces. 20 {byte seconds}
     * opens the bets; each bet 21 {6 bytes} goes to all as 21 {byte seat, 6 bytes}, and when all
     * are in, 21 {-1}. Then each better in seat order may move one bet (100 {byte seat}; 65 {from,
     * to} goes to all as 65 {seat, from, to, new amount}) or keep them (49). Then three dice are rolled
     * (37 {3 faces 0..5}); each face pays its chips once per die showing it and loses them if none
     * does, at the table's bet per chip, against the host: 60 {from seat, to seat, int money} per
     * better, then 51 {one int per seat}. Each client then sends 21 (see seen).
     */
    static final class Dice implements Lobby.TableGame {
        private static final class State {
            int[][] bets;
            boolean[] done;
            int mover = -1;
            boolean rolled;
            /** The seats whose client has shown the dice (its 21 after 37). */
            boolean[] seen;
        }

        public void start(Lobby.Table table) throws IOException {
            State s = new State();
            s.bets = new int[table.seats.length][6];
            s.done = new boolean[table.seats.length];
            s.seen = new boolean[table.seats.length];
            table.state = s;
            GameServer.Out o = table.out(20);
            o.out.writeByte(Lobby.TURN_SECONDS / 2);
            table.sendAll(o, null);
        }

        private static boolean better(Lobby.Table table, int seat) {
            return table.seats[seat] != null && table.seats[seat].id != table.ownerId;
        }

        public void handle(Lobby.Table table, GameServer.Client client, byte op, DataInputStream in) throws IOException {
            State s = (State) table.state;
            int seat = table.seatOf(client.id);
            if (s == null || seat < 0) {
                return;
            }
            if (s.rolled) {
                if (op == 21) {
                    seen(table, s, seat, in);
                }
                return;
            }
            switch (op) {
                case 21: {
                    byte[] chips = new byte[6];
                    in.readFully(chips);
                    if (!better(table, seat) || s.done[seat] || s.mover >= 0) {
                        return;
                    }
                    s.done[seat] = true;
                    GameServer.Out o = table.out(21);
                    o.out.writeByte(seat);
                    for (int f = 0; f < 6; f++) {
                        s.bets[seat][f] = Math.max(0, (int) chips[f]);
                        o.out.writeByte(s.bets[seat][f]);
                    }
                    table.sendAll(o, null);
                    for (int i = 0; i < s.done.length; i++) {
                        if (better(table, i) && !s.done[i]) {
                            return;
                        }
                    }
                    GameServer.Out over = table.out(21);
                    over.out.writeByte(-1);
                    table.sendAll(over, null);
                    nextMover(table, s);
                    return;
                }
                case 65: {
                    int from = in.readByte();
                    int to = in.readByte();
                    if (seat != s.mover || from < 0 || from > 5 || to < 0 || to > 5 || from == to || s.bets[seat][from] <= 0) {
                        return;
                    }
                    s.bets[seat][to] += s.bets[seat][from];
                    s.bets[seat][from] = 0;
                    GameServer.Out o = table.out(65);
                    o.out.writeByte(seat);
                    o.out.writeByte(from);
                    o.out.writeByte(to);
                    o.out.writeByte(s.bets[seat][to]);
                    table.sendAll(o, null);
                    // The mover's client waits once its move is out (sendSecondPick): the move
                    // ends its turn, as its 49 would.
                    nextMover(table, s);
                    return;
                }
                case 49:
                    if (seat == s.mover) {
                        nextMover(table, s);
                    }
                    return;
            }
        }

        private static void nextMover(Lobby.Table table, State s) throws IOException {
            for (int i = s.mover + 1; i < table.seats.length; i++) {
                if (better(table, i)) {
                    s.mover = i;
                    GameServer.Out o = table.out(100);
                    o.out.writeByte(i);
                    table.sendAll(o, null);
                    return;
                }
            }
            roll(table, s);
        }

        private static void roll(Lobby.Table table, State s) throws IOException {
            s.rolled = true;
            int[] shown = new int[6];
            GameServer.Out dice = table.out(37);
            for (int d = 0; d < 3; d++) {
                int face = random(table).nextInt(6);
                shown[face]++;
                dice.out.writeByte(face);
            }
            table.sendAll(dice, null);
            int host = table.seatOf(table.ownerId);
            int[] money = new int[table.seats.length];
            for (int i = 0; i < money.length; i++) {
                if (!better(table, i)) {
                    continue;
                }
                for (int f = 0; f < 6; f++) {
                    money[i] += (shown[f] > 0 ? shown[f] : -1) * s.bets[i][f] * table.bet;
                }
                money[host] -= money[i];
                if (money[i] != 0) {
                    GameServer.Out coins = table.out(60);
                    coins.out.writeByte(money[i] < 0 ? i : host);
                    coins.out.writeByte(money[i] < 0 ? host : i);
                    coins.out.writeInt(Math.abs(money[i]));
                    table.sendAll(coins, null);
                }
            }
            GameServer.Out result = table.out(51);
            for (int i = 0; i < money.length; i++) {
                if (table.seats[i] != null) {
                    Lobby.pay(table.seats[i], money[i]);
                }
                result.out.writeInt(money[i]);
            }
            table.sendAll(result, null);
        }

        /**
         * Every client answers the dice (setOrder) with a 21 of six chips on the first die's face,
         * the host's too. It is no bet: the round is over, and it ends at the table once every
         * seated client has sent it.
         */
        private static void seen(Lobby.Table table, State s, int seat, DataInputStream in) throws IOException {
            in.skipBytes(6);
            s.seen[seat] = true;
            for (int i = 0; i < s.seen.length; i++) {
                if (table.seats[i] != null && !s.seen[i]) {
                    return;
                }
            }
            Lobby.finish(table, table.ownerId);
        }
    }
}
