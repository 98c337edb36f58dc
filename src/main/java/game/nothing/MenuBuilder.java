package game.nothing;

import java.util.Vector;

import game.nothing.main.Notifier;
import b.Static;

public final class MenuBuilder {
    private boolean initialized = false;
    public static boolean pending;

    static {
        Static.regClass(13);
        cinitclone();
    }

    public final void showMenu() {
        // The first call asks for confirmation of a PlayerResetAction. Every later call only shows
        // busyText, because initialized is never reset.
        if (!this.initialized) {
            Notifier.showConfirm(Texts.confirmText, new PlayerResetAction());
        } else {
            Notifier.showMessage(Texts.busyText);
        }
        this.initialized = true;
    }

    public static void buildMenu(int n, byte b, String[] stringArray, short[] sArray) {
        // Closes an open or expanded menu before replacing its items.
        if (Notifier.menu.isOpen || Notifier.menu.isExpanded) {
            Notifier.menu.isOpen = false;
            Notifier.menu.isExpanded = false;
        }
        Notifier.hideDialogs();
        Vector vector = new Vector();
        for (int i = 0; i < stringArray.length; ++i) {
            // One entry per string. Each ConnectAction carries n, b and that entry's own index.
            vector.addElement(new IconPanel(stringArray[i], new ConnectAction2(n, b, i)));
        }
        Notifier.menu.setItems(vector, sArray);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        pending = false;
    }
}
