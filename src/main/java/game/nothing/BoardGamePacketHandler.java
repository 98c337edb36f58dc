/*
 * Decodes a board-game table's room packets. Class loading creates one instance. openScreen sets
 * up a two-player room, picks the match or gomoku screen and installs that instance as
 * RoomPacketHandler's fallback, which then passes packets to onResult. onResult checks the table
 * scores, then by type shows a draw, starts a game, forwards player events, shows a message or
 * builds the end-of-game results panel. Read errors are caught and printed, which drops the rest
 * of the packet.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import java.util.Vector;

public final class BoardGamePacketHandler extends PacketWriter implements ResultListener
{
    /**
     * Creates the single instance that openScreen installs as the fallback.
     */
    public static void cinitclone() {
        BoardGamePacketHandler.instance = new BoardGamePacketHandler();
    }
    
    /**
     * variant equal to 0 picks MatchScreen with hint 3; any other value picks the GomokuScreen singleton
     * with hint 2. This handler then becomes the room packets' fallback.
     */
    public static void openScreen(final int variant) {
        // Both variants share these room settings; only the screen and hint differ.
        RoomScreen.maxPlayers = 2;
        TableListScreen.mode = 0;
        int hint;
        RoomScreen roomScreen;
        if (variant == 0) {
            hint = 3;
            roomScreen = MatchScreen.getInstance();
        }
        else {
            hint = 2;
            // The gomoku screen is built on first use and reused after that.
            if (GomokuScreen.instance == null) {
                GomokuScreen.instance = (GomokuScreen)(roomScreen = new GomokuScreen());
            }
            else {
                roomScreen = GomokuScreen.instance;
            }
        }
        RoomMenu.setHint(hint, roomScreen);
        RoomPacketHandler.instance.fallbackHandler = BoardGamePacketHandler.instance;
    }
    
    public final void onResult(final Packet packet) {
        try {
            // Type 37 has no score bytes, so these -1 defaults are used but never decide anything.
            byte scoreA = -1;
            byte scoreB = -1;
            // Every type except 37 starts with two score bytes, and packets whose scores do not
            // match the room's are dropped.
            if (packet.type != 37) {
                scoreA = packet.input.readByte();
                scoreB = packet.input.readByte();
            }
            // The check runs only after both score bytes are read, so each case starts at its own
            // payload. Unknown types fall through the switch with nothing more done.
            if (!RoomScreen.isCurrentTable(scoreA, scoreB) && packet.type != 37) {
                return;
            }
            switch (packet.type) {
                case 25: {
                    RoomPacketHandler.room.showMessage(Strings.draw);
                    RoomScreen.clearFlags();
                    break;
                }
                case 20: {
                    // Kind comes first in the stream, but onLayout takes the amount first.
                    final byte kind = packet.input.readByte();
                    final int amount = packet.input.readInt();
                    // The screen is reset before the game starts and the room is entered
                    // again.
                    Game.resetState();
                    RoomPacketHandler.room.onLayout(amount, kind);
                    RoomPacketHandler.room.enter();
                    break;
                }
                case 21: {
                    // The same event fields as type 22, plus an int value; type 22 passes -1 in
                    // its place.
                    final int playerId = packet.input.readInt();
                    final byte eventType = packet.input.readByte();
                    final byte eventArg = packet.input.readByte();
                    final int eventValue = packet.input.readInt();
                    RoomPacketHandler.room.onEvent(playerId, eventType, eventArg, eventValue);
                    break;
                }
                case 22: {
                    final int playerId = packet.input.readInt();
                    final byte eventType = packet.input.readByte();
                    final byte eventArg = packet.input.readByte();
                    RoomPacketHandler.room.onEvent(playerId, eventType, eventArg, -1);
                    // A player that is not found gives null here, and reading its name throws into
                    // the catch below.
                    final PlayerData player = RoomScreen.findPlayer(playerId);
                    RoomPacketHandler.room.showMessage(new StringBuffer(String.valueOf(player.name)).append(Strings.unitSuffix).toString());
                    RoomScreen.clearFlags();
                    break;
                }
                case 23: {
                    // An int comes before the message text and is skipped.
                    packet.input.readInt();
                    final String message = packet.input.readUTF();
                    RoomPacketHandler.room.showMessage(message);
                    RoomScreen.clearFlags();
                    break;
                }
                // A list of 13-byte records read until the stream is empty: outcome byte, player
                // id, experience gain and score change. Each player adds two lines to the panel.
                case 37: {
                    final Vector lines = new Vector();
                    while (true) {
                        if (packet.input.available() <= 0) {
                            break;
                        }
                        final byte outcome = packet.input.readByte();
                        final int playerId = packet.input.readInt();
                        final int expGain = packet.input.readInt();
                        final int scoreDelta = packet.input.readInt();
                        // A player missing from the room throws, and the catch then drops the
                        // whole list.
                        final MapUnit playerData = RoomScreen.findPlayer(playerId);
                        // Experience is written as each record is read, so a later bad record
                        // keeps earlier updates but shows no panel.
                        final int total = playerData.experience + expGain;
                        playerData.setExperience(total);
                        // This equals expGain / level in whole percent, so gain 250 at level 3
                        // gives 83. Level 0 throws, and the catch below drops the whole list.
                        final int percent = expGain * 100 / (playerData.level * 100);
                        String line = playerData.name;
                        // Outcomes other than -1, 0 and 1 leave the bare name.
                        if (outcome == 0) {
                            line = new StringBuffer(String.valueOf(line)).append(": ").append(Strings.drawResult).toString();
                        }
                        else if (outcome == -1) {
                            line = new StringBuffer(String.valueOf(line)).append(": ").append(Strings.lose).toString();
                        }
                        else if (outcome == 1) {
                            line = new StringBuffer(String.valueOf(line)).append(": ").append(Strings.win).toString();
                        }
                        lines.addElement(line);
                        // If both numbers are zero, the second line is just the fixed unchanged
                        // text.
                        if (expGain != 0 || scoreDelta != 0) {
                            String levelText = Strings.levelLabel;
                            // Zero and positive values get an explicit plus; negative values carry
                            // their own minus.
                            if (percent >= 0) {
                                levelText = new StringBuffer(String.valueOf(levelText)).append("+").append(percent).toString();
                            }
                            else {
                                levelText = new StringBuffer(String.valueOf(levelText)).append(percent).toString();
                            }
                            // For example, percent 83 and scoreDelta -50 give levelLabel "+83%   "
                            // moneyLabel "-50" currencySymbol ".".
                            String moneyText = new StringBuffer(String.valueOf(levelText)).append("%   ").append(Strings.moneyLabel).toString();
                            if (scoreDelta >= 0) {
                                moneyText = new StringBuffer(String.valueOf(moneyText)).append("+").append(scoreDelta).toString();
                            }
                            else {
                                moneyText = new StringBuffer(String.valueOf(moneyText)).append(scoreDelta).toString();
                            }
                            line = new StringBuffer(String.valueOf(moneyText)).append(Strings.currencySymbol).append(".").toString();
                        }
                        else {
                            line = Strings.moneyLevelUnchanged;
                        }
                        lines.addElement(line);
                    }
                    // The panel is filled once, only after every record has been parsed.
                    MessagePanel.getInstance().setLines(lines);
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * After this, openScreen would install a null fallback until cinitclone runs again.
     */
    public static void clears() {
        BoardGamePacketHandler.instance = null;
    }
    
    static {
        // Registers with Static under index 72, then creates the instance.
        Static.regClass(72);
        cinitclone();
    }
    
    private static BoardGamePacketHandler instance;
}
