package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's farms: one per player (ten plots, a fish that seeks food, a guard dog, a pond
 * fish), the tree catalogue, and planting (65, coin taken), watering (73, growth advances three
 * stages per watering instead of by the clock), harvesting (74, the sell price paid) and the
 * farm store (62 buys for the farm's own items, 64 lists them; 71). Entering: 2 with short 10 or 50 with code 10 (own farm), or 61 int owner (a visit, a friend's farm only; else 59 with owner -1) -> 59; the
 * client then asks for the image (54 short slot), frames (55), tree info (56) it lacks and
 * sends 60 -> the farm (60). See the client's FarmPackets for the layouts.
 */
public final class Farms {
    static final int PLOTS = 10;
    static final int RIPE = 7;
    /** Tree types: id, name, coin price, gold price, sell price. */
    static final Object[][] TREES = {{1, "Corn", 10, 0, 30}, {2, "Tomato", 20, 1, 60}};
    /** Animal kinds: type, name, description, frame kinds of the two walk frames. */
    static final Object[][] ANIMALS = {{1, "Fish", "Swims to the food you throw.", 5, 6}, {2, "Dog", "Guards the farm.", 7, 8}, {3, "Carp", "Lives in the pond.", 5, 6}};
    /** Store items: type, label, sub kind (4 = food), coin price, gold price. */
    static final Object[][] ITEMS = {{10, "Fish food", 4, 5, 1}, {11, "Fertilizer", 1, 8, 1}};
    /** The farm's own items of each player (bought in the store, 62): type -> count. */
    static final Map<Integer, Map<Integer, Integer>> owned = new HashMap<Integer, Map<Integer, Integer>>();

    public static final class Farm {
        public final int[] trees = new int[PLOTS];
        public final int[] stages = new int[PLOTS];
    }

    static final Map<Integer, Farm> farms = new HashMap<Integer, Farm>();
    /** The farm each client is on. */
    static final Map<GameServer.Client, Integer> visiting = new HashMap<GameServer.Client, Integer>();

    public static synchronized Farm farm(int owner) {
        Farm f = farms.get(owner);
        if (f == null) {
            f = new Farm();
            farms.put(owner, f);
        }
        return f;
    }

