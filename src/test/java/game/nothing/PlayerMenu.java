package game.nothing;

import game.nothing.main.Game;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Test steps for acting on another player in the city: tap the player, open the menus, pick a cell. */
final class PlayerMenu {
    static final int LEFT = -3, RIGHT = -4;

    private PlayerMenu() {
    }

    /** The MIDlet's player enters a city, the other player joins it there and is tapped on the map. */
    static FakeClient meet(int port, String name, String other) throws Exception {
        Emulator.enterCity(port, name);
        FakeClient bob = new FakeClient(port).login(other);
        FakeClient.Payload wear = FakeClient.payload(); // a character like any player's: shirt, jeans, hair, face
        wear.writeByte(1);
        wear.writeByte(4);
        for (int item : new int[] {2001, 2011, 2021, 2031}) {
            wear.writeShort(item);
        }
        bob.send(30, wear);
        FakeClient.Payload enter = FakeClient.payload();
        enter.writeByte(CityScreen.cityType);
        enter.writeByte(CityScreen.cityKind);
        enter.writeShort(0);
        enter.writeShort(0);
        bob.send(50, enter);
        Emulator.waitFor(other + " on the map", () -> World.findUnit(bob.id) != null);
        MapUnit unit = World.findUnit(bob.id);
        // tap the other player until it is selected (the camera may still be gliding)
        Emulator.waitFor(other + " selected", () -> {
            tap(unit.x * Panel.scale - BoardCamera.getInstance().viewX, (unit.y - 2) * Panel.scale - BoardCamera.getInstance().viewY);
            return CityScreen.selectedTarget == unit;
        });
        return bob;
    }

    static void tap(int x, int y) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(x, y);
        Thread.sleep(120);
        display.pointerReleased(x, y);
        Thread.sleep(120);
    }

    /** Opens the city's root menu (middle key). */
    static void open() throws Exception {
        Emulator.waitFor("the city, no message box", () -> Game.currentScreen == CityScreen.getInstance() && Game.dialog == null);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the city menu", () -> Game.currentScreen == ItemMenu.instance && ItemMenu.instance != null);
    }

    /** Waits for the message box with this text and closes it with OK. */
    static void dismiss(String text) throws Exception {
        Emulator.waitFor("the message " + text, () -> text.equals(Emulator.dialogText()));
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor("the message closed", () -> Game.dialog == null);
    }

    /** Moves the menu's selection to cell index with the arrow keys and picks it. */
    static void pick(int index) throws Exception {
        Field f = ItemMenu.class.getDeclaredField("selected");
        f.setAccessible(true);
        for (int at = f.getInt(ItemMenu.instance); at != index; at += at < index ? 1 : -1) {
            Emulator.key(at < index ? RIGHT : LEFT);
        }
        Emulator.key(Emulator.FIRE);
    }

    /** Root menu cells (BuildMenuAction order) and the cells of the tapped-player menu (ItemMenu command 3). */
    static final int PLAYER = 2, FRIENDS = 6, MESSAGES = 8;
    static final int BEAT = 0, CHAT = 1, ADD_FRIEND = 2, GIFT = 3, KISS = 4, VIEW = 6, FARM = 7;

    /** Taps the city's seller and talks to it: the stand-in's shop menu opens. */
    static void openShop() throws Exception {
        talkTo(2000000001);
        Emulator.waitFor("the shop menu", () -> "Shop".equals(Emulator.dialogText()));
    }

    /** The stand-in's friend lists (as an accepted request leaves them). */
    static void befriend(int a, int b) throws Exception {
        java.lang.reflect.Method m = Class.forName("server.Items").getDeclaredMethod("befriend", int.class, int.class);
        m.setAccessible(true);
        m.invoke(null, a, b);
    }

    /** Taps one of the stand-in's city figures (the seller 2000000001, the guide 2000000002) and talks to it. */
    static void talkTo(int id) throws Exception {
        Emulator.waitFor("the figure " + id, () -> World.findUnit(id) != null);
        MapUnit figure = World.findUnit(id);
        Emulator.waitFor("the figure selected", () -> {
            tap(figure.x * Panel.scale - BoardCamera.getInstance().viewX, (figure.y - 2) * Panel.scale - BoardCamera.getInstance().viewY);
            return CityScreen.selectedTarget == figure;
        });
        Emulator.key(Emulator.FIRE);
    }
}
