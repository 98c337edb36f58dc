/*
 * Keeps farm assets in the record store and fetches from the server only what is missing or out of
 * date. loadFarm reads the stored versions, compares them with the versions passed in, and sends
 * one request for each image slot, frame set or tree-info set it needs, counting them in
 * pendingLoads. Each reply handler (setSlotImage, saveFrames, saveTreeInfo) decrements that count,
 * parses or decodes the data and stores it, then calls requestFarm once the count reaches zero.
 * loadFarm calls requestFarm itself when it requests nothing. The parsed results sit in shared
 * static fields that the find methods search.
 */
package game.nothing;

import b.Static;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FarmCache {

    static {
        Static.regClass(6);
        cinitclone();
    }

    /**
     * pendingLoads starts at -1. Replies that arrive before loadFarm decrement it to -2 and lower,
     * never to the zero that triggers requestFarm.
     */
    public static void cinitclone() {
        animals = new Vector();
        storeItems = new Vector();
        pendingLoads = -1;
    }
    private static byte imageCount;
    /**
     * Holds one version per image slot, indexed by slot. It is compared with the server's values
     * to decide which slots to fetch again.
     */
    private static short[] imageVersions;
    /**
     * Indexed by SpriteFrame.kind; kinds absent from the data stay null.
     */
    public static SpriteFrame[] frames;
    public static TreeType[] treeTypes;
    public static Image[] bigImages;
    private static ItemData[] bonuses;
    public static Vector animals;
    public static Vector storeItems;
    private static int framesVersion;
    private static int treeInfoVersion;
    /**
     * Counts outstanding server requests; -1 means no load is counting.
     */
    public static int pendingLoads;

    /**
     * Returns to the same -1 state as cinitclone, so stray replies never call requestFarm.
     */
    public static void resetPending() {
        pendingLoads = -1;
    }

    /**
     * Record order matters: avatarVSFarm is read first, then avatarDataFarm overwrites framesVersion and
     * treeInfoVersion if it exists. values needs at least as many entries as the cached imageCount.
     */
    public static void loadFarm(byte count, short[] values, int framesVs, int treeInfoVs) {
        byte[] data;
        if ((data = MathUtil.loadRecord("avatarVSFarm")) != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                treeInfoVersion = dis.readInt();
                framesVersion = dis.readInt();
            } catch (IOException ioe) {
                // A short or unreadable version record is deleted, and whatever was read before
                // the failure stays in the fields.
                Badges.deleteRecord("avatarVSFarm");
            }
        }
        // Counting restarts here for this load.
        pendingLoads = 0;
        // A new array is made on each call, so images from an earlier load are dropped. Only slots
        // below the cached count are refilled from storage below.
        bigImages = new Image[count];
        // With no saved data, every slot from 0 to count-1 is requested. imageVersions is then
        // values itself, so the comparison loop below finds no differences and the growth step
        // sees count == imageCount. No slot is requested twice.
        if (!loadFarmData()) {
            imageCount = count;
            imageVersions = values;
            // -1 makes the later comparisons with framesVs and treeInfoVs fail. Frames and tree info are then
            // requested again, unless framesVs or treeInfoVs is itself -1.
            framesVersion = -1;
            treeInfoVersion = -1;
            for (int i = 0; i < count; i++) {
                RoomSender.getInstance().sendShortValue((short) i);
                pendingLoads++;
            }
        } else if (imageCount > 0) {
            for (int i = 0; i < imageCount; i++) {
                // Each slot's image is stored under avatarImgBigFarm followed by the slot number,
                // e.g. avatarImgBigFarm3.
                bigImages[i] = MathUtil.createImage(MathUtil.loadRecord(new StringBuffer("avatarImgBigFarm").append(i).toString()));
            }
        }
        // A cached slot whose version changed on the server is fetched again. Its stored image
        // stays in bigImages until the reply replaces it.
        for (int i = 0; i < imageCount; i++) {
            if (values[i] != imageVersions[i]) {
                RoomSender.getInstance().sendShortValue((short) i);
                pendingLoads++;
            }
        }
        // Slots beyond the cached count are new. imageVersions grows to values.length keeping the old
        // entries, and each new slot is requested.
        if (count - imageCount > 0) {
            short[] old = imageVersions;
            imageVersions = new short[values.length];
            for (int i = 0; i < old.length; i++) {
                imageVersions[i] = old[i];
            }
            // Example: with a cached imageCount of 3 and a count of 5, slots 0 to 2 were checked
            // above. Slots 3 and 4 are requested here, and imageCount becomes 5.
            for (int i = imageCount; i < count; i++) {
                RoomSender.getInstance().sendShortValue((short) i);
                pendingLoads++;
            }
            imageCount = count;
        }
        // A missing frames record, or one whose stored version differs, triggers one request.
        if (!loadFrames()) {
            // The new version is only kept in memory here. It is written to storage later by
            // saveFarmData or saveVs.
            framesVersion = framesVs;
            RoomSender.getInstance().requestFarmFrames();
            pendingLoads++;
        } else if (framesVersion != framesVs) {
            framesVersion = framesVs;
            RoomSender.getInstance().requestFarmFrames();
            pendingLoads++;
        }
        if (!loadTreeInfo()) {
            treeInfoVersion = treeInfoVs;
            RoomSender.getInstance().requestTreeInfo();
            pendingLoads++;
        } else if (treeInfoVersion != treeInfoVs) {
            treeInfoVersion = treeInfoVs;
            RoomSender.getInstance().requestTreeInfo();
            pendingLoads++;
        }
        // Everything was current, so the farm itself is requested at once.
        if (pendingLoads == 0) {
            RoomSender.getInstance().requestFarm();
        }
        MathUtil.closeStore();
    }

    /**
     * Handles one slot reply; slot must be below imageVersions.length. A failed save is ignored, but
     * the image stays in memory.
     */
    public static void setSlotImage(short slot, short version, byte[] data) {
        pendingLoads--;
        // The version is updated before the image is decoded, so it is recorded even if the data
        // is bad.
        imageVersions[slot] = version;
        bigImages[slot] = MathUtil.createImage(data);
        try {
            MathUtil.saveRecord(new StringBuffer("avatarImgBigFarm").append(slot).toString(), data);
        } catch (Exception e) {
        }
        // All versions are saved after each slot, so a load that stops partway keeps the slots it
        // already received. Only the first imageCount versions are written.
        saveFarmData(imageCount, imageVersions, framesVersion, treeInfoVersion);
        if (pendingLoads == 0) {
            RoomSender.getInstance().requestFarm();
        }
    }

    /**
     * Writes treeInfoVersion before framesVersion, the order loadFarm reads them back.
     */
    public static void saveVs() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(treeInfoVersion);
            dos.writeInt(framesVersion);
            MathUtil.saveRecord("avatarVSFarm", baos.toByteArray());
            dos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Parses the tree-info data in a fixed order: tree types, bonuses, a second short for each
     * tree type and each bonus, then animals, visible store items and hidden store items. A short
     * read throws IOException and can leave treeTypes, bonuses, animals or storeItems partly
     * filled.
     */
    private static void parseTreeData(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        int typeCount = dis.readShort();
        treeTypes = new TreeType[typeCount];
        for (int i = 0; i < typeCount; i++) {
            treeTypes[i] = new TreeType();
            treeTypes[i].id = dis.readByte();
            treeTypes[i].name = dis.readUTF();
            // label is a lower-cased copy of name.
            treeTypes[i].label = treeTypes[i].name.toLowerCase();
            treeTypes[i].pixelData = new byte[2];
            treeTypes[i].pixelData[0] = dis.readByte();
            treeTypes[i].pixelData[1] = dis.readByte();
            treeTypes[i].imageIndex = dis.readShort();
            treeTypes[i].originX = dis.readShort();
            treeTypes[i].offsets[0] = dis.readShort();
            treeTypes[i].width = dis.readShort();
            treeTypes[i].height = dis.readShort();
            // Each tree type always has eight frame indices.
            treeTypes[i].frameIndices = new short[8];
            for (int j = 0; j < treeTypes[i].frameIndices.length; j++) {
                treeTypes[i].frameIndices[j] = dis.readShort();
            }
        }
        int bonusCount = dis.readShort();
        bonuses = new ItemData[bonusCount];
        for (int i = 0; i < bonusCount; i++) {
            bonuses[i] = new ItemData();
            bonuses[i].itemId = dis.readByte();
            bonuses[i].stats[0] = dis.readShort();
        }
        // The second values for trees and bonuses come after the whole bonus list, so offsets[1]
        // and stats[1] are filled in separate passes.
        for (int i = 0; i < typeCount; i++) {
            treeTypes[i].offsets[1] = dis.readShort();
        }
        for (int i = 0; i < bonusCount; i++) {
            bonuses[i].stats[1] = dis.readShort();
        }
        int animalCount = dis.readShort();
        animals = new Vector();
        for (int i = 0; i < animalCount; i++) {
            UnitData animal = new UnitData();
            animal.typeId = dis.readByte();
            animal.displayName = dis.readUTF();
            animal.description = dis.readUTF();
            animal.stats[0] = dis.readInt();
            animal.stats[1] = dis.readShort();
            animal.hp = dis.readShort();
            animal.x = dis.readShort();
            for (int j = 0; j < 3; j++) {
                animal.equipIds[j] = dis.readShort();
            }
            animal.level = dis.readByte();
            // Reads three rows of twelve frame bytes.
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 12; k++) {
                    animal.frames[j][k] = dis.readByte();
                }
            }
            animal.direction = dis.readByte();
            animal.y = dis.readShort();
            animal.targetId = dis.readShort();
            animal.ownerId = dis.readShort();
            animals.addElement(animal);
        }
        storeItems = new Vector();
        // The store item counts are signed single bytes, so each list holds at most 127 entries,
        // and a negative count reads none.
        int visibleCount = dis.readByte();
        for (int i = 0; i < visibleCount; i++) {
            ImageEntry entry = new ImageEntry();
            entry.visible = true;
            entry.typeId = dis.readShort();
            entry.imageIndex = dis.readShort();
            entry.layer = dis.readByte();
            entry.subKind = dis.readByte();
            entry.label = dis.readUTF();
            entry.price = dis.readShort();
            entry.premiumPrice = dis.readShort();
            storeItems.addElement(entry);
        }
        // Hidden entries have no layer or subKind, so the two loops read different layouts.
        int hiddenCount = dis.readByte();
        for (int i = 0; i < hiddenCount; i++) {
            ImageEntry entry = new ImageEntry();
            entry.visible = false;
            entry.typeId = dis.readShort();
            entry.imageIndex = dis.readShort();
            entry.label = dis.readUTF();
            entry.price = dis.readShort();
            entry.premiumPrice = dis.readShort();
            storeItems.addElement(entry);
        }
    }

    /**
     * Reply handler that parses before saving. Data that fails to parse throws before it is
     * stored, and pendingLoads has already been decremented.
     */
    public static void saveTreeInfo(byte[] data) throws IOException {
        pendingLoads--;
        parseTreeData(data);
        MathUtil.saveRecord("avatarTreeInfoFarm", data);
        if (pendingLoads == 0) {
            RoomSender.getInstance().requestFarm();
        }
    }

    /**
     * Returns true when the record exists and parses. A failed parse deletes it and returns false,
     * so loadFarm requests a new copy.
     */
    private static boolean loadTreeInfo() {
        byte[] data;
        // Returns true only when the record exists and parses; a failed parse deletes the record.
        if ((data = MathUtil.loadRecord("avatarTreeInfoFarm")) == null) {
            return false;
        } else {
            try {
                parseTreeData(data);
            } catch (Exception ioe) {
                Badges.deleteRecord("avatarTreeInfoFarm");
                return false;
            }
            return true;
        }
    }

    private static void parseFrames(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        int count = dis.readShort();
        Vector entries = new Vector();
        short maxKind = 0;
        for (int i = 0; i < count; i++) {
            SpriteFrame entry = new SpriteFrame();
            entry.kind = dis.readShort();
            if (entry.kind > maxKind) {
                maxKind = entry.kind;
            }
            entry.imageIndex = dis.readShort();
            entry.srcX = dis.readByte();
            entry.srcY = dis.readByte();
            entry.width = dis.readByte();
            entry.height = dis.readByte();
            entries.addElement(entry);
        }
        // The array is sized by the largest kind. Example: kinds 0, 2 and 5 give length 6, with
        // slots 1, 3 and 4 null. A repeated kind keeps the later entry.
        frames = new SpriteFrame[maxKind + 1];
        for (int i = 0; i < count; i++) {
            SpriteFrame entry = (SpriteFrame) entries.elementAt(i);
            frames[entry.kind] = entry;
        }
    }

    /**
     * Follows the same steps as saveTreeInfo: decrement, parse, store, then call requestFarm when
     * the count reaches zero.
     */
    public static void saveFrames(byte[] data) throws IOException {
        pendingLoads--;
        parseFrames(data);
        MathUtil.saveRecord("avatarImgFarm", data);
        if (pendingLoads == 0) {
            RoomSender.getInstance().requestFarm();
        }
    }

    /**
     * Returns true when avatarImgFarm exists and parses. A failed parse deletes the record and
     * returns false, so loadFarm requests the frames again.
     */
    private static boolean loadFrames() {
        byte[] data;
        if ((data = MathUtil.loadRecord("avatarImgFarm")) == null) {
            return false;
        } else {
            try {
                parseFrames(data);
            } catch (Exception ioe) {
                Badges.deleteRecord("avatarImgFarm");
                return false;
            }
            return true;
        }
    }

    /**
     * Layout is byte count, int framesVs, int treeInfoVs, then count shorts, and loadFarmData reads it in
     * this order. avatarVSFarm stores treeInfoVs before framesVs.
     */
    private static void saveFarmData(byte count, short[] versions, int framesVs, int treeInfoVs) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(count);
            dos.writeInt(framesVs);
            dos.writeInt(treeInfoVs);
            // Writes count entries, so versions needs at least count elements.
            for (int i = 0; i < count; i++) {
                dos.writeShort(versions[i]);
            }
            MathUtil.saveRecord("avatarDataFarm", baos.toByteArray());
            dos.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false when no record exists, or when a read fails and the record is deleted.
     */
    private static boolean loadFarmData() {
        DataInputStream dis;
        if ((dis = Badges.openRecord("avatarDataFarm")) == null) {
            return false;
        }
        try {
            imageCount = dis.readByte();
            framesVersion = dis.readInt();
            treeInfoVersion = dis.readInt();
            // imageVersions is sized to exactly the cached count. loadFarm grows it when the
            // server reports more slots.
            imageVersions = new short[imageCount];
            for (int i = 0; i < imageCount; i++) {
                imageVersions[i] = dis.readShort();
            }
            dis.close();
        } catch (IOException ex) {
            Badges.deleteRecord("avatarDataFarm");
            return false;
        }
        return true;
    }

    /**
     * Linear search by itemId that returns null when no match is found. bonuses must be parsed
     * first.
     */
    public static ItemData findBonus(int id) {
        int count = bonuses.length;
        for (int i = 0; i < count; i++) {
            if (bonuses[i].itemId == id) {
                return bonuses[i];
            }
        }
        return null;
    }

    /**
     * Matches on the id field, not on the position.
     */
    public static TreeType findTreeType(int id) {
        int count = treeTypes.length;
        for (int i = 0; i < count; i++) {
            if (id == treeTypes[i].id) {
                return treeTypes[i];
            }
        }
        return null;
    }

    /**
     * Linear search of animals by typeId that returns the first match, or null.
     */
    public static UnitData findAnimal(int id) {
        int count = animals.size();
        for (int i = 0; i < count; i++) {
            UnitData animal;
            if ((animal = (UnitData) animals.elementAt(i)).typeId == id) {
                return animal;
            }
        }
        return null;
    }

    /**
     * Indexes treeTypes directly by position, unlike findTreeType, which matches id.
     */
    public static TreeType getTreeType(int index) {
        return treeTypes[index];
    }

    /**
     * Unlike cinitclone, this leaves pendingLoads at 0 and animals and storeItems null.
     */
    public static void clears() {
        imageCount = 0;
        imageVersions = null;
        framesVersion = 0;
        treeInfoVersion = 0;
        frames = null;
        treeTypes = null;
        bigImages = null;
        bonuses = null;
        animals = null;
        storeItems = null;
        pendingLoads = 0;
    }
}
