/*
 * showMenu shows a confirm dialog that runs PlayerResetAction on its first call and a please-wait
 * message on every later call. buildMenu clears the list panel's showing and horizontal flags,
 * closes any dialog, then fills the panel with one item per label together with the icon array.
 * The static block registers the class with index 13 and runs cinitclone. clears resets pending.
 */
package game.nothing;

import java.util.Vector;

import game.nothing.main.Game;
import b.Static;

public final class MenuBuilder {
    private boolean initialized = false;
    public static boolean pending;

    static {
        Static.regClass(13);
        cinitclone();
    }

    public final void showMenu() {
        if (!this.initialized) {
            Game.showConfirm(Strings.doYouWant, new PlayerResetAction());
        } else {
            Game.showMessage(Strings.pleaseWait);
        }
        // The flag is set after the branch, so only the very first call shows the confirm dialog.
        this.initialized = true;
    }

    public static void buildMenu(int id, byte kind, String[] labels, short[] icons) {
        if (Game.listPanel.showing || Game.listPanel.horizontal) {
            Game.listPanel.showing = false;
            Game.listPanel.horizontal = false;
        }
        Game.closeDialog();
        Vector vector = new Vector();
        // For labels {"a","b","c"} this creates actions with indices 0, 1 and 2, all sharing the
        // same id and kind.
        for (int i = 0; i < labels.length; ++i) {
            // One entry per label. Each OpenEntryAction carries id, kind and that entry's own index.
            vector.addElement(new MenuItem(labels[i], new OpenEntryAction(id, kind, i)));
        }
        Game.listPanel.setItemsWithIcons(vector, icons);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        pending = false;
    }
}