    static boolean handle(GameServer.Client c, byte op, DataInputStream in) throws IOException {
        if (op == 2 || op == 50) { // screen 10 (short) or map code 10 (byte): the farm
            in.mark(2);
            int screen = op == 2 ? in.readShort() : in.readByte();
            in.reset();
            if (screen == 10) {
                enter(c, c.id);
                return true;
            }
            if (c.place.startsWith("farm:")) {
                c.place = "";
            }
            visiting.remove(c);
            return false;
        }
        if (op == 61 && !visiting.containsKey(c)) {
            int owner = in.readInt();
            if (owner != c.id && !Items.list(Items.friends, c.id).contains(owner)) { // only a friend's farm: 59 with owner -1
                GameServer.Out refused = new GameServer.Out(59);
                refused.out.writeInt(-1);
                c.send(refused);
                return true;
            }
            enter(c, owner);
            return true;
        }
        Integer owner = visiting.get(c);
        if (owner == null) {
            return false;
        }
        Farm farm = farm(owner);
        switch (op) {
            case 54: // image slot (short); a 5-byte 54 is a walk on the farm
                if (in.available() != 2) {
                    return true;
                }
                GameServer.Out image = new GameServer.Out(54);
                image.out.writeShort(in.readShort());
                image.out.writeShort(1);
                writeData(image, sheet());
                c.send(image);
                return true;
            case 55: { // the frames; a 55 with text is the city's public line, sent as the city closed
                if (in.available() != 0) {
                    return true;
                }
                GameServer.Out o = new GameServer.Out(55);
                writeData(o, frames());
                c.send(o);
                return true;
            }
            case 56: {
                GameServer.Out o = new GameServer.Out(56);
                writeData(o, treeInfo());
                c.send(o);
                return true;
            }
            case 60:
                sendFarm(c, owner, farm);
                sendOwned(c);
                return true;
            case 65: { // use: int farm, byte object, short item
                in.readInt();
                int plot = in.readByte();
                int item = in.readShort();
                Object[] tree = find(TREES, item);
                if (tree != null && plot >= 0 && plot < PLOTS && owner == c.id) {
                    boolean own = farm.trees[plot] == 0 && take(c, item); // a seed of its own, else paid in coin
                    if (farm.trees[plot] != 0) {
                        notice(c, "Plants here.");
                    } else if (!own && c.coin < (Integer) tree[2]) {
                        notice(c, "Not enough money.");
                    } else {
                        if (!own) {
                            c.coin -= (Integer) tree[2];
                        }
                        farm.trees[plot] = item;
                        farm.stages[plot] = 0;
                        sendPlot(c, farm, plot);
                    }
                    return true;
                }
                Object[] thing = find(ITEMS, item);
                if (thing != null && take(c, item)) {
                    notice(c, thing[1] + ": done.");
                } else if (thing != null && c.coin >= (Integer) thing[3]) {
                    c.coin -= (Integer) thing[3];
                    Items.sendBalances(c);
                    notice(c, thing[1] + ": done.");
                } else {
                    notice(c, "Not enough money.");
                }
                return true;
            }
            case 73: { // water: int farm, byte plot
                in.readInt();
                int plot = in.readByte();
                if (plot >= 0 && plot < PLOTS && farm.trees[plot] != 0) {
                    farm.stages[plot] = Math.min(RIPE, farm.stages[plot] + 3);
                    sendPlot(c, farm, plot);
                }
                return true;
            }
            case 74: { // harvest and sell: int farm, byte plot
                in.readInt();
                int plot = in.readByte();
                if (plot >= 0 && plot < PLOTS && farm.trees[plot] != 0 && farm.stages[plot] >= RIPE) {
                    c.coin += (Integer) find(TREES, farm.trees[plot])[4];
                    farm.trees[plot] = 0;
                    farm.stages[plot] = 0;
                    sendPlot(c, farm, plot);
                } else {
                    notice(c, "Not ripe yet.");
                }
                return true;
            }
            case 62: { // buy for the farm's own items: short type (a tree or a store item), byte quantity, byte currency (1 coin, 2 gold)
                int type = in.readShort();
                int quantity = in.readByte();
                boolean gold = in.readByte() == 2;
                Object[] tree = find(TREES, type);
                Object[] thing = find(ITEMS, type);
                String name = tree != null ? (String) tree[1] : thing != null ? (String) thing[1] : null;
                int price = quantity * (tree != null ? (Integer) tree[gold ? 3 : 2] : thing != null ? (Integer) thing[gold ? 4 : 3] : 0);
                if (name == null || quantity <= 0) {
                    notice(c, "Choose how many.");
                } else if (price == 0) {
                    notice(c, name + " is not sold for " + (gold ? "gold." : "coin."));
                } else if (gold ? c.gold < price : c.coin < price) {
                    notice(c, "Not enough money.");
                } else {
                    if (gold) {
                        c.gold -= price;
                    } else {
                        c.coin -= price;
                    }
                    Map<Integer, Integer> mine = owned(c);
                    mine.put(type, (mine.containsKey(type) ? mine.get(type) : 0) + quantity);
                    Items.sendBalances(c);
                    sendOwned(c);
                    notice(c, quantity + " " + name + " bought.");
                }
                return true;
            }
            case 63: // use a bag item: short
                notice(c, "Your bag is empty.");
                return true;
            case 71: { // buy: byte item, byte currency (1 coin, 2 gold)
                Object[] thing = find(ITEMS, in.readByte());
                boolean gold = in.readByte() == 2;
                if (thing != null && (gold ? c.gold >= (Integer) thing[4] : c.coin >= (Integer) thing[3])) {
                    if (gold) {
                        c.gold -= (Integer) thing[4];
                    } else {
                        c.coin -= (Integer) thing[3];
                    }
                    Items.sendBalances(c);
                    notice(c, thing[1] + " bought.");
                } else {
                    notice(c, "Not enough money.");
                }
                return true;
            }
        }
        return false;
    }

    static Map<Integer, Integer> owned(GameServer.Client c) {
        Map<Integer, Integer> mine = owned.get(c.id);
        if (mine == null) {
            mine = new java.util.LinkedHashMap<Integer, Integer>();
            owned.put(c.id, mine);
        }
        return mine;
    }

    /** Takes one of type from the client's own items (and sends them, 64); false if it has none. */
    static boolean take(GameServer.Client c, int type) throws IOException {
        Map<Integer, Integer> mine = owned(c);
        if (mine.containsKey(type)) {
            if (mine.get(type) > 1) {
                mine.put(type, mine.get(type) - 1);
            } else {
                mine.remove(type);
            }
            sendOwned(c);
            return true;
        }
        return false;
    }

    /** 64: byte n, n {byte type, UTF name (with the count), UTF coin price}. */
    static void sendOwned(GameServer.Client c) throws IOException {
        Map<Integer, Integer> mine = owned(c);
        GameServer.Out o = new GameServer.Out(64);
        o.out.writeByte(mine.size());
        for (Map.Entry<Integer, Integer> e : mine.entrySet()) {
            Object[] tree = find(TREES, e.getKey());
            Object[] thing = tree != null ? tree : find(ITEMS, e.getKey());
            o.out.writeByte(e.getKey());
            o.out.writeUTF(thing[1] + " x" + e.getValue());
            o.out.writeUTF(String.valueOf(tree != null ? tree[2] : thing[3]));
        }
        c.send(o);
    }

