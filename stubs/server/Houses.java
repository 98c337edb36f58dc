package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's houses (home editor): one house per player, the furniture catalogue (51), the
 * floor and wallpaper types (-43), the tile image (-73), buying (-74), moving and rotating (-71),
 * selling (-66), floor changes (-46), the house text (-75), visits (-65 / -87) and the coffer (-84, -24).
 * Tile ids 0..3 are floor, 4..6 wall (threshold 4), 7 marks the entrance cells of the bottom row.
 */
public final class Houses {
    static final int WIDTH = 12;
    static final int HEIGHT = 10;
    static final int THRESHOLD = 4;
    static final int FRAMES = 8;
    static final int IMAGE_PACK = 1;

    /** Catalogue: tile id, kind (2 = hangs on a wall), text, footprint flag, price, premium price, footprint cells. */
    static final Object[][] CATALOGUE = {
        {1, 1, "Chair:Wooden chair", 1, 100, 2, new int[0]},
        {2, 1, "Table:Small table", 0, 200, 5, new int[] {1, 0}},
        {3, 2, "Picture:Painting", 0, 150, 3, new int[0]},
    };

    /** Floor and wallpaper types by tile id: name, coin price, gold price (-1 = not for sale). */
    static final Object[][] TILE_TYPES = {
        {"Wood", 50, 1}, {"Stone", 60, 1}, {"Carpet", 80, 2}, {"Marble", 120, 3},
        {"White wall", 50, 1}, {"Blue wall", 60, 1}, {"Old wall", -1, -1}, {"Door", -1, -1},
    };

    public static final class Piece {
        public int tileId;
        public int cx;
        public int cy;
        public int rot;

        public Piece(int tileId, int cx, int cy, int rot) {
            this.tileId = tileId;
            this.cx = cx;
            this.cy = cy;
            this.rot = rot;
        }
    }

    public static final class House {
        public final byte[] tiles = new byte[WIDTH * HEIGHT];
        public final List<Piece> pieces = new ArrayList<Piece>();
        public String text = "";
        /** The coffer's items and how many it holds (upgraded by screen 0). */
        public final List<Short> coffer = new ArrayList<Short>();
        public int cofferLimit = 4;

