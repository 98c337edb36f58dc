/*
 * Handles room and table messages from the server. registerInstance points NetworkListener at the
 * single static instance, and onResult then branches on packet.type. Types 6 and 7 fill the room
 * and table list screens, and type 8 builds the seat list and sets up the static room screen. Most
 * other types update seats, ownership, chat, timers or money for the table shown, and type 61
 * switches in a game handler. Any type not listed goes to fallbackHandler, and any exception is
 * printed before the rest of the packet is dropped.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

public final class RoomPacketHandler extends PacketWriter implements ResultListener {

    /**
     * Receives every packet whose type matches no case here. Code 22 of type 61 sets it to
     * DicePacketHandler.instance.
     */
    public ResultListener fallbackHandler;
    /**
     * Created in the static initializer. After clears sets it to null, registerInstance would
     * install null as the listener's handler until cinitclone runs again.
     */
    public static RoomPacketHandler instance;
    /**
     * Read by types 8 and 12, and by type 14 when a two-player game is running. clears sets it to
     * null.
     */
    public static RoomScreen room;

    static {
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

    public static void registerInstance() {
        NetworkListener.getInstance().handler = instance;
    }

    /**
     * Each case reads its fields in exactly the order the server writes them; reading one field
     * too few or too many shifts every later field. Every case returns, so only unmatched types
     * reach the fallback call at the end.
     */
    public final void onResult(Packet packet) {
        try {
            switch (packet.type) {
                case 7:
                    Vector tables = new Vector();
                    // This header byte comes before the entries and becomes
                    // TableListScreen.selectedType. The entries then run until the stream is used
                    // up.
                    byte roomNumber = packet.input.readByte();
                    while (packet.input.available() > 0) {
                        TableEntry entry = new TableEntry();
                        entry.kind = packet.input.readByte();
                        // The low four bits give the level and the high four bits give the count.
                        // For example, 0x35 (53) gives level 53 % 16 = 5 and count 53 / 16 = 3.
                        int levelAndCount = packet.input.readUnsignedByte();
                        entry.level = (byte) (levelAndCount % 16);
                        entry.count = (byte) (levelAndCount / 16);
                        // Bit 0 sets locked and bit 1 sets playing. The other bits are ignored.
                        int flags = packet.input.readUnsignedByte();
                        entry.locked = (flags & 1) != 0;
                        entry.playing = (flags & 2) != 0;
                        entry.value = packet.input.readInt();
                        // The label is the formatted value followed directly by the currency
                        // symbol.
                        entry.label = (new StringBuffer(String.valueOf(Game.formatNumber(entry.value)))).append(Strings.currencySymbol).toString();
                        tables.addElement(entry);
                    }

                    TableListScreen.getInstance().selectedType = roomNumber;
                    TableListScreen.getInstance().setItems(tables);
                    TableListScreen.getInstance().enter();
                    TableListScreen.getInstance().updateScroll();
                    Game.hideWaitDialog();
                    return;

                case 6:
                    Vector rooms = new Vector();
                    while (packet.input.available() > 0) {
                        ListEntry entry = new ListEntry();
                        // Each room entry takes four bytes. The third byte is read only to stay
                        // aligned and is then discarded.
                        entry.index = packet.input.readByte();
                        entry.state = packet.input.readByte();
                        packet.input.readByte();
                        entry.group = packet.input.readByte();
                        rooms.addElement(entry);
                    }

                    RoomMenu.getInstance().setItems(rooms);
                    RoomMenu.getInstance().enter();
                    Game.hideWaitDialog();
                    return;

                case 8:
                    // The reset holds until inputState returns to 1 at the end of this case. If
                    // reading fails partway through, inputState stays 0.
                    Game.inputState = 0;
                    byte roomId = packet.input.readByte();
                    byte tableId = packet.input.readByte();
                    int ownerId = packet.input.readInt();
                    int roundTime = packet.input.readInt();
                    Vector seats = new Vector();
                    while (packet.input.available() > 0) {
                        MapUnit seat = new MapUnit();
                        seat.id = packet.input.readInt();
                        // An id of -1 marks an empty seat. Only its label is cleared, and no
                        // further bytes are read for it.
                        if (seat.id != -1) {
                            if (seat.id == GameMidlet.player.id) {
                                // The seat list then holds the local player's own object, so the
                                // reads below update that player directly.
                                seat = GameMidlet.player;
                            }
                            seat.setLabel(packet.input.readUTF());
                            seat.setValue(packet.input.readInt());
                            byte itemCount = packet.input.readByte();
                            for (int i = 0; i < itemCount; i++) {
                                ValueHolder item = new ValueHolder(packet.input.readShort());
                                // The item shorts are always read so later fields stay aligned.
                                // Only other players' seats receive the items, so the local
                                // player's item list is left unchanged.
                                if (seat.id != GameMidlet.player.id) {
                                    seat.addItem(item);
                                }
                            }

                            int experience = packet.input.readInt();
                            seat.setExperience(experience);
                            seat.enabled = packet.input.readBoolean();
                            seat.setExperience(experience);
                            seat.setValue(seat.getValue());
                            seat.badgeId = packet.input.readShort();
                        } else {
                            seat.setLabel("");
                        }
                        seats.addElement(seat);
                    }

                    room.setup(roomId, tableId, ownerId, roundTime, seats);
                    LineupScreen.getInstance().autoConfirm = true;
                    RoomScreen.isLoading = false;
                    // After setup, the seat whose id equals ownerId is enabled, and the local player's
                    // value is copied from its seat.
                    int seatCount = seats.size();
                    for (int i = 0; i < seatCount; i++) {
                        MapUnit seat;
                        if ((seat = (MapUnit) seats.elementAt(i)).id == ownerId) {
                            seat.enabled = true;
                        }
                        if (seat.id == GameMidlet.player.id) {
                            GameMidlet.player.setValue(seat.getValue());
                        }
                    }

                    // Mode 0 begins round type 60 and mode 1 begins 61; any other mode, including
                    // the 2 set by code 22, begins 65.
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
                    // Input is re-enabled only after the room has been entered and the wait dialog
                    // hidden.
                    Game.inputState = 1;
                    return;

                case 61:
                    byte code = packet.input.readByte();
                    int opened = 0;
                    // Only the codes listed set opened. An unknown code shows no loading screen and
                    // sends no ping.
                    switch (code) {
                        case 5:
                            BoardGamePacketHandler.openScreen(0);
                            opened = 1;
                            break;

                        case 1:
                            BoardGamePacketHandler.openScreen(1);
                            opened = 1;
                            break;

                        case 3:
                            TienLenPacketHandler.init();
                            opened = 1;
                            break;

                        case 21:
                            GameMessageHandler.startGame();
                            opened = 1;
                            break;

                        case 22:
                            // Code 22 switches to five players and mode 2. Later unmatched packets
                            // go to DicePacketHandler, which is created only once.
                            RoomScreen.maxPlayers = 5;
                            TableListScreen.mode = 2;
                            RoomMenu.setHint(1, DiceScreen.getInstance());
                            if (DicePacketHandler.instance == null) {
                                DicePacketHandler.instance = new DicePacketHandler();
                            }
                            instance.fallbackHandler = DicePacketHandler.instance;
                            opened = 1;
                            break;

                        case 7:
                            PhomPacketHandler.register();
                            opened = 1;
                            break;
                    }
                    if (opened != 0) {
                        // The wait screen and heartbeat follow only when one of the codes above
                        // has switched in a handler.
                        Game.showWaiting(Strings.pleaseWait);
                        NetSender.getInstance().sendHeartbeat();
                    }
                    return;

                case 9:
                    byte chatRoom = packet.input.readByte();
                    byte chatTable = packet.input.readByte();
                    int senderId = packet.input.readInt();
                    String chat = packet.input.readUTF();
                    // The chat is shown only when the two header bytes pass
                    // RoomScreen.isCurrentTable.
                    if (RoomScreen.isCurrentTable(chatRoom, chatTable)) {
                        RoomScreen.showChat(senderId, chat);
                    }
                    return;

                case 16:
                    int readyId = packet.input.readInt();
                    boolean ready = packet.input.readBoolean();
                    // Only a change to the local player's own ready state closes the wait dialog,
                    // but setReady runs for every player.
                    if (readyId == GameMidlet.player.id) {
                        Game.hideWaitDialog();
                    }
                    RoomScreen.setReady(readyId, ready);
                    return;

                case 14:
                    int leaverId = packet.input.readInt();
                    int newOwnerId = packet.input.readInt();
                    // The win message appears only while a two-player game is in progress. The
                    // leaver is then removed and ownership passes to newOwnerId.
                    if (RoomScreen.inGame && RoomScreen.maxPlayers == 2) {
                        room.showMessage(Strings.enemyExitWin);
                    }
                    LineupScreen.getInstance().autoConfirm = true;
                    RoomScreen.instance.removePlayer(leaverId);
                    RoomScreen.setOwner(newOwnerId);
                    return;

                case 12:
                    MapUnit player = new MapUnit();
                    // The slot byte comes before the player's id.
                    byte slot = packet.input.readByte();
                    player.id = packet.input.readInt();
                    player.setLabel(packet.input.readUTF());
                    player.setValue(packet.input.readInt());
                    // The count byte is read first, and the loop's update step reads one short per
                    // item until the count reaches zero; a count of 2 reads two shorts. Unlike
                    // type 8, the items are added even when the id is the local player's.
                    for (byte count = packet.input.readByte(); count-- > 0; player.addItem(new ValueHolder(packet.input.readShort()))) ;
                    player.state = 0;
                    player.setExperience(packet.input.readInt());
                    player.badgeId = packet.input.readShort();
                    player.enabled = false;
                    LineupScreen.getInstance().autoConfirm = true;
                    player.enabled = false;
                    room.setPlayer(slot, player);
                    return;

                case 11:
                    byte kickRoom = packet.input.readByte();
                    byte kickTable = packet.input.readByte();
                    int kickedId = packet.input.readInt();
                    // The dialog is cleared before the table check, so it closes even when the
                    // kick is for another table.
                    Game.dialog = null;
                    if (RoomScreen.isCurrentTable(kickRoom, kickTable)) {
                        if (kickedId == GameMidlet.player.id) {
                            // The local player gets a message whose ExitListener runs when it is
                            // dismissed. Any other kicked player is just removed from the room
                            // screen.
                            Game.showMessage(Strings.youAreKicked, new ExitListener());
                        } else {
                            RoomScreen.instance.removePlayer(kickedId);
                        }
                    }
                    return;

                case 19:
                    byte timeRoom = packet.input.readByte();
                    byte timeTable = packet.input.readByte();
                    int seconds = packet.input.readInt();
                    if (RoomScreen.isCurrentTable(timeRoom, timeTable)) {
                        RoomScreen.setRoundTime(seconds);
                    }
                    return;

                case 52:
                    // Unlike types 9, 11 and 19, the two room and table bytes are skipped without
                    // checking which table is shown.
                    packet.input.readByte();
                    packet.input.readByte();
                    int playerId = packet.input.readInt();
                    int delta = packet.input.readInt();
                    String text = packet.input.readUTF();
                    MapUnit unit = RoomScreen.findPlayer(playerId);
                    // A zero delta or an unknown player leaves the money unchanged and shows
                    // neither the chat nor the floating number. Otherwise, for example, 1000 plus
                    // a delta of -200 gives 800, which is copied to the local player if the seat
                    // is theirs.
                    if (delta != 0 && unit != null) {
                        unit.setValue(unit.getValue() + delta);
                        if (GameMidlet.player.id == playerId) {
                            GameMidlet.player.setValue(unit.getValue());
                        }
                        RoomScreen.showChat(playerId, text);
                        RoomScreen.showFloatingNumber(playerId, delta);
                    }
                    return;
            }
            // Reached only by types with no case above.
            fallbackHandler.onResult(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
