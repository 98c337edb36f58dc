package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's game lobby: zones, tables, seats, owner, ready flags, bet, password, kick and
 * leave, and the table games played at a table. In-room messages carry the two room bytes
 * (zone, table) after the id, as the client's NetSender writes them.
 */
final class Lobby {
    static final int ZONES = 4;
    static final int TABLES = 8;
    static final int TURN_SECONDS = 30;

    /** The rules of one table game. start deals; handle takes the game's in-room messages. */
    interface TableGame {
        void start(Table table) throws IOException;

        void handle(Table table, GameServer.Client client, byte op, DataInputStream in) throws IOException;
    }

    /** The table games by game code (61). Others add theirs here. */
    static final Map<Integer, TableGame> GAMES = new HashMap<Integer, TableGame>();

    static {
        GAMES.put(3, new TienLen());
        GAMES.put(7, new Phom());
        TableGames.register();
    }

    /** The messages the client opens with the two room bytes (NetSender.writeHeader), in order. */
    private static final byte[] ROOM_OPS = {9, 11, 15, 16, 18, 19, 20, 21, 22, 24, 49, 56, 63, 64, 65, 67, 68};

    final GameServer server;
    private final Map<String, Table> tables = new HashMap<String, Table>();
    /** The game code each client chose (61), and the table it sits at. */
    private final Map<GameServer.Client, Integer> codes = new HashMap<GameServer.Client, Integer>();
    private final Map<GameServer.Client, Table> seated = new HashMap<GameServer.Client, Table>();

    Lobby(GameServer server) {
        this.server = server;
    }

    static int seatsFor(int code) {
        switch (code) {
            case 3:
            case 7:
                return 4;
            case 22:
                return 5;
            default:
                return 2;
        }
    }

    /** One table: the seated clients by seat, their ready flags, owner, bet and password. */
    static final class Table {
        final Lobby lobby;
        final int code;
        final int zone;
        final int index;
        final GameServer.Client[] seats;
        final boolean[] ready;
        int ownerId = -1;
        int bet = 100;
        String password = "";
        boolean playing;
        /** No game has been played since the last join or leave (Tien Len: the 3 of spades opens). */
        boolean firstGame = true;
        int lastWinner = -1;
        /** The running game's own state. */
        Object state;

        Table(Lobby lobby, int code, int zone, int index) {
            this.lobby = lobby;
            this.code = code;
            this.zone = zone;
            this.index = index;
            seats = new GameServer.Client[seatsFor(code)];
            ready = new boolean[seats.length];
        }

