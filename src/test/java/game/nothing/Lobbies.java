package game.nothing;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Random;

import game.nothing.main.Game;

import server.GameServer;

/** Test helper: the MIDlet walks from the city into a game's lobby; a FakeClient sits at a table. */
final class Lobbies {
    /** Entries of the stand-in's "Other games" list. */
    static final int TIEN_LEN = 0, PHOM = 1;
    static final int GOMOKU = 2, CHESS = 3, DIAMOND = 4, DICE = 5;

    private Lobbies() {
    }

    /** City -> Menu (the city board) -> Menu -> "Other games" -> the game -> its zone list. */
    static void toZones(int port, String account, int game) throws Exception {
        Emulator.enterCity(port, account);
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the city board", () -> Game.currentScreen instanceof BoardScreen);
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the board menu", () -> Game.listPanel.showing);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.waitFor("the game list", () -> Game.dialog != null);
        for (int i = 0; i < game; i++) {
            Emulator.key(-4); // RIGHT: the server menu cycles its entries sideways (PopupMenu keys 4/6)
        }
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the zones", () -> Game.currentScreen instanceof RoomMenu && Game.dialog == null);
    }

    /** From the zone list: the first zone, then its first table. */
    static void sitAtFirstTable() throws Exception {
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the tables", () -> Game.currentScreen instanceof TableListScreen);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the table", () -> Game.currentScreen instanceof RoomScreen && RoomScreen.players.size() > 0
                && ((MapUnit) RoomScreen.players.elementAt(0)).id != -1);
    }

    /** A second player who picks the game and sits at zone 1 table 1 (the first there owns it). */
    static FakeClient join(int port, String name, int game, String password) throws IOException {
        FakeClient c = new FakeClient(port).login(name);
        FakeClient.Payload dress = FakeClient.payload(); // its character: gender, worn items
        dress.writeByte(0);
        dress.writeByte(2);
        dress.writeShort(2001);
        dress.writeShort(2011);
        c.send(30, dress);
        FakeClient.Payload pick = FakeClient.payload();
        pick.writeInt(61);
        pick.writeByte(0);
        pick.writeByte(game);
        c.send(-77, pick);
        c.expect(61);
        FakeClient.Payload join = FakeClient.payload();
        join.writeByte(1);
        join.writeByte(1);
        join.writeUTF(password);
        c.send(8, join);
        return c;
    }

    /** An in-room message: the two room bytes (zone 1, table 1) come first. */
    static FakeClient.Payload room() throws IOException {
        FakeClient.Payload p = FakeClient.payload();
        p.writeByte(1);
        p.writeByte(1);
        return p;
    }

    /**
     * Bob (a FakeClient) opens zone 1 table 1 of a game and owns it; the MIDlet logs in as alice, sits
     * down beside him and presses Ready; bob starts the game (20). Returns bob.
     */
    static FakeClient playWithBob(int port, int game) throws Exception {
        FakeClient bob = readyAtBobsTable(port, game);
        bob.send(20, room());
        return bob;
    }

    /** Bob opens a table of the game, alice sits at it and presses Ready; bob has not started yet. */
    static FakeClient readyAtBobsTable(int port, int game) throws Exception {
        FakeClient bob = join(port, "bob", game, "");
        bob.expect(8);
        toZones(port, "alice", game);
        sitAtFirstTable();
        Emulator.waitFor("the ready key", () -> RoomScreen.instance.middleItem != null && RoomScreen.instance.middleItem.next == 5);
        Emulator.key(Emulator.FIRE);
        bob.expect(16);
        return bob;
    }

    /** A player's outcome (1 won, -1 lost, 0 draw) in a results message 37 {byte outcome, int id, int exp, int money}... */
    static int outcome(java.io.DataInputStream results, int id) throws IOException {
        while (true) {
            byte outcome = results.readByte();
            int who = results.readInt();
            results.skipBytes(8);
            if (who == id) {
                return outcome;
            }
        }
    }

    /** Makes the stand-in's shuffles repeatable from here on. */
    static void seed(GameServer server, long seed) throws Exception {
        Field f = GameServer.class.getDeclaredField("random");
        f.setAccessible(true);
        ((Random) f.get(server)).setSeed(seed);
    }

    /** A screen's private state, read as a player would see it drawn. */
    static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    /** Seeds the stand-in so that the next deal (cards rank * 4 + suit, 13 a seat from seat 0) gives card to seat. */
    static void dealCardTo(GameServer server, int card, int seat) throws Exception {
        for (long seed = 1;; seed++) {
            java.util.List<Byte> deck = new java.util.ArrayList<Byte>();
            for (int i = 0; i < 52; i++) {
                deck.add((byte) i);
            }
            java.util.Collections.shuffle(deck, new Random(seed));
            if (deck.indexOf((byte) card) / 13 == seat) {
                seed(server, seed);
                return;
            }
        }
    }

    /** Reads a card list: byte n, n cards. */
    static byte[] cards(java.io.DataInputStream in) throws IOException {
        byte[] cards = new byte[in.readByte()];
        in.readFully(cards);
        return cards;
    }

    /** The text of a player's speech bubble at the table. */
    static String bubble(int playerId) {
        SpeechBubble b = RoomScreen.findPlayer(playerId).tooltip;
        StringBuffer s = new StringBuffer();
        for (int i = 0; b != null && i < b.lines.length; i++) {
            s.append(b.lines[i]).append(' ');
        }
        return s.toString();
    }

    /** The size of a screen's private Vector, -1 while it is null. */
    static int size(Object owner, String name) throws Exception {
        java.util.Vector v = (java.util.Vector) field(owner, name);
        return v == null ? -1 : v.size();
    }
}
