/*
 * Shared static helpers: a random generator, a 360-entry sine table scaled by 1024, integer sine,
 * cosine, angle and distance, resource and image loading, and one record store kept open while the
 * same name is asked for. cinitclone builds the generator and table; sin and cos read the table
 * through angleIndex, and angle binary-searches it. clears closes the store and drops the
 * generator and table, so cinitclone must run again before the random or trigonometry helpers are
 * used.
 */
package game.nothing;

import b.Static;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Random numbers, fixed-point trigonometry in whole degrees (values times 1024, y growing
 * upward), resources and the record store.
 */
public final class MathUtil {
    public static Random random;
    private static int[] sines;
    private static RecordStore store;
    private static String storeName;

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        random = new Random();
        sines = new int[360];
        for (int i = 0; i < 360; ++i) {
            // Truncation toward zero gives sines[90] = 1024 and sines[30] = 511, since sin 30
            // degrees in double is just under 0.5.
            sines[i] = (int) (Math.sin(Math.toRadians(i)) * 1024.0);
        }
    }

    /**
     * n must be positive, or nextInt throws IllegalArgumentException.
     */
    public static int random(int n) {
        return random.nextInt(n);
    }

    /**
     * Both ends are inclusive, so randomRange(3, 5) gives 3, 4 or 5; max below min makes the bound
     * non-positive and nextInt throws.
     */
    public static int randomRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static int abs(int n) {
        // Integer.MIN_VALUE comes back unchanged, since its negation overflows.
        return n < 0 ? -n : n;
    }

    public static int angleIndex(int angle) {
        // Java's % keeps the dividend's sign, so -90 stays -90 here and becomes 270 below.
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    public static int sin(int angle) {
        return sines[angleIndex(angle)];
    }

    public static int cos(int angle) {
        // Shifting by 90 degrees turns the sine table into cosine: cos(0) reads sines[90] = 1024.
        return sines[angleIndex(angle + 90)];
    }

    /**
     * The first angle of 0..90 whose tangent reaches |dy|/|dx|, moved into the quadrant of the
     * signs.
     */
    public static int angle(int dx, int dy) {
        int ax = abs(dx);
        int ay = abs(dy);
        int low = 0;
        int high = 90;
        // The test ax*sin >= ay*cos turns true once and stays true over 0..90, so the search ends
        // at the smallest such angle; dx 10, dy 10 ends at 45, dx 0 with dy positive at 90, and dx
        // and dy both 0 at 0. The products overflow int once |dx| or |dy| passes about two
        // million.
        while (low < high) {
            int mid = (low + high) >> 1;
            if (ax * sin(mid) >= ay * cos(mid)) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        // Quadrant mapping: dx -10, dy 10 gives 135; dx -10, dy -10 gives 180 - 45 = 135, then 360
        // - 135 = 225; dx 10, dy -10 gives 315.
        if (dx < 0) {
            low = 180 - low;
        }
        if (dy < 0) {
            low = 360 - low;
        }
        // Folds 360, from dx not negative, dy negative and low 0, back to 0.
        return angleIndex(low);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // The squared sum overflows int once the distance passes about 46340; the root is
        // truncated, so (0,0) to (1,1) gives 1.
        return (int) Math.sqrt((double) (dx * dx + dy * dy));
    }

    public static InputStream openResource(String path) {
        return MathUtil.class.getResourceAsStream(path);
    }

    public static Image createImage(byte[] data) {
        try {
            // Any failure, including a NullPointerException from null data, yields null instead of
            // an exception.
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static Image cropImage(int x, int y, int width, int height, Image source) {
        // Transform 0 copies the region unrotated; a region outside the source makes createImage
        // throw.
        return Image.createImage(source, x, y, width, height, 0);
    }

    /**
     * Each name is its own record store holding one record.
     */
    private static void openStore(String name) throws Exception {
        // Only one store is open at a time: asking for a different name closes the current one
        // first, and openRecordStore creates the store when it does not exist.
        if (store != null && name.equals(storeName)) {
            return;
        }
        closeStore();
        store = RecordStore.openRecordStore(name, true);
        storeName = name;
    }

    public static void saveRecord(String name, byte[] data) {
        try {
            openStore(name);
            // A fresh store hands out record id 1 first, so the first save adds record 1 and later
            // saves overwrite it; failures are only printed, so callers cannot tell a save failed.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] loadRecord(String name) {
        try {
            openStore(name);
            // An empty store and any failure both give null.
            if (store.getNumRecords() == 0) {
                return null;
            }
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        }
    }

    public static void closeStore() {
        if (store != null) {
            try {
                // Close errors are ignored, and the fields are cleared anyway, so the next
                // openStore reopens.
                store.closeRecordStore();
            } catch (Exception e) {
            }
            store = null;
            storeName = null;
        }
    }

    public static void clears() {
        closeStore();
        random = null;
        sines = null;
    }
}