        House() {
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = (byte) (i / WIDTH < 3 ? 4 : 0);
            }
            tiles[(HEIGHT - 1) * WIDTH + 5] = 7;
            tiles[(HEIGHT - 1) * WIDTH + 6] = 7;
        }
    }

    /** The houses of each running server, by owner id. */
    private static final Map<GameServer, Map<Integer, House>> HOUSES = new java.util.WeakHashMap<GameServer, Map<Integer, House>>();

    public static synchronized House houseOf(GameServer server, int owner) {
        Map<Integer, House> houses = HOUSES.get(server);
        if (houses == null) {
            houses = new HashMap<Integer, House>();
            HOUSES.put(server, houses);
        }
        House h = houses.get(owner);
        if (h == null) {
            h = new House();
            houses.put(owner, h);
        }
        return h;
    }

    static Object[] catalogueEntry(int tileId) {
        for (Object[] e : CATALOGUE) {
            if ((Integer) e[0] == tileId) {
                return e;
            }
        }
        return null;
    }

    /** The house owner the client is in, or -1. */
    static int ownerOf(GameServer.Client c) {
        return c.place.startsWith("house:") ? Integer.parseInt(c.place.substring(6)) : -1;
    }

    /** Handles the home messages; false if op is not one of them. */
    static boolean handle(GameServer.Client c, byte op, DataInputStream in) throws IOException {
        switch (op) {
            case -87: // go home
                visit(c, c.id);
                return true;
            case -65: // visit: int owner
                visit(c, in.readInt());
                return true;
            case -73: // tile image
                c.send(tileImage());
                return true;
            case -43: { // floor and wallpaper types: short n, n x (UTF, int, int)
                GameServer.Out o = new GameServer.Out(-43);
                o.out.writeShort(TILE_TYPES.length);
                for (Object[] t : TILE_TYPES) {
                    o.out.writeUTF((String) t[0]);
                    o.out.writeInt((Integer) t[1]);
                    o.out.writeInt((Integer) t[2]);
                }
                c.send(o);
                return true;
            }
            case -67: { // the houses of the friends: byte 1 -> byte 1, short n, n x (int id, byte area)
                in.readByte();
                List<GameServer.Client> all = new ArrayList<GameServer.Client>();
                synchronized (c.server) {
                    for (GameServer.Client other : c.server.clients) {
                        if (other != c && other.loggedIn) {
                            all.add(other);
                        }
                    }
                }
                GameServer.Out o = new GameServer.Out(-67);
                o.out.writeByte(1);
                o.out.writeShort(all.size());
                for (GameServer.Client other : all) {
                    o.out.writeInt(other.id);
                    o.out.writeByte(0);
                }
                c.send(o);
                return true;
            }
            case -74: { // buy: short tile id, byte cx, byte cy, byte currency (1 coin, 2 gold)
                int tileId = in.readShort();
                int cx = in.readByte();
                int cy = in.readByte();
                int currency = in.readByte();
                Object[] e = catalogueEntry(tileId);
                House h = houseOf(c.server, c.id);
                if (e == null || ownerOf(c) != c.id) {
                    return true;
                }
                int price = (Integer) e[currency == 2 ? 5 : 4];
                if (currency == 2 ? c.gold < price : c.coin < price) {
                    return true;
                }
                if (currency == 2) {
                    c.gold -= price;
                } else {
                    c.coin -= price;
                }
                synchronized (h) {
                    h.pieces.add(new Piece(tileId, cx, cy, 0));
                }
                GameServer.Out o = new GameServer.Out(-74);
                o.out.writeShort(tileId);
                o.out.writeByte(cx);
                o.out.writeByte(cy);
                c.server.broadcast(c.place, o, null);
                return true;
            }
            case -71: { // move or rotate: short tile id, byte old cx, old cy, new cx, new cy, rot
                int tileId = in.readShort();
                int ox = in.readByte();
                int oy = in.readByte();
                int nx = in.readByte();
                int ny = in.readByte();
                int rot = in.readByte();
                House h = houseOf(c.server, c.id);
                synchronized (h) {
                    Piece p = find(h, tileId, ox, oy);
                    if (p == null) {
                        p = find(h, tileId, 0, 0);
                    }
                    if (p != null) {
                        p.cx = nx;
                        p.cy = ny;
                        p.rot = rot;
                    }
                }
                return true;
            }
            case -66: { // sell: short tile id, byte cx, byte cy, byte rot
                int tileId = in.readShort();
                int cx = in.readByte();
                int cy = in.readByte();
                in.readByte();
                House h = houseOf(c.server, c.id);
                Piece p;
                synchronized (h) {
                    p = find(h, tileId, cx, cy);
                    if (p != null) {
                        h.pieces.remove(p);
                    }
                }
                if (p != null) {
                    Object[] e = catalogueEntry(tileId);
                    c.coin += e == null ? 0 : (Integer) e[4] / 2;
                    GameServer.Out o = new GameServer.Out(-66);
                    o.out.writeShort(tileId);
                    o.out.writeByte(cx);
                    o.out.writeByte(cy);
                    c.server.broadcast(c.place, o, null);
                }
                return true;
            }
            case -46: { // floor: short flag (0 price check, 1 confirm), short n, n tile bytes, short 0
                int flag = in.readShort();
                byte[] tiles = new byte[in.readShort()];
                in.readFully(tiles);
                House h = houseOf(c.server, c.id);
                int cost = 0;
                synchronized (h) {
                    for (int i = 0; i < tiles.length && i < h.tiles.length; i++) {
                        // the client shows the entrance cells (7) with the tile above them: not a change
                        if (tiles[i] != h.tiles[i] && h.tiles[i] != 7 && tiles[i] >= 0 && tiles[i] < TILE_TYPES.length) {
                            cost += Math.max(0, (Integer) TILE_TYPES[tiles[i]][1]);
                        }
                    }
                }
                GameServer.Out o = new GameServer.Out(-46);
                if (flag == 0) {
                    o.out.writeShort(0);
                    o.out.writeUTF("Pay " + cost + " coin?");
                } else if (c.coin < cost) {
                    o.out.writeShort(2);
                    o.out.writeUTF("Not enough coin");
                } else {
                    c.coin -= cost;
                    synchronized (h) {
                        for (int i = 0; i < tiles.length && i < h.tiles.length; i++) {
                            if (h.tiles[i] != 7) {
                                h.tiles[i] = tiles[i];
                            }
                        }
                    }
                    o.out.writeShort(1);
                    o.out.writeUTF("Saved");
                }
                c.send(o);
                return true;
            }
            case -75: { // house text: byte f, UTF [, int if f == 1]; f 0 -> asks to confirm (-75 int)
                int f = in.readByte();
                String text = in.readUTF();
                if (f == 0) {
                    houseOf(c.server, c.id).text = text;
                    GameServer.Out o = new GameServer.Out(-75);
                    o.out.writeInt(0);
                    c.send(o);
                }
                return true;
            }
            case -69: // players in the house: int id
                in.readInt();
                return true;
            case -84: // the coffer: byte 0
                in.readByte();
                sendCoffer(c);
                return true;
            case -24: { // move an item: short item, byte side (3 from the bag into the coffer, 2 back) -> -24 bool ok, UTF text
                short item = in.readShort();
                int side = in.readByte();
                House h = houseOf(c.server, c.id);
                List<Short> bag = Items.bag(c.id);
                List<Short> from = side == 3 ? bag : h.coffer;
                List<Short> to = side == 3 ? h.coffer : bag;
                GameServer.Out o = new GameServer.Out(-24);
                if (side == 3 && h.coffer.size() >= h.cofferLimit) {
                    o.out.writeBoolean(false);
                    o.out.writeUTF("The coffer is full.");
                } else if (from.remove(Short.valueOf(item))) {
                    to.add(item);
                    o.out.writeBoolean(true);
                    o.out.writeUTF("");
                } else {
                    o.out.writeBoolean(false);
                    o.out.writeUTF("You do not have this item.");
                }
                c.send(o);
                return true;
            }
        }
        return false;
    }

    /** -84: int limit, byte mode, short n, n bag item ids, short m, m coffer item ids. */
    static void sendCoffer(GameServer.Client c) throws IOException {
        House h = houseOf(c.server, c.id);
        List<Short> bag = Items.bag(c.id);
        GameServer.Out o = new GameServer.Out(-84);
        o.out.writeInt(h.cofferLimit);
        o.out.writeByte(0);
        o.out.writeShort(bag.size());
        for (short item : bag) {
            o.out.writeShort(item);
        }
        o.out.writeShort(h.coffer.size());
        for (short item : h.coffer) {
            o.out.writeShort(item);
        }
        c.send(o);
    }

    /** Screen 0 (the coffer's upgrade): two more places for 100 coin, then the coffer again. */
    static void upgradeCoffer(GameServer.Client c) throws IOException {
        if (c.coin < 100) {
            Items.result(c, false, "Not enough money.");
            return;
        }
        c.coin -= 100;
        houseOf(c.server, c.id).cofferLimit += 2;
        Items.sendBalances(c);
        sendCoffer(c);
    }

    static Piece find(House h, int tileId, int cx, int cy) {
        for (Piece p : h.pieces) {
            if (p.tileId == tileId && p.cx == cx && p.cy == cy) {
                return p;
            }
        }
        return null;
    }

    /** Puts the client into a house: -67 (area), -73 (tile image), 51 (catalogue), -65 (the house); 76 to the others there. */
    static void visit(GameServer.Client c, int owner) throws IOException {
        if (c.place.startsWith("city:")) {
            c.leaveCity();
        }
        leaveHouse(c);
        c.place = "house:" + owner;
        c.x = WIDTH * 24 / 2;
        c.y = HEIGHT * 24 - 30;
        GameServer.Out area = new GameServer.Out(-67);
        area.out.writeByte(0);
        area.out.writeShort(IMAGE_PACK);
        area.out.writeByte(0);
        c.send(area);
        c.send(tileImage());
        GameServer.Out cat = new GameServer.Out(51);
        cat.out.writeShort(CATALOGUE.length);
        for (Object[] e : CATALOGUE) {
            cat.out.writeByte((Integer) e[1]);
            cat.out.writeUTF((String) e[2]);
            cat.out.writeShort((Integer) e[0]);
            cat.out.writeByte((Integer) e[3]);
            cat.out.writeShort(0);
            cat.out.writeShort(0);
            cat.out.writeShort(0);
            cat.out.writeShort(0);
            cat.out.writeInt((Integer) e[4]);
            cat.out.writeInt((Integer) e[5]);
            int[] cells = (int[]) e[6];
            cat.out.writeByte(cells.length / 2);
            for (int v : cells) {
                cat.out.writeByte(v);
            }
        }
        c.send(cat);
        House h = houseOf(c.server, owner);
        GameServer.Out o = new GameServer.Out(-65);
        o.out.writeByte(0);
        o.out.writeInt(owner);
        synchronized (h) {
            o.out.writeShort(h.tiles.length);
            o.out.write(h.tiles);
            o.out.writeByte(WIDTH);
            o.out.writeShort(h.pieces.size());
            for (Piece p : h.pieces) {
                o.out.writeShort(p.tileId);
                o.out.writeByte(p.cx);
                o.out.writeByte(p.cy);
                o.out.writeByte(p.rot);
            }
        }
        List<GameServer.Client> here = c.server.inPlace(c.place, c);
        o.out.writeShort(here.size());
        for (GameServer.Client other : here) {
            other.writeUnit(o.out);
        }
        c.send(o);
        GameServer.Out arrived = new GameServer.Out(76);
        c.writeUnit(arrived.out);
        c.server.broadcast(c.place, arrived, c);
    }

    /** Tells the others in the client's house that it has gone (77). */
    static void leaveHouse(GameServer.Client c) throws IOException {
        if (c.place.startsWith("house:")) {
            GameServer.Out gone = new GameServer.Out(77);
            gone.out.writeInt(c.id);
            c.server.broadcast(c.place, gone, c);
            c.place = "";
        }
    }

    /** -73: short threshold, int length, a PNG of FRAMES cells 24 x 24 stacked vertically. */
    static GameServer.Out tileImage() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(24, 24 * FRAMES,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        for (int i = 0; i < FRAMES; i++) {
            g.setColor(new java.awt.Color(i < THRESHOLD ? 0xC08040 + i * 0x101010 : 0x6080A0 + (i - THRESHOLD) * 0x101010));
            g.fillRect(0, i * 24, 24, 24);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        byte[] png = bytes.toByteArray();
        GameServer.Out o = new GameServer.Out(-73);
        o.out.writeShort(THRESHOLD);
        o.out.writeInt(png.length);
        o.out.write(png);
        return o;
    }
}
