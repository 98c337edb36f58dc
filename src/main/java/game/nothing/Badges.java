/*
 * Every table is static. cinitclone makes them empty and clears drops them, after which any lookup
 * throws until cinitclone runs again. Item sprites are found by id as an array index. Images load
 * lazily from the base path as "<id>.png" and are cached per id. The find helpers scan a unit's
 * ValueHolder item lists, and the record helpers read or delete a named record store.
 */
package game.nothing;

import b.Static;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The item and sprite library: item sprites by id, their frames, the images the frames cut from,
 * and the house shop list.
 */
public final class Badges {
    public static Sprite[] entries;
    public static SpriteFrame[] frames;
    public static Vector itemDataList;
    public static Vector shopItems;
    /**
     * Keyed by Integer image id; a failed load is stored too.
     */
    private static Hashtable images;

    static {
        // The empty tables filled here make lookups before any data loads return null instead of
        // failing.
        Static.regClass(52);
        cinitclone();
    }

    public static void cinitclone() {
        entries = new Sprite[0];
        frames = new SpriteFrame[0];
        itemDataList = new Vector();
        shopItems = new Vector();
        images = new Hashtable();
    }

    public static void clears() {
        entries = null;
        frames = null;
        itemDataList = null;
        shopItems = null;
        images = null;
    }

    public static Sprite getItem(short id) {
        // Entries are indexed by item id (Sprite.kind); Sprite.id links a variant to its base entry.
        if (id >= 0 && id < entries.length) {
            return entries[id];
        }
        return null;
    }

    /**
     * An image that has not been loaded comes back with frame -1.
     */
    public static CachedImage get(int imageId) {
        CachedImage frame = (CachedImage) images.get(new Integer(imageId));
        if (frame == null) {
            // The default CachedImage stays if createImage throws, and it is cached, so a missing
            // file is tried only once; image 12 is read from the base path plus "/12.png".
            frame = new CachedImage();
            try {
                Image image = Image.createImage(new StringBuffer(String.valueOf(Strings.getBasePath())).append("/").append(imageId).append(".png").toString());
                frame = new CachedImage(image);
            } catch (Exception e) {
            }
            images.put(new Integer(imageId), frame);
        }
        return frame;
    }

    public static ValueHolder findByType(byte slot, Vector items) {
        for (int i = 0; i < items.size(); ++i) {
            ValueHolder holder = (ValueHolder) items.elementAt(i);
            Sprite item = getItem(holder.shortValue);
            // The item's facing field holds its slot, and the first holder in list order wins.
            if (item != null && item.facing == slot) {
                return holder;
            }
        }
        return null;
    }

    public static ValueHolder findById(Vector items, int id) {
        for (int i = 0; i < items.size(); ++i) {
            ValueHolder holder = (ValueHolder) items.elementAt(i);
            if (holder.shortValue == id) {
                return holder;
            }
        }
        return null;
    }

    public static FrameSprite findEquipped(Vector items, int slot) {
        ValueHolder holder = findByType((byte) slot, items);
        if (holder == null) {
            return null;
        }
        return (FrameSprite) getItem(holder.shortValue);
    }

    /**
     * The slots a unit always wears (pet 30, held item 40, body 50) cannot be dropped.
     */
    public static boolean isUsableType(int slot) {
        return slot == 30 || slot == 40 || slot == 50;
    }

    public static boolean isVisible(int slot) {
        return true;
    }

    public static void draw(Graphics g, int imageId, int x, int y, int anchor) {
        CachedImage frame = get(imageId);
        // An image that failed to load is skipped without drawing anything.
        if (frame.frame != -1) {
            g.drawImage(frame.image, x, y, anchor);
        }
    }

    public static void drawIcon(Graphics g, int itemId, int x, int y, int anchor) {
        Sprite item = getItem((short) itemId);
        if (item != null) {
            item.drawSprite(g, x, y, anchor);
        }
    }

    public static void drawFrame(Graphics g, int imageIndex, int srcX, int srcY, int width, int height, int x, int y, int transform) {
        CachedImage frame = get(imageIndex);
        if (frame.frame != -1) {
            // Only the source rectangle is scaled by Panel.scale; x and y are already screen
            // pixels, and anchor 0 places the top-left corner.
            g.drawRegion(frame.image, srcX * Panel.scale, srcY * Panel.scale, width * Panel.scale, height * Panel.scale, transform, x, y, 0);
        }
    }

    public static void drawSprite(Graphics g, int frameId, int x, int y, int anchor) {
        // Frame ids outside the table, or empty entries, draw nothing.
        if (frameId >= 0 && frameId < frames.length && frames[frameId] != null) {
            frames[frameId].paintFrame(g, x, y, anchor);
        }
    }

    public static ShopItem findShopItem(int tileId) {
        for (int i = 0; i < shopItems.size(); ++i) {
            ShopItem item = (ShopItem) shopItems.elementAt(i);
            if (item.tileId == tileId) {
                return item;
            }
        }
        return null;
    }

    public static DataInputStream openRecord(String name) {
        try {
            // Opening with false does not create the store, so a missing store lands in the catch
            // and returns null. Only record 1 is read, and the store can close first because the
            // bytes are already copied.
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteRecord(String name) {
        try {
            // Deleting a store that does not exist fails silently.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }
}
