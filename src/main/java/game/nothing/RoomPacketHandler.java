package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

/**
 * Handles room packets by type. Any type not matched here is passed to fallbackHandler. Every
 * exception is printed and the rest of that packet is dropped.
 */
public final class RoomPacketHandler extends PacketWriter implements ResultListener {

    public ResultListener fallbackHandler;
    public static RoomPacketHandler instance;
    public static RoomScreen room;

    static {
        // The class registers itself first, then creates the shared instance. Once clears() has
        // nulled it, only cinitclone() creates it again.
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new RoomPacketHandler();
    }

    public RoomPacketHandler() {

    }

    public static void clears() {
        instance = null;
        room = null;
    }

    /**
     * This stores whatever instance holds, so after clears() it stores null until cinitclone()
     * runs.
     */
    public static void registerInstance() {
        NetworkListener.getInstance().handler = instance;
    }

    /**
     * Each case reads its fields in the server's order. Skipping or reordering a read shifts every
     * later field in that packet.
     */
    public final void onResult(Packet packet) {
        try {
            switch (packet.type) {
                case 7: // '\007'
                    Vector vector1 = new Vector();
                    // This header byte comes before the entries and becomes
                    // TableListScreen.selectedType. The entries then run until the stream is used
                    // up.
                    byte byte0 = packet.input.readByte();
                    while (packet.input.available() > 0) {
                        TableEntry entry = new TableEntry();
                        entry.kind = packet.input.readByte();
                        // One byte holds two fields: the low four bits are the level and the high
                        // four bits are the count. For example, 83 (0x53) gives level 3 and count
                        // 5.
                        int i = packet.input.readUnsignedByte();
                        entry.level = (byte) (i % 16);
                        entry.count = (byte) (i / 16);
                        // Bit 0 sets locked and bit 1 sets playing. The other bits are ignored.
                        int j = packet.input.readUnsignedByte();
                        entry.locked = (j & 1) != 0;
                        entry.playing = (j & 2) != 0;
                        entry.value = packet.input.readInt();
                        // The label is the formatted money followed by the currency symbol, such
                        // as the "$" set in DefaultStrings.
                        entry.label = (new StringBuffer(String.valueOf(Game.formatNumber(entry.value)))).append(Strings.currencySymbol).toString();
                        vector1.addElement(entry);
                    }

                    TableListScreen.getInstance().selectedType = byte0;
                    TableListScreen.getInstance().setItems(vector1);
                    TableListScreen.getInstance().enter();
                    TableListScreen.getInstance().updateScroll();
                    Game.hideWaitDialog();
                    return;

                case 6: // '\006'
                    Vector vector = new Vector();
                    while (packet.input.available() > 0) {
                        ListEntry listentry = new ListEntry();
                        listentry.index = packet.input.readByte();
                        listentry.state = packet.input.readByte();
                        // This byte is unused but must still be read so the next field lines up.
                        packet.input.readByte();
                        listentry.group = packet.input.readByte();
                        vector.addElement(listentry);
                    }

                    RoomMenu.getInstance().setItems(vector);
                    RoomMenu.getInstance().enter();
                    Game.hideWaitDialog();
                    return;

                case 8: // '\b'
                    // Input stays blocked while the room is rebuilt. It is set back to 1 only
                    // after the room has been entered.
                    Game.inputState = 0;
                    byte byte1 = packet.input.readByte();
                    byte byte2 = packet.input.readByte();
                    int k = packet.input.readInt();
                    int l = packet.input.readInt();
                    Vector vector2 = new Vector();
                    while (packet.input.available() > 0) {
                        // An id of -1 marks an empty seat. Only its label is set, and no further
                        // fields are read for it.
                        MapUnit mapunit = new MapUnit();
                        ((PlayerData) mapunit).id = packet.input.readInt();
                        if (((PlayerData) mapunit).id != -1) {
                            // The local player's seat reuses the GameMidlet.player object, so the
                            // fields below update that object directly.
                            if (((PlayerData) mapunit).id == ((PlayerData) GameMidlet.player).id) {
                                mapunit = GameMidlet.player;
                            }
                            mapunit.setLabel(packet.input.readUTF());
                            mapunit.setValue(packet.input.readInt());
                            byte byte4 = packet.input.readByte();
                            // The shorts are read for every seat to keep the stream aligned, but
                            // they are added only to other players' units.
                            for (int i1 = 0; i1 < byte4; i1++) {
                                ValueHolder valueholder = new ValueHolder(packet.input.readShort());
                                if (((PlayerData) mapunit).id != ((PlayerData) GameMidlet.player).id) {
                                    mapunit.addItem(valueholder);
                                }
                            }

                            int j1 = packet.input.readInt();
                            mapunit.setExperience(j1);
                            mapunit.enabled = packet.input.readBoolean();
                            mapunit.setExperience(j1);
                            mapunit.setValue(mapunit.getValue());
                            mapunit.badgeId = packet.input.readShort();
                        } else {
                            mapunit.setLabel("");
                        }
                        vector2.addElement(mapunit);
                    }

                    room.setup(byte1, byte2, k, l, vector2);
                    LineupScreen.getInstance().autoConfirm = true;
                    RoomScreen.isLoading = false;
                    // After setup, the seat whose id equals k is enabled, and the local player's
                    // value is copied from its seat.
                    int j = vector2.size();
                    for (int k1 = 0; k1 < j; k1++) {
                        MapUnit mapunit1;
                        if (((PlayerData) (mapunit1 = (MapUnit) vector2.elementAt(k1))).id == k) {
                            mapunit1.enabled = true;
                        }
                        if (((PlayerData) mapunit1).id == ((PlayerData) GameMidlet.player).id) {
                            GameMidlet.player.setValue(mapunit1.getValue());
                        }
                    }

                    // Mode 0 begins round 60, mode 1 begins round 61, and any other mode begins
                    // round 65.
                    if (TableListScreen.mode == 0) {
                        RoomScreen.beginRound(60);
                    } else if (TableListScreen.mode == 1) {
                        RoomScreen.beginRound(61);
                    } else {
                        RoomScreen.beginRound(65);
                    }
                    room.enter();
                    LineupScreen.getInstance();
                    LineupScreen.exitGame();
                    Game.hideWaitDialog();
                    Game.inputState = 1;
                    return;

                case 61: // '='
                    byte byte5 = packet.input.readByte();
                    int l1 = 0;
                    // Only the codes listed set l1. An unknown code shows no loading screen and
                    // sends no ping.
                    switch (byte5) {
                        case 5: // '\005'
                            BoardGamePacketHandler.openScreen(0);
                            l1 = 1;
                            break;

                        case 1: // '\001'
                            BoardGamePacketHandler.openScreen(1);
                            l1 = 1;
                            break;

                        case 3: // '\003'
                            TienLenPacketHandler.init();
                            l1 = 1;
                            break;

                        case 21: // '\025'
                            GameMessageHandler.startGame();
                            l1 = 1;
                            break;

                        case 22: // '\026'
                            // Code 22 switches to five players and mode 2. Later unmatched packets
                            // go to DicePacketHandler, which is created only once.
                            RoomScreen.maxPlayers = 5;
                            TableListScreen.mode = 2;
                            RoomMenu.setHint(1, DiceScreen.getInstance());
                            if (DicePacketHandler.instance == null) {
                                DicePacketHandler.instance = new DicePacketHandler();
                            }
                            instance.fallbackHandler = DicePacketHandler.instance;
                            l1 = 1;
                            break;

                        case 7: // '\007'
                            PhomPacketHandler.register();
                            l1 = 1;
                            break;
                    }
                    if (l1 != 0) {
                        Game.showWaiting(Strings.pleaseWait);
                        NetSender.getInstance().sendHeartbeat();
                    }
                    return;

                case 9: // '\t'
                    byte byte3 = packet.input.readByte();
                    byte byte6 = packet.input.readByte();
                    int i2 = packet.input.readInt();
                    String s = packet.input.readUTF();
                    // The chat is shown only when the two header bytes pass
                    // RoomScreen.isCurrentTable.
                    if (RoomScreen.isCurrentTable(byte3, byte6)) {
                        RoomScreen.showChat(i2, s);
                    }
                    return;

                case 16: // '\020'
                    int j2 = packet.input.readInt();
                    boolean flag = packet.input.readBoolean();
                    if (j2 == ((PlayerData) GameMidlet.player).id) {
                        Game.hideWaitDialog();
                    }
                    RoomScreen.setReady(j2, flag);
                    return;

                case 14: // '\016'
                    int k2 = packet.input.readInt();
                    int l2 = packet.input.readInt();
                    // The win message appears only during a game with a two-player maximum. The
                    // leaving player is removed and the owner updated in every case.
                    if (RoomScreen.inGame && RoomScreen.maxPlayers == 2) {
                        room.showMessage(Strings.enemyExitWin);
                    }
                    LineupScreen.getInstance().autoConfirm = true;
                    RoomScreen.instance.removePlayer(k2);
                    RoomScreen.setOwner(l2);
                    return;

                case 12: // '\f'
                    MapUnit mapunit2 = new MapUnit();
                    byte byte7 = packet.input.readByte();
                    ((PlayerData) mapunit2).id = packet.input.readInt();
                    mapunit2.setLabel(packet.input.readUTF());
                    mapunit2.setValue(packet.input.readInt());
                    // The item count is a signed byte, so zero or a negative count reads no items.
                    // A count of 3 reads three shorts.
                    for (byte count = packet.input.readByte(); count-- > 0; mapunit2.addItem(new ValueHolder(packet.input.readShort()))) ;
                    mapunit2.state = 0;
                    mapunit2.setExperience(packet.input.readInt());
                    mapunit2.badgeId = packet.input.readShort();
                    mapunit2.enabled = false;
                    LineupScreen.getInstance().autoConfirm = true;
                    mapunit2.enabled = false;
                    room.setPlayer(byte7, mapunit2);
                    return;

                case 11: // '\013'
                    byte byte8 = packet.input.readByte();
                    byte byte10 = packet.input.readByte();
                    int i3 = packet.input.readInt();
                    // Any open dialog is closed even when the kick does not match this room.
                    Game.dialog = null;
                    if (RoomScreen.isCurrentTable(byte8, byte10)) {
                        // If the local player was kicked, an exit message is shown. Otherwise only
                        // the kicked player is removed from the room.
                        if (i3 == ((PlayerData) GameMidlet.player).id) {
                            Game.showMessage(Strings.youAreKicked, new ExitListener());
                        } else {
                            RoomScreen.instance.removePlayer(i3);
                        }
                    }
                    return;

                case 19: // '\023'
                    byte byte9 = packet.input.readByte();
                    byte byte11 = packet.input.readByte();
                    int j3 = packet.input.readInt();
                    if (RoomScreen.isCurrentTable(byte9, byte11)) {
                        RoomScreen.setRoundTime(j3);
                    }
                    return;

                case 52: // '4'
                    // The two header bytes are read only to reach the player id and delta.
                    packet.input.readByte();
                    int k3 = 0;
                    packet.input.readByte();
                    int l3 = packet.input.readInt();
                    int i4 = packet.input.readInt();
                    String s1 = packet.input.readUTF();
                    MapUnit mapunit3 = RoomScreen.findPlayer(l3);
                    // A zero delta or an unknown player changes nothing. For the local player, the
                    // new total is also copied to GameMidlet.player.
                    if (i4 != 0 && mapunit3 != null) {
                        mapunit3.setValue(mapunit3.getValue() + i4);
                        if (((PlayerData) GameMidlet.player).id == l3) {
                            GameMidlet.player.setValue(mapunit3.getValue());
                        }
                        RoomScreen.showChat(l3, s1);
                        RoomScreen.showFloatingNumber(l3, i4);
                    }
                    return;
            }
            // If fallbackHandler is still null, the resulting exception is caught below.
            fallbackHandler.onResult(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
