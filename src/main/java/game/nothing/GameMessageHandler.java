/*
 * Reads table-game packets and applies them to the shared GemBoard singleton and to the room's
 * player units. startGame sets two players and installs the single static instance as the room
 * handler's fallback, so it relies on cinitclone having created that instance in the static
 * initializer. Each packet opens with two bytes that must match the current table, and the packet
 * type then selects a layout. Type 20 builds an 8x8 grid and resets both players, 21 applies a
 * player's action, 24 replaces the grid, 49 sets the acting player and turn deadline, 51 applies
 * result deltas and 64 passes matched cells to the board. Fields are read strictly in packet
 * order, so each case must consume them in sequence.
 */
package game.nothing;

import b.Static;
import game.nothing.main.GameMidlet;

import java.util.Vector;

public final class GameMessageHandler extends PacketWriter implements ResultListener {
   private static GameMessageHandler instance;

   public static void startGame() {
      // Two players matches the fixed two-iteration player loops in cases 20, 51 and 64.
      RoomScreen.maxPlayers = 2;
      TableListScreen.mode = 0;
      RoomMenu.setHint(0, GemBoard.getInstance());
      // Hands the shared instance to the room packet handler; if clears ran without a later
      // cinitclone, null is installed.
      RoomPacketHandler.instance.fallbackHandler = instance;
   }

