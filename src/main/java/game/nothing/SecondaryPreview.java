/*
 * Same shape as PrimaryPreview: one static template id, which clears() resets to 0.
 */
package game.nothing;

import b.Static;

public final class SecondaryPreview {
    static {
        Static.regClass(83);
        cinitclone();
    }

    public static short templateId;

    public static void cinitclone() {
    }

    public static void clears() {
        templateId = 0;
    }
}
