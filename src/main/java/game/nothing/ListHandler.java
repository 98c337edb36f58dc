package game.nothing;

import b.Static;

import java.io.DataInputStream;

/**
 * Op 51 in a house: the furniture catalogue (Badges.shopItems). After reset() (a house was loaded)
 * the next 51 replaces the list; further 51s append. Entry: byte kind, UTF "Category:Name",
 * short tile id, byte footprint flag (1 seat, 2 bed), short drawX, short drawY, short spriteId,
 * short iconId, int price, int premium price, byte n, n x (byte dx, byte dy) footprint cells.
 */
public final class ListHandler {
    static {
        Static.regClass(34);
        cinitclone();
    }

    private static boolean fresh;

    public static void reset() {
        fresh = true;
    }

    public static void handle(Packet packet) throws Exception {
        DataInputStream in = packet.input;
        if (fresh) {
            Badges.shopItems.removeAllElements();
            fresh = false;
        }
        for (int n = in.readShort(); n > 0; --n) {
            ShopItem item = new ShopItem();
            item.kind = in.readByte();
            item.text = in.readUTF();
            item.tileId = in.readShort();
            item.footprintFlag = in.readByte();
            item.drawX = in.readShort();
            item.drawY = in.readShort();
            item.spriteId = in.readShort();
            item.iconId = in.readShort();
            item.price = in.readInt();
            item.premiumPrice = in.readInt();
            item.footprint = new java.util.Vector();
            for (int k = in.readByte(); k > 0; --k) {
                item.footprint.addElement(new Point3(in.readByte(), in.readByte()));
            }
            Badges.shopItems.addElement(item);
        }
    }

    public static void cinitclone() {
        fresh = true;
    }

    public static void clears() {
        fresh = false;
    }
}