    /** 59: int owner, byte 1 image slot, short version, int frames version, int tree info version. */
    static void enter(GameServer.Client c, int owner) throws IOException {
        farm(owner);
        visiting.put(c, owner);
        c.leaveCity();
        c.place = "farm:" + owner;
        GameServer.Out o = new GameServer.Out(59);
        o.out.writeInt(owner);
        o.out.writeByte(1);
        o.out.writeShort(1);
        o.out.writeInt(1);
        o.out.writeInt(1);
        c.send(o);
    }

    static void sendFarm(GameServer.Client c, int owner, Farm farm) throws IOException {
        GameServer.Out o = new GameServer.Out(60);
        o.out.writeInt(owner);
        o.out.writeInt(c.coin);
        o.out.writeByte(PLOTS);
        for (int i = 0; i < PLOTS; i++) {
            o.out.writeByte(i);
            o.out.writeByte(farm.trees[i]);
            o.out.writeByte(farm.stages[i]);
        }
        o.out.writeByte(3); // id, kind (0 seeker, 1 dog, 2 pond fish), type, level
        o.out.write(new byte[] {1, 0, 1, 50, 2, 1, 2, 1, 3, 2, 3, 1});
        c.send(o);
    }

    /** 62: byte plot, byte tree, byte stage, int coin. */
    static void sendPlot(GameServer.Client c, Farm farm, int plot) throws IOException {
        GameServer.Out o = new GameServer.Out(62);
        o.out.writeByte(plot);
        o.out.writeByte(farm.trees[plot]);
        o.out.writeByte(farm.stages[plot]);
        o.out.writeInt(c.coin);
        c.send(o);
    }

    static void notice(GameServer.Client c, String text) throws IOException {
        GameServer.Out o = new GameServer.Out(63);
        o.out.writeUTF(text);
        c.send(o);
    }

    static Object[] find(Object[][] table, int id) {
        for (Object[] row : table) {
            if ((Integer) row[0] == id) {
                return row;
            }
        }
        return null;
    }

    static void writeData(GameServer.Out o, byte[] data) throws IOException {
        o.out.writeInt(data.length);
        o.out.write(data);
    }

    /** Frame kinds 1..8, 12 x 12 each at x = (kind - 1) * 12 (scaled by the client, up to 3). */
    static byte[] sheet() throws IOException {
        int[] colors = {0x70C040, 0x50A030, 0x308020, 0xE0A020, 0xF08030, 0xF0A050, 0x806040, 0x604020};
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8 * 36, 36, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        for (int scale = 1; scale <= 3; scale++) {
            for (int k = 0; k < 8; k++) {
                g.setColor(new java.awt.Color(colors[k]));
                g.fillOval(k * 12 * scale + 1, 1, 12 * scale - 2, 12 * scale - 2);
            }
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** short n, n {short kind, short image slot, byte x, byte y, byte w, byte h}. */
    static byte[] frames() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(8);
        for (int k = 1; k <= 8; k++) {
            out.writeShort(k);
            out.writeShort(0);
            out.writeByte((k - 1) * 12);
            out.writeByte(0);
            out.writeByte(12);
            out.writeByte(12);
        }
        return bytes.toByteArray();
    }

    /** The tree info record (FarmCache.parseTreeData). */
    static byte[] treeInfo() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(TREES.length);
        for (Object[] t : TREES) {
            out.writeByte((Integer) t[0]);
            out.writeUTF((String) t[1]);
            out.writeByte(0);
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort((Integer) t[2]);
            out.writeShort(12);
            out.writeShort(12);
            for (int stage = 0; stage < 8; stage++) {
                out.writeShort(1 + stage / 2);
            }
        }
        out.writeShort(0); // no bonuses
        for (Object[] t : TREES) {
            out.writeShort((Integer) t[3]);
        }
        out.writeShort(ANIMALS.length);
        for (Object[] a : ANIMALS) {
            out.writeByte((Integer) a[0]);
            out.writeUTF((String) a[1]);
            out.writeUTF((String) a[2]);
            out.writeInt(0);
            out.writeShort(0);
            out.writeShort(100);
            out.writeShort(0);
            for (int j = 0; j < 3; j++) {
                out.writeShort(0);
            }
            out.writeByte(1);
            for (int state = 0; state < 3; state++) {
                for (int k = 0; k < 12; k++) {
                    out.writeByte(state == 1 && k % 6 >= 3 ? (Integer) a[4] : (Integer) a[3]);
                }
            }
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(-1);
            out.writeShort(-1);
        }
        out.writeByte(ITEMS.length);
        for (Object[] i : ITEMS) {
            out.writeShort((Integer) i[0]);
            out.writeShort(0);
            out.writeByte(0);
            out.writeByte((Integer) i[2]);
            out.writeUTF((String) i[1]);
            out.writeShort((Integer) i[3]);
            out.writeShort((Integer) i[4]);
        }
        out.writeByte(0); // no hidden entries
        return bytes.toByteArray();
    }
}
