package game.nothing;

import b.Static;

/**
 * Seat orientation and chat placement of the table screens: 0 is the one layout used.
 */
public final class ViewMode {
    static {
        Static.regClass(84);
        cinitclone();
    }

    public static int type;

    public static void cinitclone() {
    }

    public static void clears() {
        type = 0;
    }
}