        int count() {
            int n = 0;
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null) {
                    n++;
                }
            }
            return n;
        }

        int seatOf(int id) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null && seats[i].id == id) {
                    return i;
                }
            }
            return -1;
        }

        /** A message with the room bytes already written. */
        GameServer.Out out(int op) throws IOException {
            GameServer.Out o = new GameServer.Out(op);
            o.out.writeByte(zone);
            o.out.writeByte(index);
            return o;
        }

        void sendAll(GameServer.Out o, GameServer.Client except) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null && seats[i] != except) {
                    seats[i].send(o);
                }
            }
        }
    }

    synchronized Table table(int code, int zone, int index) {
        String key = code + ":" + zone + ":" + index;
        Table t = tables.get(key);
        if (t == null) {
            t = new Table(this, code, zone, index);
            tables.put(key, t);
        }
        return t;
    }

    /** Opens a game's lobby for the client: 61 with the game code (the client answers 6). */
    synchronized void open(GameServer.Client client, int code) throws IOException {
        leave(client);
        codes.put(client, code);
        GameServer.Out o = new GameServer.Out(61);
        o.out.writeByte(code);
        client.send(o);
    }

    /** The lobby's and the table games' messages; false if op is not one of them. */
    synchronized boolean handle(GameServer.Client client, byte op, DataInputStream in) throws IOException {
        Integer code = codes.get(client);
        if (code == null) {
            return false;
        }
        Table table = seated.get(client);
        switch (op) {
            case 2: // a city screen: the lobby is left
                leave(client);
                codes.remove(client);
                return false;
            case 5: // back from the table list to the zones
                leave(client);
                sendZones(client, code);
                return true;
            case 6: // zone list: {byte zone, byte crowd 0..2, byte 0, byte group}
                sendZones(client, code);
                return true;
            case 28: // auto-find: the first table with a free seat and no password
                for (int z = 1; z <= ZONES; z++) {
                    for (int i = 1; i <= TABLES; i++) {
                        Table t = table(code, z, i);
                        if (t.count() < t.seats.length && t.password.length() == 0 && !t.playing) {
                            join(client, t, "");
                            return true;
                        }
                    }
                }
                sendTables(client, code, 1);
                return true;
            case 7: // table list of a zone
                leave(client);
                sendTables(client, code, in.readByte());
                return true;
            case 8: { // join: byte zone, byte table, UTF password
                int zone = in.readByte();
                int index = in.readByte();
                join(client, table(code, zone, index), in.readUTF());
                return true;
            }
        }
        if (table == null || java.util.Arrays.binarySearch(ROOM_OPS, op) < 0) {
            return false;
        }
        in.readByte(); // the room bytes
        in.readByte();
        switch (op) {
            case 9: { // chat: the others see it
                GameServer.Out o = table.out(9);
                o.out.writeInt(client.id);
                o.out.writeUTF(in.readUTF());
                table.sendAll(o, client);
                return true;
            }
            case 16: { // ready flag, echoed to everyone (no room bytes)
                boolean ready = in.readBoolean();
                table.ready[table.seatOf(client.id)] = ready;
                GameServer.Out o = new GameServer.Out(16);
                o.out.writeInt(client.id);
                o.out.writeBoolean(ready);
                table.sendAll(o, null);
                return true;
            }
            case 18: // password
                table.password = in.readUTF();
                return true;
            case 19: { // bet: clears every ready flag
                table.bet = in.readInt();
                for (int i = 0; i < table.ready.length; i++) {
                    table.ready[i] = false;
                }
                GameServer.Out o = table.out(19);
                o.out.writeInt(table.bet);
                table.sendAll(o, null);
                return true;
            }
            case 56: // player count: accepted, nothing else changes here
                in.readByte();
                return true;
            case 11: { // kick (owner only): everyone at the table hears it, then the seat is freed
                int id = in.readInt();
                int seat = table.seatOf(id);
                if (client.id != table.ownerId || seat < 0 || table.playing) {
                    return true;
                }
                GameServer.Out o = table.out(11);
                o.out.writeInt(id);
                table.sendAll(o, null);
                GameServer.Client kicked = table.seats[seat];
                table.seats[seat] = null;
                table.ready[seat] = false;
                table.firstGame = true;
                seated.remove(kicked);
                kicked.place = "lobby:" + code;
                return true;
            }
            case 15: // leave (the client then asks for the zone's tables)
                leave(client);
                return true;
            case 20: { // the owner starts: every other seated player must be ready
                if (client.id != table.ownerId || table.playing || table.count() < 2) {
                    return true;
                }
                for (int i = 0; i < table.seats.length; i++) {
                    if (table.seats[i] != null && table.seats[i].id != table.ownerId && !table.ready[i]) {
                        return true;
                    }
                }
                TableGame game = GAMES.get(code);
                if (game != null) {
                    table.playing = true;
                    game.start(table);
                }
                return true;
            }
            default: {
                TableGame game = GAMES.get(code);
                if (game == null || !table.playing) {
                    return false;
                }
                game.handle(table, client, op, in);
                return true;
            }
        }
    }

    private void sendZones(GameServer.Client client, int code) {
        GameServer.Out o = new GameServer.Out(6);
        try {
            for (int z = 1; z <= ZONES; z++) {
                int players = 0;
                for (int i = 1; i <= TABLES; i++) {
                    players += table(code, z, i).count();
                }
                o.out.writeByte(z);
                o.out.writeByte(players == 0 ? 0 : players < TABLES ? 1 : 2);
                o.out.writeByte(0);
                o.out.writeByte((z - 1) / 2);
            }
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        client.send(o);
    }

    /** 7: byte zone, then {byte table, byte (count << 4 | level), byte flags (1 = locked), int bet}. */
    private void sendTables(GameServer.Client client, int code, int zone) throws IOException {
        client.place = "lobby:" + code + ":" + zone;
        GameServer.Out o = new GameServer.Out(7);
        o.out.writeByte(zone);
        for (int i = 1; i <= TABLES; i++) {
            Table t = table(code, zone, i);
            o.out.writeByte(i);
            o.out.writeByte(t.count() << 4 | (t.playing ? 1 : 0));
            o.out.writeByte(t.password.length() > 0 ? 1 : 0);
            o.out.writeInt(t.bet);
        }
        client.send(o);
    }

    private void join(GameServer.Client client, Table table, String password) throws IOException {
        int seat = -1;
        for (int i = 0; i < table.seats.length && seat < 0; i++) {
            if (table.seats[i] == null) {
                seat = i;
            }
        }
        if (seat < 0 || table.playing || table.password.length() > 0 && !table.password.equals(password)) {
            sendTables(client, table.code, table.zone);
            if (seat >= 0 && !table.playing) {
                Items.result(client, false, "Wrong password.");
            }
            return;
        }
        leave(client);
        table.seats[seat] = client;
        table.ready[seat] = false;
        table.firstGame = true;
        if (table.count() == 1) {
            table.ownerId = client.id;
            table.bet = 100;
            table.password = password;
        }
        seated.put(client, table);
        client.place = "room:" + table.code + ":" + table.zone + ":" + table.index;
        GameServer.Out o = table.out(8);
        o.out.writeInt(table.ownerId);
        o.out.writeInt(table.bet);
        for (int i = 0; i < table.seats.length; i++) {
            GameServer.Client c = table.seats[i];
            if (c == null) {
                o.out.writeInt(-1);
                continue;
            }
            o.out.writeInt(c.id);
            o.out.writeUTF(c.name);
            o.out.writeInt(c.coin);
            writeWorn(o, c);
            o.out.writeInt(0);
            o.out.writeBoolean(table.ready[i]);
            o.out.writeShort(-1);
        }
        client.send(o);
        GameServer.Out joined = new GameServer.Out(12);
        joined.out.writeByte(seat);
        joined.out.writeInt(client.id);
        joined.out.writeUTF(client.name);
        joined.out.writeInt(client.coin);
        writeWorn(joined, client);
        joined.out.writeInt(0);
        joined.out.writeShort(-1);
        table.sendAll(joined, client);
    }

    /** The seat's worn items (the client draws its players with them). */
    private static void writeWorn(GameServer.Out o, GameServer.Client c) throws IOException {
        List<Short> on = Items.worn(c.id);
        o.out.writeByte(on.size());
        for (short item : on) {
            o.out.writeShort(item);
        }
    }

    /** Frees the client's seat; the others hear 14 with the (new) owner. */
    synchronized void leave(GameServer.Client client) throws IOException {
        Table table = seated.remove(client);
        if (table == null) {
            return;
        }
        int seat = table.seatOf(client.id);
        table.seats[seat] = null;
        table.ready[seat] = false;
        table.firstGame = true;
        client.place = "lobby:" + table.code;
        if (table.playing && table.count() < 2) {
            table.playing = false;
        }
        if (table.ownerId == client.id) {
            table.ownerId = -1;
            for (int i = 0; i < table.seats.length && table.ownerId == -1; i++) {
                if (table.seats[i] != null) {
                    table.ownerId = table.seats[i].id;
                }
            }
        }
        if (table.count() == 0) {
            table.password = "";
            table.playing = false;
            return;
        }
        GameServer.Out o = new GameServer.Out(14);
        o.out.writeInt(client.id);
        o.out.writeInt(table.ownerId);
        table.sendAll(o, null);
    }

    /** The client has gone: its seat is freed. */
    synchronized void gone(GameServer.Client client) {
        try {
            leave(client);
        } catch (IOException e) {
            // nobody left to tell
        }
        codes.remove(client);
    }

    /** Money changes after a game (52 is not needed: the result carries them). */
    static void pay(GameServer.Client c, int delta) {
        c.coin += delta;
    }

    /** The end of a game at a table: ready flags clear, the winner opens the next game. */
    static void finish(Table table, int winnerId) {
        table.playing = false;
        table.firstGame = false;
        table.lastWinner = winnerId;
        table.state = null;
        for (int i = 0; i < table.ready.length; i++) {
            table.ready[i] = false;
        }
    }

    static List<GameServer.Client> players(Table table) {
        List<GameServer.Client> list = new ArrayList<GameServer.Client>();
        for (int i = 0; i < table.seats.length; i++) {
            if (table.seats[i] != null) {
                list.add(table.seats[i]);
            }
        }
        return list;
    }
}