   public final void onResult(Packet packet) {
      // Any exception while reading or applying a packet is caught and printed below, and the rest
      // of that packet is left unread.
      try {
         // the two leading bytes are checked by the room screen before the payload is read
         if (!RoomScreen.isCurrentTable(packet.input.readByte(), packet.input.readByte())) {
            return;
         }

         switch (packet.type) {
            case 20: {
               // Layout is a start-mode byte, a starter id int and 64 cell bytes row by row, then
               // for each player an id, gold, one short used for both energy and maxHealth,
               // maxStamina and threshold.
               byte startMode = packet.input.readByte();
               int starterId = packet.input.readInt();
               byte[][] cells = new byte[8][8];

               for (int row = 0; row < 8; row++) {
                  for (int col = 0; col < 8; col++) {
                     cells[row][col] = packet.input.readByte();
                  }
               }

               for (int p = 0; p < 2; p++) {
                  int playerId = packet.input.readInt();
                  MapUnit player = RoomScreen.findPlayer(playerId);
                  player.gold = packet.input.readShort();
                  // Bonuses start at zero; case 64 later sets them as reported values minus
                  // maxHealth and maxStamina.
                  player.bonusB = 0;
                  player.bonusA = 0;
                  player.maxHealth = player.energy = packet.input.readShort();
                  player.maxStamina = packet.input.readShort();
                  player.threshold = packet.input.readShort();
                  // Doubled here and halved in case 51, so a value of 3 becomes 6 at level start
                  // and 3 again at round end.
                  player.stepSize <<= 1;
                  player.setHeldItem(4);
               }

               // The board starts only after both players have been updated.
               GemBoard.getInstance().startLevel(starterId, startMode, cells);
               break;
            }
            case 21: {
               int playerId = packet.input.readInt();
               byte target = packet.input.readByte();
               byte cursor = packet.input.readByte();
               GemBoard board = GemBoard.getInstance();
               // Once case 51 has set moved, the player id, target and cursor are still read but
               // nothing else happens.
               if (!board.moved) {
                  MapUnit avatar;
                  // Only an avatar in state 4 is returned to state 0; other states are left as
                  // they are.
                  if ((avatar = RoomScreen.findPlayer(playerId)) != null && avatar.state == 4) {
                     avatar.state = 0;
                  }

                  // The local player's own move only flags the board. Other players' moves are
                  // replayed through swapTarget and cursor.
                  if (playerId == GameMidlet.player.id) {
                     board.pendingReset = true;
                     board.checkRoundEnd();
                     board.pendingCascade = true;
                  } else {
                     board.middleItem = RoomScreen.emptyMenu;
                     board.rightItem = null;
                     board.swapTarget = target;
                     board.cursor = cursor;
                     board.resetRound();
                     // A player id of -1 clears swapping and swapTarget right after resetRound,
                     // undoing the target just assigned.
                     if (playerId == -1) {
                        board.swapping = false;
                        board.swapTarget = -1;
                     }
                  }
               }
               break;
            }
            case 24: {
               int playerId = packet.input.readInt();
               byte[][] cells = new byte[8][8];

               for (int row = 0; row < 8; row++) {
                  for (int col = 0; col < 8; col++) {
                     cells[row][col] = packet.input.readByte();
                  }
               }

               GemBoard board = GemBoard.getInstance();
               // The id becomes the board's target; playerTurn is set only for the local player
               // and is never cleared here.
               board.targetId = playerId;
               if (playerId == GameMidlet.player.id) {
                  board.playerTurn = true;
               }

               board.fillBoard(cells);
               break;
            }
            case 49: {
               int playerId = packet.input.readInt();
               GemBoard board = GemBoard.getInstance();
               // Ignored once moved is set; otherwise the new acting player is stored and the
               // deadline restarts.
               if (!board.moved) {
                  board.swapTarget = -1;
                  // The turn deadline is turnSeconds seconds from now. For example, 15 gives now
                  // + 15000 ms.
                  RoomScreen.deadlineMillis = System.currentTimeMillis() + RoomScreen.turnSeconds * 1000;
                  board.targetId = playerId;
                  board.pendingCascade = false;
                  if (playerId == GameMidlet.player.id) {
                     // For the local player the reset and wait items are shown only if
                     // hasPossibleMove finds a move; otherwise sendAction24 goes out at once.
                     if (board.hasPossibleMove()) {
                        board.rightItem = board.resetState;
                        board.middleItem = board.waitState;
                     } else {
                        NetSender.getInstance().sendAction24();
                     }
                  } else {
                     // For another player's turn, the soft items are cleared and pendingReset is
                     // dropped.
                     board.pendingReset = false;
                     board.middleItem = null;
                     board.rightItem = null;
                  }
               }
               break;
            }
            case 51: {
               Vector lines = new Vector();

               for (int p = 0; p < 2; p++) {
                  // Each player sends an id and a signed delta added to values[0]; for example 100
                  // with delta -20 gives setValue(80).
                  int playerId = packet.input.readInt();
                  int delta = packet.input.readInt();
                  MapUnit player = RoomScreen.findPlayer(playerId);
                  // Undoes the doubling applied in case 20.
                  player.stepSize /= 2;
                  player.state = 0;
                  player.setValue(player.values[0] + delta);
                  // A zero delta adds no floating text and no result lines; a nonzero one adds a
                  // spacer line and a win or lose line with the signed amount.
                  if (delta != 0) {
                     game.nothing.main.Game.addFloatingText(delta, player.x, player.y, 30);
                     String line = player.name + ": ";
                     if (delta > 0) {
                        // lastPlayer ends as the last player in packet order with a positive
                        // delta.
                        GemBoard.getInstance().lastPlayer = player.id;
                        line = line + Strings.win + "   +" + delta + Strings.currencySymbol;
                     } else {
                        line = line + Strings.lose + "  " + delta + Strings.currencySymbol;
                     }

                     lines.addElement("  ");
                     lines.addElement(line);
                  }
               }

               GemBoard board = GemBoard.getInstance();
               MessagePanel.getInstance().setLines(lines);
               board.middleItem = RoomScreen.spectatorMenu;
               board.rightItem = null;
               board.targetId = -1;
               RoomScreen.clearFlags();
               board.leftItem = null;
               // While moved stays set, cases 21 and 49 ignore their packets.
               board.moved = true;
               break;
            }
            case 64: {
               byte count;
               // Layout is a count byte, then value, z and kind bytes per cell, a match-type byte,
               // a name count with that many UTF strings, and per player an id, moveLock, gold,
               // two shorts and an idle flag.
               byte[] cells = new byte[count = packet.input.readByte()];
               Point3[] points = new Point3[count];

               for (int i = 0; i < count; i++) {
                  points[i] = new Point3();
                  cells[i] = packet.input.readByte();
                  points[i].z = packet.input.readByte();
                  points[i].kind = packet.input.readByte();
               }

               byte matchType = packet.input.readByte();
               byte nameCount = packet.input.readByte();
               Vector names = new Vector();

               for (int i = 0; i < nameCount; i++) {
                  names.addElement(packet.input.readUTF());
               }

               for (int p = 0; p < 2; p++) {
                  int playerId = packet.input.readInt();
                  MapUnit player = RoomScreen.findPlayer(playerId);
                  player.moveLock = packet.input.readByte();
                  player.gold = packet.input.readShort();
                  // Stored as an offset from the maxHealth set in case 20; for example 130
                  // received with maxHealth 100 gives 30.
                  player.bonusA = (short) (packet.input.readShort() - player.maxHealth);
                  player.bonusB = (short) (packet.input.readShort() - player.maxStamina);
                  player.idle = packet.input.readBoolean();
                  // Any idle player sets the board's bonus flag, which this handler never clears.
                  if (player.idle) {
                     GemBoard.getInstance().bonus = true;
                  }
               }

               // The match is applied only after both players' stats are updated.
               GemBoard.getInstance().applyMatch(cells, points, matchType, names);
               break;
            }
            default:
               break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Drops the shared instance; a startGame after this installs null unless cinitclone runs first.
    */
   public static void clears() {
      instance = null;
   }

   /**
    * Creates the shared instance; runs from the static initializer and may be called again after
    * clears.
    */
   public static void cinitclone() {
      instance = new GameMessageHandler();
   }

   static {
      // Registration with Static happens before the instance is created.
      Static.regClass(38);
      cinitclone();
   }
}
