/*
 * Routes each incoming packet by type to the code that handles it, after onConnected registers
 * handlers, sends the hello and logs in. onPacket first offers packets to FarmPackets, then a
 * first switch handles login, mode changes, server menus, and city, item and event groups; types
 * it does not consume fall to a second switch that forwards groups to dataHandler or listener, and
 * anything still left goes to handler when one is set. A mode change sets handler to null, which
 * lets the city types reach CityPackets.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

public final class NetworkListener {
    /**
     * Created by the static initializer; getInstance returns null after clears until cinitclone
     * runs again.
     */
    private static NetworkListener instance;
    public ResultListener handler;
    /**
     * listener and dataHandler are called without null checks, so they must be set before packets
     * of their types arrive.
     */
    public ResultListener listener;
    public ResultListener dataHandler;
    public MainMenuScreen owner;

    static {
        Static.regClass(44);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new NetworkListener();
    }

    public static NetworkListener getInstance() {
        return instance;
    }

    public final void onConnected() {
        // Handlers are registered before anything is sent, then the hello precedes the login with
        // the stored account and password.
        DataPacketHandler.register();
        HousePacketHandler.bootstrap();
        ServerRequest.getInstance().sendHello();
        Controller.getInstance().login(MainMenuScreen.account, MainMenuScreen.password);
    }

    public final void onPacket(Packet packet) throws Exception {
        // Type 59, or any type while a farm load is pending, goes to FarmPackets first; only a
        // true result consumes it, otherwise routing continues below.
        if ((packet.type == 59 || FarmCache.pendingLoads != -1) && FarmPackets.handle(packet)) {
            return;
        }
        switch (packet.type) {
            case 1:
                this.onLogin(packet);
                return;
            case 5: { // mode: byte state (8 the city board, 9/11 a city), byte n, n items the player wears
                GameMidlet.state = packet.input.readByte();
                // The worn list is replaced, not merged, on every mode packet.
                GameMidlet.player.items = new java.util.Vector();
                // The count is a signed byte, so zero or a negative value leaves the list empty.
                for (int n = packet.input.readByte(); n > 0; --n) {
                    GameMidlet.player.addItem(new ValueHolder(packet.input.readShort()));
                }
                // As CityScreen.applyTerrain: the worn body item (slot 50) gives the range; 0 means no character yet.
                FrameSprite body = Badges.findEquipped(GameMidlet.player.items, 50);
                GameMidlet.player.range = body == null ? 0 : body.frameIndex;
                // the board or a city: the lobby lets go, its handler (61) of the city's messages and the table list's phase (4) of the player
                this.handler = null;
                GameMidlet.player.moveState = 0;
                // State 8 returns to the board through goBack; every other state enters a map.
                if (GameMidlet.state == 8) {
                    CityScreen.getInstance().goBack();
                } else {
                    CityScreen.getInstance().enterMap();
                }
                return;
            }
            // city cases
            case 50:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                // City types are consumed only while no handler is set and CityPackets accepts
                // them; otherwise they fall to the second switch and then to handler.
                if (this.handler == null && CityPackets.handle(packet)) {
                    return;
                }
                break;
            case 40: { // server menu: int menu id, byte index, UTF title, byte n, n UTF; a pick answers -77
                int menuId = packet.input.readInt();
                byte index = packet.input.readByte();
                String title = packet.input.readUTF();
                // The option count is a signed byte, so a value above 127 is negative and array
                // creation fails, which propagates out of onPacket.
                String[] options = new String[packet.input.readByte()];
                for (int i = 0; i < options.length; i++) {
                    options[i] = packet.input.readUTF();
                }
                Game.hideWaitDialog();
                CityScreen.showChoices(menuId, index, title, options);
                return;
            }
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 18:
            case 38:
            case 39:
            case 47:
            case 48:
                // Item and event groups are always consumed here, whatever handler is set.
                ItemPackets.handle(packet);
                return;
            case 28:
            case 29:
            case 80:
            case 82:
            case 83:
            case 86:
                EventPackets.handle(packet);
                return;
        }
        // Reached only by types the first switch did not return on: unlisted types and city types
        // not taken.
        switch (packet.type) {
            case -41:
            case -40:
            case -37:
            case -16:
            case -15:
            case -14:
            case -11:
                this.dataHandler.onResult(packet);
                return;
            case -74:
            case -73:
            case -66:
            case -67:
            case -43:
            case -46:
            case -75:
            case -65:
            case -84:
            case -24:
            case 76:
            case 77:
                this.listener.onResult(packet);
                return;
            case 51:
                // 51 goes to listener when no handler is set or the map editor is current;
                // otherwise it falls through to handler.
                if (this.handler == null || Game.currentScreen == MapEditorScreen.instance) {
                    this.listener.onResult(packet);
                    return;
                }
                break;
            case 61:
                // After registering, 61 still reaches handler below when one is set.
                RoomPacketHandler.registerInstance();
                break;
            case 89: // a house invitation: byte action (0 asks, 1 goes), int the inviting player (on this map)
                // Java evaluates arguments left to right, so the byte is read before the int,
                // matching the packet layout.
                CityScreen.handleCityAction(packet.input.readByte(), packet.input.readInt());
                return;
        }
        // With no handler, any packet not consumed above is dropped.
        if (this.handler != null) {
            this.handler.onResult(packet);
        }
    }

    private void onLogin(Packet packet) throws Exception {
        // The pending flag and wait dialog are cleared whether the login succeeds or fails.
        MainMenuScreen.pending = false;
        Game.hideWaitDialog();
        // A nonzero status byte is a refusal: disconnect, then show the server's message.
        if (packet.input.readByte() != 0) {
            NetworkClient.getInstance().disconnect();
            Game.showMessage(packet.input.readUTF());
            return;
        }
        GameMidlet.player.id = packet.input.readInt();
        GameMidlet.player.name = packet.input.readUTF();
        // Balances 0 and 2 come from the packet; balance 1 is left as it was.
        GameMidlet.player.balances[0] = packet.input.readInt();
        GameMidlet.player.balances[2] = packet.input.readInt();
        // the money the player's own panels show (MapUnit.values: coin, farm, gold)
        GameMidlet.player.setValue(GameMidlet.player.balances[0]);
        GameMidlet.player.setBonusValue(GameMidlet.player.balances[2]);
        GameMidlet.state = 9;
        MainMenuScreen.menuOpen = false;
        CityScreen.getInstance().goBack();
    }

    /** A unit list in the city unit layout: short n, n units (the visitors of a house, -65). */
    public static java.util.Vector readList(Packet packet) throws Exception {
        java.util.Vector units = new java.util.Vector();
        // A zero or negative short count yields an empty list.
        for (int n = packet.input.readShort(); n > 0; --n) {
            units.addElement(CityPackets.readUnit(packet.input));
        }
        return units;
    }

    /** 76: someone entered the house the player is in: one unit. */
    public static void handleUpdate(Packet packet) throws Exception {
        MapUnit unit = CityPackets.readUnit(packet.input);
        unit.targetX = unit.x;
        unit.targetY = unit.y;
        // The local player and ids already on the map are skipped, so repeated entries add
        // nothing.
        if (unit.id != GameMidlet.player.id && World.findUnit(unit.id) == null) {
            World.addUnit(unit);
            World.refreshObjects(World.objects);
        }
    }

    /** 77: someone left the house: int id. */
    public static void handleRemove(Packet packet) throws Exception {
        MapUnit unit = World.findUnit(packet.input.readInt());
        // Unknown ids are ignored.
        if (unit != null) {
            World.unregisterUnit(unit);
        }
    }

    public static void clears() {
        instance = null;
    }
}
