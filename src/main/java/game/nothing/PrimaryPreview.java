/*
 * Keeps one template id in a static field, which clears() sets back to 0.
 */
package game.nothing;

import b.Static;

public final class PrimaryPreview {
    static {
        Static.regClass(82);
        cinitclone();
    }

    public static short templateId;

    public static void cinitclone() {
    }

    public static void clears() {
        templateId = 0;
    }
}
