// Stand-in for the game's server (not the real one): friends, private chat, interactions, profiles, the bag and the account screen.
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
 * The menu messages of one client (ids as the client sends them) and the answers the client's
 * ItemPackets reads: 31 list, 32 result text, 33 private chat, 34 friend request, 35 interaction,
 * 41 profile, 42 bag, 43 wear, 44 account screen, 45 balances.
 */
final class Items {
    /** Friend ids per player id, and the pending requests (requester id -> asked ids). */
    static final Map<Integer, List<Integer>> friends = new HashMap<Integer, List<Integer>>();
    static final Map<Integer, List<Integer>> requests = new HashMap<Integer, List<Integer>>();
    /** Bag and worn item ids per player id. */
    static final Map<Integer, List<Short>> bags = new HashMap<Integer, List<Short>>();
    static final Map<Integer, List<Short>> worn = new HashMap<Integer, List<Short>>();
    /** The farm balance per player id (the other side of the transfer). */
    static final Map<Integer, Integer> farm = new HashMap<Integer, Integer>();

    static synchronized boolean handle(GameServer.Client c, byte op, DataInputStream in) throws IOException {
        switch (op) {
            case -18: // friend list
                sendFriendList(c);
                return true;
            case -21: { // add friend (or accept a request): int id
                int other = in.readInt();
                GameServer.Client target = find(c, other);
                if (target == null || other == c.id) {
                    result(c, false, "Player is not online.");
                } else if (list(requests, other).contains(c.id)) {
                    list(requests, other).remove(Integer.valueOf(c.id));
                    befriend(c.id, other);
                    sendRank(c);
                    sendRank(target);
                    result(c, true, target.name + " is now your friend.");
                    result(target, true, c.name + " is now your friend.");
                } else if (list(friends, c.id).contains(other)) {
                    result(c, false, target.name + " is already your friend.");
                } else {
                    if (!list(requests, c.id).contains(other)) {
                        list(requests, c.id).add(other);
                    }
                    GameServer.Out o = new GameServer.Out(34);
                    o.out.writeInt(c.id);
                    o.out.writeUTF(c.name);
                    o.out.writeUTF(c.name + " wants to be your friend.");
                    target.send(o);
                }
                return true;
            }
            case -22: { // remove a friend or decline a request: int id
                int other = in.readInt();
                GameServer.Client target = find(c, other);
                if (list(requests, other).remove(Integer.valueOf(c.id))) {
                    if (target != null) {
                        result(target, false, c.name + ": Refused");
                    }
                } else {
                    list(friends, c.id).remove(Integer.valueOf(other));
                    list(friends, other).remove(Integer.valueOf(c.id));
                    sendRank(c);
                    sendRank(target);
                    result(c, true, "Removed.");
                }
                return true;
            }
            case 31: { // an option of a list: int list, byte mode, int picked id, byte option type
                int listId = in.readInt();
                in.readByte();
                int other = in.readInt();
                if (listId == FRIEND_LIST && in.readByte() == REMOVE) {
                    list(friends, c.id).remove(Integer.valueOf(other));
                    list(friends, other).remove(Integer.valueOf(c.id));
                    sendRank(c);
                    sendRank(find(c, other));
                    sendFriendList(c);
                }
                return true;
            }
            case 14: { // private chat: int id, UTF text
                int other = in.readInt();
                String text = in.readUTF();
                GameServer.Client target = find(c, other);
                if (target != null) {
                    GameServer.Out o = new GameServer.Out(33);
                    o.out.writeInt(c.id);
                    o.out.writeUTF(c.name);
                    o.out.writeUTF(text);
                    target.send(o);
                }
                return true;
            }
            case 59: { // beat, kiss, flowers: int target, short action
                int other = in.readInt();
                int action = in.readShort();
                GameServer.Out o = new GameServer.Out(35);
                o.out.writeInt(c.id);
                o.out.writeInt(other);
                o.out.writeShort(action == 101 ? 102 : action); // a kiss asked (101) is played as given (102), with its line
                o.out.writeUTF("");
                o.out.writeInt(40);
                // the beater already plays the fight (100) itself
                c.server.broadcast(c.place, o, action == 100 ? c : null);
                if (action == 100) { // the beaten one loses energy (67)
                    energy.put(other, Math.max(0, energy(other) - 10));
                    c.server.broadcast(c.place, state(other), null);
                }
                return true;
            }
            case 32: { // a pick in the item menu's server entries (70): int entry, int selected unit
                int entry = in.readInt();
                in.readInt();
                if (entry == THROW_ROSE) { // the guide throws a rose (68), which the asker catches (69)
                    GameServer.Out thrown = new GameServer.Out(68);
                    thrown.out.writeByte(0);
                    thrown.out.writeInt(GUIDE);
                    thrown.out.writeShort(3011);
                    thrown.out.writeInt(GUIDE);
                    thrown.out.writeShort(c.x);
                    thrown.out.writeShort(c.y);
                    c.server.broadcast(c.place, thrown, null);
                    GameServer.Out caught = new GameServer.Out(69);
                    caught.out.writeInt(GUIDE);
                    caught.out.writeInt(c.id);
                    c.server.broadcast(c.place, caught, null);
                } else if (entry == GUIDE_SHOPS) { // the shops as a server menu with icons (72); its pick is the shop menu's
                    GameServer.Out o = new GameServer.Out(72);
                    o.out.writeInt(SHOP_MENU);
                    o.out.writeByte(0);
                    String[] shops = {"Clothes shop", "Item list", "Lucky dial", "Bank"};
                    o.out.writeByte(shops.length);
                    for (int i = 0; i < shops.length; i++) {
                        o.out.writeUTF(shops[i]);
                        o.out.writeShort(2999);
                    }
                    c.send(o);
                }
                return true;
            }
            case -68: // view a player's info: byte 0, int id (other kinds are not the city's)
                in.mark(1);
                if (in.readByte() != 0) {
                    in.reset();
                    return false;
                }
                // falls through to the profile
            case 3: // profile: int id; one's own id opens the account screen
            case -70: {
                int other = in.readInt();
                if (op == 3 && other == c.id) {
                    sendBalances(c);
                    sendAccount(c);
                } else {
                    GameServer.Out o = new GameServer.Out(41);
                    o.out.writeInt(other);
                    o.out.write(new byte[]{40, 30, 20, 60, 80, 1, 0});
                    c.send(o);
                }
                return true;
            }
            case 13: { // lists: byte kind; 1 = the bag
                in.mark(1);
                if (in.readByte() != 1) {
                    in.reset();
                    return false;
                }
                List<Short> bag = bag(c.id);
                GameServer.Out o = new GameServer.Out(42);
                o.out.writeShort(bag.size());
                for (short item : bag) {
                    o.out.writeShort(item);
                }
                c.send(o);
                return true;
            }
            case -80: { // wear a bag item or take off a worn one: short item
                short item = in.readShort();
                List<Short> bag = bag(c.id);
                List<Short> on = worn(c.id);
                if (on.remove(Short.valueOf(item))) {
                    bag.add(item);
                } else if (bag.remove(Short.valueOf(item))) {
                    // One item a slot: the one worn in the new item's slot goes back to the bag,
                    // as the client takes it off (MapUnit.replaceItem).
                    Object[] entry = item(item);
                    for (int i = 0; entry != null && i < on.size(); i++) {
                        Object[] other = item(on.get(i));
                        if (other != null && other[2].equals(entry[2])) {
                            bag.add(on.remove(i));
                            break;
                        }
                    }
                    on.add(item);
                } else {
                    result(c, false, "You do not have this item.");
                    return true;
                }
                GameServer.Out o = new GameServer.Out(43);
                o.out.writeInt(c.id);
                o.out.writeShort(item);
                if (c.place.startsWith("city:")) {
                    c.server.broadcast(c.place, o, null);
                } else {
                    c.send(o);
                }
                return true;
            }
            case -91: { // recharge option: UTF value (real money: never paid here); "sms" offers a top-up SMS (18)
                if (in.readUTF().equals("sms")) {
                    GameServer.Out o = new GameServer.Out(18);
                    o.out.writeUTF("Send a top-up SMS?");
                    o.out.writeUTF("sms:+10000");
                    o.out.writeUTF("TOPUP " + c.name);
                    c.send(o);
                } else {
                    result(c, false, "Payment was not made. Nothing was credited.");
                }
                return true;
            }
            case -76: // top-up code: UTF code
                in.readUTF();
                result(c, false, "The code was not accepted. Nothing was credited.");
                return true;
            case 33: // scratch card: UTF code, UTF serial, UTF number
                in.readUTF();
                in.readUTF();
                in.readUTF();
                result(c, false, "The card was not accepted. Nothing was credited.");
                return true;
            case 75: { // transfer: int amount, byte 1 main to farm / 0 farm to main
                int amount = in.readInt();
                boolean toFarm = in.readByte() == 1;
                int farmCoin = farm.containsKey(c.id) ? farm.get(c.id) : 0;
                if (amount <= 0 || (toFarm ? c.coin : farmCoin) < amount) {
                    result(c, false, "Not enough money.");
                    return true;
                }
                c.coin += toFarm ? -amount : amount;
                farm.put(c.id, farmCoin + (toFarm ? amount : -amount));
                sendBalances(c);
                result(c, false, "Transferred " + amount + ".");
                return true;
            }
            case 30: { // new character: byte gender, byte n, n worn item ids
                in.readByte();
                List<Short> on = worn(c.id);
                on.clear();
                for (int n = in.readByte(); n > 0; --n) {
                    on.add(in.readShort());
                }
                List<Short> bag = bag(c.id);
                if (bag.isEmpty()) { // a starter cloth and pant in the bag, other than the worn ones
                    bag.add(on.contains((short) 2002) ? (short) 2001 : (short) 2002);
                    bag.add(on.contains((short) 2012) ? (short) 2011 : (short) 2012);
                }
                result(c, false, "Character created.");
                c.sendMode(8);
                return true;
            }
            case 4: { // talk to a seller: the shop menu (server menu 40; the pick comes back as -77 -> shopMenu)
                if (in.readInt() == GUIDE) { // the guide: its services as entries of the item menu (70), picked with 32
                    GameServer.Out o = new GameServer.Out(70);
                    o.out.writeByte(2);
                    o.out.writeInt(THROW_ROSE);
                    o.out.writeUTF("Throw me a rose");
                    o.out.writeInt(GUIDE_SHOPS);
                    o.out.writeUTF("Shops");
                    c.send(o);
                    return true;
                }
                GameServer.Out o = new GameServer.Out(40);
                o.out.writeInt(SHOP_MENU);
                o.out.writeByte(0);
                o.out.writeUTF("Shop");
                o.out.writeByte(4);
                o.out.writeUTF("Clothes shop");
                o.out.writeUTF("Item list");
                o.out.writeUTF("Lucky dial");
                o.out.writeUTF("Bank");
                c.send(o);
                return true;
            }
            case 27: { // lucky dial: int item, int power 0..180; a spin costs 100 coin
                in.readInt();
                int power = in.readInt();
                if (c.coin < 100) {
                    result(c, false, "Not enough money.");
                    return true;
                }
                c.coin -= 100;
                int points = 10 + power * 5;
                int xp = 1 + power / 2;
                int gold = power / 30;
                c.gold += gold;
                GameServer.Out o = new GameServer.Out(39);
                o.out.writeShort(20 + power / 10);
                o.out.writeByte(3);
                int[][] rewards = {{2, points, 0, 0}, {3, 0, xp, 0}, {4, 0, 0, gold}};
                for (int[] r : rewards) {
                    o.out.writeByte(r[0]);
                    o.out.writeShort(0);
                    o.out.writeInt(r[1]);
                    o.out.writeInt(r[2]);
                    o.out.writeInt(r[3]);
                    o.out.writeUTF("");
                }
                c.send(o);
                sendBalances(c);
                return true;
            }
            case 58: { // buy an item for a player (oneself = buy): int target, short item, byte 1 coin / 2 gold
                int other = in.readInt();
                short item = in.readShort();
                int currency = in.readByte();
                Object[] entry = item(item);
                if (entry == null) {
                    result(c, false, "No such item.");
                    return true;
                }
                int price = (Integer) entry[currency == 2 ? 7 : 6];
                if (price <= 0 || (currency == 2 ? c.gold : c.coin) < price) {
                    result(c, false, "Not enough money to buy " + entry[9] + ".");
                    return true;
                }
                GameServer.Client target = other == c.id ? c : find(c, other);
                if (target == null) {
                    result(c, false, "Player is not online.");
                    return true;
                }
                if (currency == 2) {
                    c.gold -= price;
                } else {
                    c.coin -= price;
                }
                bag(target.id).add(item);
                sendBalances(c);
                if (target == c) {
                    result(c, false, "You bought " + entry[9] + ".");
                } else {
                    GameServer.Out o = new GameServer.Out(36);
                    o.out.writeInt(c.id);
                    o.out.writeInt(target.id);
                    o.out.writeShort(item);
                    o.out.writeUTF("");
                    o.out.writeInt(currency == 2 ? c.gold : c.coin);
                    o.out.writeByte(currency);
                    c.server.broadcast(c.place, o, null);
                    if (!c.place.equals(target.place)) {
                        target.send(o);
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    static final int SHOP_MENU = 70;

    /** The friend list's id in its buffer, and its one option. */
    static final int FRIEND_LIST = 1, REMOVE = 1;

    /** The seller standing in every city: a unit with an id above 2000000000 (the client talks to it with 4). */
    static final int SELLER = 2000000001;

    static void writeSeller(DataOutputStream o) throws IOException {
        o.writeInt(SELLER);
        o.writeUTF("Seller");
        o.writeShort(120);
        o.writeShort(200);
        o.writeByte(0);
        o.writeByte(0);
    }

    /** The guide standing beside the seller: talking to it lists its services (70). */
    static final int GUIDE = 2000000002, THROW_ROSE = 1, GUIDE_SHOPS = 2;

    static void writeGuide(DataOutputStream o) throws IOException {
        o.writeInt(GUIDE);
        o.writeUTF("Guide");
        o.writeShort(280);
        o.writeShort(200);
        o.writeByte(0);
        o.writeByte(0);
    }

    /** The energy per player id (100 when not yet beaten) and the badge of a player who has friends. */
    static final Map<Integer, Integer> energy = new HashMap<Integer, Integer>();
    static final short FRIEND_BADGE = 9;

    static int energy(int id) {
        return energy.containsKey(id) ? energy.get(id) : 100;
    }

    /** 67: int id, byte energy. */
    static GameServer.Out state(int id) throws IOException {
        GameServer.Out o = new GameServer.Out(67);
        o.out.writeInt(id);
        o.out.writeByte(energy(id));
        return o;
    }

    /** 66: int id, short badge (-1 none): the friend badge, to everyone on the player's city map. */
    static GameServer.Out rank(int id) throws IOException {
        GameServer.Out o = new GameServer.Out(66);
        o.out.writeInt(id);
        o.out.writeShort(list(friends, id).isEmpty() ? -1 : FRIEND_BADGE);
        return o;
    }

    /** The badge to those on c's city map; nothing for a player who is not online (null) or not in a city. */
    static void sendRank(GameServer.Client c) throws IOException {
        if (c != null && c.place.startsWith("city:")) {
            c.server.broadcast(c.place, rank(c.id), null);
        }
    }

    /** To a player arriving on a city map: the badges and energies (their pets show them) of those there, its own included. */
    static synchronized void sendStates(GameServer.Client to, List<GameServer.Client> here) throws IOException {
        List<GameServer.Client> all = new ArrayList<GameServer.Client>(here);
        all.add(to);
        for (GameServer.Client c : all) {
            if (!list(friends, c.id).isEmpty()) {
                to.send(rank(c.id));
            }
            to.send(state(c.id));
        }
    }

    /** The pick in the shop menu: 0 clothes shop (38), 1 the item list of category 1 (46), 2 the dial tickets (46, category 99). */
    static synchronized void shopMenu(GameServer.Client c, int choice) throws IOException {
        if (choice == 3) {
            bank(c);
            return;
        }
        if (choice == 0) {
            GameServer.Out o = new GameServer.Out(38);
            o.out.writeByte(1);
            c.send(o);
            return;
        }
        GameServer.Out o = new GameServer.Out(46);
        o.out.writeByte(0);
        o.out.writeInt(choice == 1 ? 1 : 99);
        o.out.writeUTF(choice == 1 ? "Item list" : "Lucky dial");
        o.out.writeShort(0);
        o.out.writeInt(-1);
        o.out.writeByte(0);
        o.out.writeByte(0);
        c.send(o);
    }

    /**
     * The catalogue: item id, base link (-1), slot (10 pant, 20 cloth, 30 hair, 40 held, 50 face, -1 pet), category, gender (0 any),
     * level, coin, gold, image id, name. Held items 4..12 (4 = empty hands) draw through sprite frame 0; the rest are
     * image items (ids from 2000) whose images come from the resources when present.
     */
    static final Object[][] CATALOGUE = {
        {4, -1, 40, 0, 0, 0, 0, 0, 0, "Hands"},
        {5, -1, 40, 0, 0, 0, 0, 0, 0, "Wave"},
        {6, -1, 40, 0, 0, 0, 0, 0, 0, "Laugh"},
        {7, -1, 40, 0, 0, 0, 0, 0, 0, "Cry"},
        {8, -1, 40, 0, 0, 0, 0, 0, 0, "Angry"},
        {9, -1, 40, 0, 0, 0, 0, 0, 0, "Love"},
        {10, -1, 40, 0, 0, 0, 0, 0, 0, "Sleep"},
        {11, -1, 40, 0, 0, 0, 0, 0, 0, "Music"},
        {12, -1, 40, 0, 0, 0, 0, 0, 0, "Flower"},
        {2001, -1, 20, 1, 0, 1, 500, 5, 2001, "Blue shirt"},
        {2002, -1, 20, 1, 0, 1, 800, 8, 2002, "Red shirt"},
        {2003, -1, 20, 1, 0, 2, 50000, 500, 2003, "Gold jacket"},
        {2011, -1, 10, 1, 0, 1, 400, 4, 2011, "Jeans"},
        {2012, -1, 10, 1, 0, 1, 600, 6, 2012, "Shorts"},
        {2021, -1, 30, 1, 0, 1, 300, 3, 2021, "Short hair"},
        {2022, -1, 30, 1, 0, 1, 300, 3, 2022, "Long hair"},
        {2031, -1, 50, 0, 1, 0, 0, 0, 2031, "Face 1"},
        {2032, -1, 50, 0, 2, 0, 0, 0, 2032, "Face 2"},
        {3001, -1, 0, 99, 0, 0, 100, 0, 3001, "Lucky dial"},
        {3011, -1, 0, 8, 0, 0, 200, 2, 3011, "Rose"},
        {3012, -1, 0, 3, 0, 0, 1000, 10, 3012, "Teddy bear"},
        {3021, -1, -1, 1, 0, 1, 1000, 10, 3021, "Puppy"},
    };

    static Object[] item(int id) {
        for (Object[] entry : CATALOGUE) {
            if ((Integer) entry[0] == id) {
                return entry;
            }
        }
        return null;
    }

    /** 48 sprite frames (one: 12 x 12 of image 2999), then 47 the catalogue. */
    static void sendCatalogue(GameServer.Client c) throws IOException {
        GameServer.Out frames = new GameServer.Out(48);
        frames.out.writeShort(1);
        frames.out.writeShort(2999);
        frames.out.writeShort(0);
        frames.out.writeShort(0);
        frames.out.writeShort(12);
        frames.out.writeShort(12);
        c.send(frames);
        int size = 0;
        for (Object[] entry : CATALOGUE) {
            size = Math.max(size, (Integer) entry[0] + 1);
        }
        GameServer.Out o = new GameServer.Out(47);
        o.out.writeShort(size);
        o.out.writeShort(CATALOGUE.length);
        for (Object[] entry : CATALOGUE) {
            int id = (Integer) entry[0];
            o.out.writeShort(id);
            o.out.writeShort((Integer) entry[1]);
            o.out.writeByte((Integer) entry[2]);
            o.out.writeByte((Integer) entry[3]);
            o.out.writeByte((Integer) entry[4]);
            o.out.writeByte((Integer) entry[5]);
            o.out.writeInt((Integer) entry[6]);
            o.out.writeInt((Integer) entry[7]);
            o.out.writeShort((Integer) entry[8]);
            o.out.writeUTF((String) entry[9]);
            o.out.writeByte(16); // one frame id per sprite index
            for (int i = 0; i < 16; i++) {
                o.out.writeShort(id < 2000 ? 0 : (Integer) entry[8]);
            }
        }
        c.send(o);
    }

    static List<Integer> list(Map<Integer, List<Integer>> map, int id) {
        List<Integer> l = map.get(id);
        if (l == null) {
            l = new ArrayList<Integer>();
            map.put(id, l);
        }
        return l;
    }

    static List<Short> bag(int id) {
        List<Short> l = bags.get(id);
        if (l == null) {
            l = new ArrayList<Short>();
            bags.put(id, l);
        }
        return l;
    }

    static List<Short> worn(int id) {
        List<Short> l = worn.get(id);
        if (l == null) {
            l = new ArrayList<Short>();
            worn.put(id, l);
        }
        return l;
    }

    static void befriend(int a, int b) {
        if (!list(friends, a).contains(b)) {
            list(friends, a).add(b);
        }
        if (!list(friends, b).contains(a)) {
            list(friends, b).add(a);
        }
    }

    static GameServer.Client find(GameServer.Client c, int id) {
        synchronized (c.server) {
            for (GameServer.Client other : c.server.clients) {
                if (other.loggedIn && other.id == id) {
                    return other;
                }
            }
        }
        return null;
    }

    /** 32: boolean clear the friend cache, UTF text. */
    static void result(GameServer.Client c, boolean friendsChanged, String text) throws IOException {
        GameServer.Out o = new GameServer.Out(32);
        o.out.writeBoolean(friendsChanged);
        o.out.writeUTF(text);
        c.send(o);
    }

    /** 31 under the key "friendlist", in FriendList.parseList's layout (kind 1: players). */
    static void sendFriendList(GameServer.Client c) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bytes);
        List<Integer> ids = list(friends, c.id);
        b.writeUTF("Friends");
        b.writeInt(FRIEND_LIST);
        b.writeByte(1);
        b.writeByte(0);
        b.writeShort(ids.size());
        for (int id : ids) {
            GameServer.Client f = find(c, id);
            List<Short> on = worn(id);
            b.writeByte(on.size());
            for (short item : on) {
                b.writeShort(item);
            }
            b.writeInt(id);
            b.writeShort(-1);
            b.writeUTF(f != null ? f.name : "#" + id);
            b.writeUTF(f != null ? "Online" : "Offline");
        }
        b.writeByte(1); // the list's own options (the client answers 31 with the picked type)
        b.writeByte(REMOVE);
        b.writeUTF("Remove friend");
        GameServer.Out o = new GameServer.Out(31);
        o.out.writeUTF("friendlist");
        o.out.writeShort(bytes.size());
        o.out.write(bytes.toByteArray());
        c.send(o);
    }

    /** 45: int coin, int gold, int farm. */
    static void sendBalances(GameServer.Client c) throws IOException {
        GameServer.Out o = new GameServer.Out(45);
        o.out.writeInt(c.coin);
        o.out.writeInt(c.gold);
        o.out.writeInt(farm.containsKey(c.id) ? farm.get(c.id) : 0);
        c.send(o);
    }

    /** The bank: map 25 (on it the account screen is the Main/Farm transfer), then the balances and the account screen. */
    static void bank(GameServer.Client c) throws IOException {
        c.leaveCity();
        c.place = "city:" + BANK_MAP + ":0";
        GameServer.Out enter = new GameServer.Out(50);
        enter.out.writeByte(BANK_MAP);
        enter.out.writeByte(0);
        enter.out.writeShort(c.x);
        enter.out.writeShort(c.y);
        enter.out.writeShort(0);
        c.send(enter);
        GameServer.Out map = new GameServer.Out(53); // blank cells, 34 x 20
        map.out.writeByte(BANK_MAP);
        map.out.writeByte(BANK_MAP);
        map.out.writeByte(34);
        map.out.writeShort(34 * 20);
        map.out.write(new byte[34 * 20]);
        map.out.writeByte(0); // no decorations
        c.send(map);
        sendBalances(c);
        sendAccount(c);
    }

    static final int BANK_MAP = 25;

    /** 44: the account screen's rows (label, value, detail as ItemListScreen reads them). */
    static void sendAccount(GameServer.Client c) throws IOException {
        String[][] rows = {
            {"Scratch card", "card", "Card napthe:VT"},
            {"Top-up code", "code", "Code ServerNap:TOPUP"},
            {"SMS top-up", "sms", "SMS"},
            {"Forum", "web", "http://127.0.0.1/forum?u=@username"},
        };
        GameServer.Out o = new GameServer.Out(44);
        o.out.writeByte(rows.length);
        for (String[] row : rows) {
            o.out.writeUTF(row[0]);
            o.out.writeUTF(row[1]);
            o.out.writeUTF(row[2]);
        }
        c.send(o);
    }
}
