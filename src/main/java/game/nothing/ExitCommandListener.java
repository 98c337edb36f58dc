/*
 * Ends the MIDlet through notifyDestroyed when a command labelled "OK" fires; commands with any
 * other label do nothing.
 */
package game.nothing;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import game.nothing.main.GameMidlet;

public final class ExitCommandListener implements CommandListener {
    ExitCommandListener() {
    }

    public final void commandAction(Command command, Displayable displayable) {
        // The label match is exact and case-sensitive.
        if (command.getLabel().equals("OK")) {
            GameMidlet.instance.notifyDestroyed();
        }
    }
}
