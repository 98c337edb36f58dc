/*
 * Decodes card-game table packets and turns them into calls on the single LineupScreen. The
 * onResult callback reads the two table bytes first and drops the packet unless RoomScreen reports
 * it as the current table. It then dispatches on packet.type. The deal, play and end-of-game cases
 * share readCards to decode a length-prefixed list of card bytes. The static initializer builds
 * the instance, init wires it into the room handler and screens, and clears drops it.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import java.util.Vector;

/**
 * Tien Len packets (game code 3). init installs the single instance as the room handler's
 * fallback. Every packet starts with the two room bytes.
 */
public final class TienLenPacketHandler extends PacketWriter implements ResultListener {
    /**
     * Built by the static initializer through cinitclone and set to null by clears.
     */
    private static TienLenPacketHandler instance;

    static {
        // Registers class id 86 with Static, then builds the instance.
        Static.regClass(86);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new TienLenPacketHandler();
    }

    public static void init() {
        // Puts the room screen at four seats, sets table list mode 1, gives the room menu the
        // lineup screen as hint 0, and routes unhandled room packets here.
        RoomScreen.maxPlayers = 4;
        TableListScreen.mode = 1;
        RoomMenu.setHint(0, LineupScreen.getInstance());
        RoomPacketHandler.instance.fallbackHandler = instance;
    }

    /**
     * Reads a signed count byte, then that many card bytes; a count of 3 reads three more bytes. A
     * negative count throws NegativeArraySizeException, which onResult's catch absorbs.
     */
    private static byte[] readCards(Packet packet) throws java.io.IOException {
        byte[] cards = new byte[packet.input.readByte()];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = packet.input.readByte();
        }
        return cards;
    }

    public final void onResult(Packet packet) {
        try {
            // Both table bytes are read before the check, left to right, so the stream is consumed
            // the same way whatever the table.
            if (!RoomScreen.isCurrentTable(packet.input.readByte(), packet.input.readByte())) {
                return;
            }
            LineupScreen screen = LineupScreen.getInstance();
            switch (packet.type) {
                // Deal: first player, seconds per turn, then the local hand.
                case 20: {
                    int firstId = packet.input.readInt();
                    byte seconds = packet.input.readByte();
                    byte[] cards = readCards(packet);
                    Vector hand = new Vector();
                    // Each card byte becomes a Mover, and the hand keeps the order sent.
                    for (int i = 0; i < cards.length; i++) {
                        hand.addElement(new Mover(cards[i]));
                    }
                    // The wait dialog and room flags are cleared before the screen enters the new
                    // deal.
                    Game.hideWaitDialog();
                    RoomScreen.clearFlags();
                    screen.onEnter(firstId, seconds, hand);
                    break;
                }
                // A play: who played, who is next, the cards.
                case 21: {
                    int playerId = packet.input.readInt();
                    int nextId = packet.input.readInt();
                    screen.onMessage(playerId, readCards(packet), nextId);
                    break;
                }
                // A pass: who passed, who is next, and whether the table was cleared.
                case 49: {
                    int passerId = packet.input.readInt();
                    int nextId = packet.input.readInt();
                    screen.onTurnChanged(passerId, nextId, packet.input.readBoolean());
                    break;
                }
                // End of the game: per player id, rank, money and experience change; then the
                // cards left in one hand.
                case 51: {
                    Vector lines = new Vector();
                    // Stays empty when no listed player with rank 0 is found locally, and then the
                    // final message starts with a space.
                    String winner = "";
                    // The count is signed, so a value above 127 reads as negative and the loop is
                    // skipped.
                    byte count = packet.input.readByte();
                    for (int i = 0; i < count; i++) {
                        int id = packet.input.readInt();
                        byte rank = packet.input.readByte();
                        int money = packet.input.readInt();
                        int exp = packet.input.readInt();
                        MapUnit unit = RoomScreen.findPlayer(id);
                        // Players not found locally get no result line, but applyEffect still runs
                        // for every id read.
                        if (unit != null) {
                            if (rank == 0) {
                                winner = unit.name;
                            }
                            // Rank is shown from 1. For rank 2 and money -300 the line is name, ":
                            // ", rankPrefix, "3", three spaces, moneyLabel, "-300" and the
                            // currency symbol; only non-negative amounts get a "+".
                            lines.addElement(new StringBuffer(String.valueOf(unit.name)).append(": ").append(Strings.rankPrefix)
                                    .append(rank + 1).append("   ").append(Strings.moneyLabel).append(money >= 0 ? "+" : "")
                                    .append(money).append(Strings.currencySymbol).toString());
                        }
                        LineupScreen.applyEffect(id, rank, money, exp);
                    }
                    // The trailing id and card list are optional and are read only when bytes
                    // remain after the player entries.
                    if (packet.input.available() > 0) {
                        int id = packet.input.readInt();
                        screen.setOverflow(id, readCards(packet));
                    }
                    MessagePanel.getInstance().setLines(lines);
                    screen.autoConfirm = false;
                    LineupScreen.setStarting();
                    Game.hideWaitDialog();
                    screen.showMessage(new StringBuffer(String.valueOf(winner)).append(" ").append(Strings.win).toString());
                    break;
                }
            }
        } catch (Exception ex) {
            // A read failure, such as a short packet, is printed and the rest of the packet is
            // skipped, so the screen may already be partly updated.
            ex.printStackTrace();
        }
    }

    public static void clears() {
        instance = null;
    }
}
