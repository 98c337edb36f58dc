package game.nothing;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import game.nothing.main.Game;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode in this JVM (surefire gives each test
 * class its own JVM) and plays keys through the emulator's display as a player would.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Emulator() {
    }

    /** Record stores: "memory" (the headless default) or "file" (kept across VMs, for restart tests). */
    static String rms = "memory";

    /** More JAD lines ("name: value\n"), e.g. the city list's address. */
    static String jadExtra = "";

    static void start(String serverAddress) throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        try (FileWriter w = new FileWriter(jad)) {
            w.write("MIDlet-1: Game, , game.nothing.main.GameMidlet\nMIDlet-Name: Game\nMIDlet-Vendor: test\n"
                    + "MIDlet-Version: 1.0\nserver-address: " + serverAddress + "\n" + jadExtra);
        }
        final String[] args = {"--appclassloader", "system", "--rms", rms, "--propertiesjad", jad.getPath(), "game.nothing.main.GameMidlet"};
        Thread t = new Thread(() -> Headless.main(args), "emulator");
        t.setDaemon(true);
        t.start();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Holds a key down until the condition holds (a walk), then releases it. */
    static void hold(int code, Callable<Boolean> until) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        try {
            waitFor("the walk", until);
        } finally {
            display.keyReleased(code);
            Thread.sleep(120);
        }
    }

    /** Presses and releases one key, then lets a few frames run. */
    static void key(int code) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        Thread.sleep(120);
        display.keyReleased(code);
        Thread.sleep(120);
    }

    /** Starts the MIDlet against the stand-in, logs in a new account and walks it into a city (as LoginTest). */
    static void enterCity(int port, String account) throws Exception {
        enterBoard(port, account);
        key(FIRE);
        waitFor("the city", () -> Game.currentScreen == CityScreen.getInstance());
    }

    /** Logs in and enters the own house from the city board's "Houses" (area 0, left of the default area 3). */
    static void enterHouse(int port, String account) throws Exception {
        enterBoard(port, account);
        key(-3);
        key(FIRE);
        waitFor("the house", () -> Game.currentScreen != null && Game.currentScreen == MapEditorScreen.instance);
    }

    /** Logs in and enters the own farm from the city board's "Farm" (area 7: down to 6, right to 7). */
    static void enterFarm(int port, String account) throws Exception {
        enterBoard(port, account);
        key(DOWN);
        key(-4);
        key(FIRE);
        waitFor("the farm", () -> Game.currentScreen != null && Game.currentScreen == FarmScreen.getInstance());
    }

    /** As enterCity, but stops on the city board (the areas: 0 Houses ... 3 the default city ... 7 Farm). */
    static void enterBoard(int port, String account) throws Exception {
        start("127.0.0.1:" + port);
        waitFor("the login menu", () -> Game.currentScreen != null && Game.currentScreen == MainMenuScreen.instance);
        key(FIRE);
        type(account);
        key(DOWN);
        type("secret");
        key(FIRE);
        waitFor("character creation", () -> Game.currentScreen instanceof ItemSelectScreen);
        key(FIRE);
        waitFor("the city board", () -> Game.currentScreen instanceof BoardScreen);
    }

    /** A second player (FakeClient) logged in and entered into the city map the MIDlet's player is on (op 50). */
    static FakeClient joinCity(int port, String name) throws Exception {
        FakeClient other = new FakeClient(port).login(name);
        FakeClient.Payload p = FakeClient.payload();
        p.writeByte(CityScreen.cityType);
        p.writeByte(CityScreen.cityKind);
        p.writeShort(0);
        p.writeShort(0);
        other.send(50, p);
        other.expect(50);
        return other;
    }

    /** The text of the message box on top (Game.dialog), or null. */
    static String dialogText() throws Exception {
        PopupMenu dialog = Game.dialog;
        if (dialog == null) {
            return null;
        }
        java.lang.reflect.Field title = PopupMenu.class.getDeclaredField("title");
        title.setAccessible(true);
        return (String) title.get(dialog);
    }

    static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }
}
