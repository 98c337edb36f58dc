package game.nothing;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import server.GameServer;

/** J25: a server that no longer accepts this version sends a fatal notice; its OK ends the MIDlet. */
public class FatalNoticeTest {
    private final GameServer server = new GameServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void okOnTheFatalNoticeExits() throws Exception {
        server.minVersion = 2;
        server.start(0);
        server.serveInBackground();
        Emulator.start("127.0.0.1:" + server.getPort());
        Emulator.waitFor("the login menu", () -> game.nothing.main.Game.currentScreen == MainMenuScreen.instance && MainMenuScreen.instance != null);
        Emulator.key(Emulator.FIRE);
        Emulator.type("alice");
        Emulator.key(Emulator.DOWN);
        Emulator.type("secret");
        Emulator.key(Emulator.FIRE); // connects: the hello carries version 1
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        Emulator.waitFor("the notice", () -> display.getCurrent() instanceof Alert);
        Alert notice = (Alert) display.getCurrent();
        assertEquals("This version is no longer supported. Please update the game.", notice.getString());

        // the phone's OK on the notice (the emulator's headless display has no soft-key buttons for an Alert)
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command ok = (Command) ((java.util.Vector<?>) commands.invoke(notice)).elementAt(0);
        assertEquals("OK", ok.getLabel());
        PlatformCalls.install();
        display.commandAction(ok, notice);
        Emulator.waitFor("the MIDlet ended", () -> PlatformCalls.calls.contains("notifyDestroyed"));
    }
}
