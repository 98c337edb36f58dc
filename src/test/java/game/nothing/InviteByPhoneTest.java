/*
 * Opens the city board's menu and moves down to the invite entry, then works the phone-number form
 * it shows. The form's first command is labelled Strings.sendLabel. Pressing it with the number
 * field empty leaves the form current. With a number filled in, it returns to the game canvas and
 * shows the server's confirmation.
 */
package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import game.nothing.main.Game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import server.GameServer;

/** J4: "Invite friends" on the city board opens the phone's number form; Send with no number stays there, with a number it is sent and the game returns. */
public class InviteByPhoneTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void emptyNumberStaysOnTheFormAGivenOneIsSent() throws Exception {
        server.start(0);
        server.serveInBackground();
        Emulator.enterBoard(server.getPort(), "alice");
        Emulator.key(Emulator.LEFT_SOFT); // the board's menu: (city action), options, other games, password, invite, ...
        Emulator.waitFor("the menu", () -> Game.listPanel.showing);
        // Four DOWN presses from the first entry land on the fifth, which is the invite entry in
        // the menu order listed above.
        for (int i = 0; i < 4; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.LEFT_SOFT); // Select
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Emulator.waitFor("the number form", () -> display.getCurrent() instanceof Form);
        Form form = (Form) display.getCurrent();
        // Send is taken from the emulator's command list at index 0, so the label assertion also
        // checks that Send is the first command.
        Command send = ((CommandUI) display.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
        assertEquals(Strings.sendLabel, send.getLabel());

        display.commandAction(send, form);
        // A fixed pause is used here instead of waitFor, because the expected result is that
        // nothing changes.
        Thread.sleep(300);
        assertSame("an empty number stays on the form", form, display.getCurrent());

        ((TextField) form.get(0)).setString("0912345678");
        display.commandAction(send, form);
        Emulator.waitFor("the game again", () -> display.getCurrent() == Game.canvas);
        Emulator.waitFor("the server's answer", () -> "Invitation sent to 0912345678.".equals(Emulator.dialogText()));
    }
}
