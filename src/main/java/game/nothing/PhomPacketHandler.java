/*
 * Decodes the card-round messages of a four-player room and passes the values to the HandBoard
 * singleton. register sets up the room screens for four players and installs the static instance
 * as RoomPacketHandler's fallbackHandler. onResult then checks the table, reads the fields for the
 * packet's type in wire order and calls one HandBoard method. Any exception while reading, such as
 * running past the end of a short payload, is printed and the rest of that packet is dropped.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import java.util.Vector;

public final class PhomPacketHandler extends PacketWriter implements ResultListener
{
  private static PhomPacketHandler instance;

  static
  {
    Static.regClass(29);
    cinitclone();
  }

  public static void cinitclone()
  {
    // The instance exists from class load, so register can install it at once; clears nulls it.
    PhomPacketHandler.instance = new PhomPacketHandler();
  }

  public static void register()
  {
    RoomScreen.maxPlayers = 4;
    TableListScreen.mode = 1;
    RoomMenu.setHint(1, HandBoard.getInstance());
    RoomPacketHandler.instance.fallbackHandler = instance;
  }

  public void onResult(Packet packet)
  {
    try
    {
      int player;
      int idx;
      int value;

      // Every packet starts with two bytes checked by isCurrentTable; on a mismatch the packet is
      // dropped before its type is read.
      if (!RoomScreen.isCurrentTable(packet.input.readByte(),
          packet.input.readByte()))
      {
        return;
      }
      // Types not listed here are ignored after the table check.
      switch (packet.type)
      {
      case 0x14:
        byte phase = packet.input.readByte();
        Vector hand = new Vector();
        for (idx = 0; idx < 9; idx++)
        {
          byte mover = packet.input.readByte();
          hand.addElement(new Mover(mover));
        }
        player = packet.input.readInt();
        value = packet.input.readInt();
        Game.hideWaitDialog();
        RoomScreen.clearFlags();
        HandBoard.getInstance().startRound(phase, hand, player, value);
        break;

      case 0x15:
        player = packet.input.readInt();
        idx = packet.input.readInt();
        byte slot = packet.input.readByte();
        byte tile = 0;
        // Slot -1 carries no tile byte, so the tile stays 0.
        if (slot != -1)
        {
          tile = packet.input.readByte();
        }
        Game.hideWaitDialog();
        HandBoard.getInstance().onDiscard(player, idx, slot, tile);
        break;

      case 0x31:
        player = packet.input.readInt();
        idx = packet.input.readInt();
        // Unlike most cases, 0x31, 0x3e, 0x45 and 0x46 do not hide the wait dialog.
        HandBoard.getInstance().onTurn(player, idx);
        break;

      case 0x33:
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++)
        {
          // The ids are read only to keep the stream aligned; just the scores and hands are passed
          // on.
          ids[i] = packet.input.readInt();
        }
        int[] scores = new int[4];
        for (int i = 0; i < 4; i++)
        {
          scores[i] = packet.input.readInt();
        }
        int[][] handsRaw = new int[4][11];
        for (int p = 0; p < 4; p++)
        {
          for (int t = 0; t < 11; t++)
          {
            handsRaw[p][t] = -1;
          }
        }
        int playerIdx = 0;
        int tileIdx = 0;
        // The remaining bytes are tiles, and -1 moves to the next player. The player index stops
        // at 3 and the tile index at 10, so extra tiles overwrite the last slot. For example, 5,
        // 7, -1, 9 gives player 0 tiles 5 and 7 and player 1 tile 9.
        while (packet.input.available() > 0)
        {
          byte tileCode = packet.input.readByte();
          if (tileCode == -1)
          {
            if (playerIdx < 3)
            {
              playerIdx++;
            }
            tileIdx = 0;
          }
          else
          {
            handsRaw[playerIdx][tileIdx] = tileCode;
            if (tileIdx < 10)
            {
              tileIdx++;
            }
          }
        }
        Game.hideWaitDialog();
        HandBoard.getInstance().onRoundEnd(scores, handsRaw);
        break;

      case 0x3e:
        byte currentPlayer = packet.input.readByte();
        player = packet.input.readInt();
        value = packet.input.readInt();
        int deadline = packet.input.readInt();
        int[][] board = new int[4][4];
        int[][] history = new int[4][3];
        for (int i = 0; i < 4; i++)
        {
          for (int j = 0; j < 4; j++)
          {
            board[i][j] = -1;
            if (j < 3)
            {
              history[i][j] = -1;
            }
          }
        }
        int playerCount = 0;
        int deckCount = 0;
        // Each player has up to three history bytes. A -1 or -2 ends that player's list early and
        // is consumed, while a full list of three has no terminator.
        for (int i = 0; i < 4; i++)
        {
          for (int j = 0; j < 3; j++)
          {
            byte meld = packet.input.readByte();
            if (meld == -2 || meld == -1)
            {
              break;
            }
            history[i][j] = meld;
          }
        }
        // Board bytes follow. A -1 moves to the next player only while fewer than three separators
        // have been seen, so a -1 for the fourth player is stored as a value; the column index
        // stops at 3.
        while (packet.input.available() > 0)
        {
          byte cardVal = packet.input.readByte();
          if (playerCount < 3 && cardVal == -1)
          {
            playerCount++;
            deckCount = 0;
          }
          else
          {
            board[playerCount][deckCount] = cardVal;
            if (deckCount < 3)
            {
              deckCount++;
            }
          }
        }
        HandBoard.getInstance().restore(deadline, player, value,
            board, history, currentPlayer);
        break;

      case 0x3f:
        byte activePlayer = packet.input.readByte();
        Game.hideWaitDialog();
        HandBoard.getInstance().receiveTile(activePlayer);
        break;

      case 0x40:
        // The read order puts the duration first, but onTakeResult takes the flag and the value
        // first.
        int turnDurationMs = packet.input.readInt();
        boolean hasMeldValue = packet.input.readBoolean();
        byte meldValue = 0;
        if (hasMeldValue)
        {
          meldValue = packet.input.readByte();
        }
        byte goingOutFlag = packet.input.readByte();
        Game.hideWaitDialog();
        HandBoard.getInstance().onTakeResult(hasMeldValue, meldValue,
            turnDurationMs, goingOutFlag);
        break;

      case 0x41:
        player = packet.input.readInt();
        boolean hasHandTiles = packet.input.readBoolean();
        boolean hasLockInfo = packet.input.readBoolean();
        int[] playerIds = new int[4];
        int[] handTiles = new int[12];
        // Without hand tiles, the array keeps Java's default zeros, not -1. With them, more than
        // 12 remaining bytes would run past handTiles and end in the catch below, so onLayDown
        // would not be called.
        if (hasHandTiles)
        {
          for (int i = 0; i < 4; i++)
          {
            playerIds[i] = packet.input.readInt();
          }
          for (int i = 0; i < 12; i++)
          {
            handTiles[i] = -1;
          }
          int tileCount = 0;
          while (packet.input.available() > 0)
          {
            handTiles[tileCount] = packet.input.readByte();
            tileCount++;
          }
        }
        Game.hideWaitDialog();
        HandBoard.getInstance().onLayDown(hasHandTiles, handTiles, hasLockInfo,
            player);
        break;

      case 0x43:
        boolean hasDrawnCard = packet.input.readBoolean();
        // -1 stands for no card when the flag is false.
        byte drawnCard = -1;
        if (hasDrawnCard)
        {
          drawnCard = packet.input.readByte();
        }
        Game.hideWaitDialog();
        HandBoard.getInstance().onAddToRow(hasDrawnCard, drawnCard);
        break;

      case 0x44:
        byte phaseValue = packet.input.readByte();
        Game.hideWaitDialog();
        HandBoard.getInstance().applyChoice(phaseValue);
        break;

      case 0x45:
        int targetIdx = packet.input.readInt();
        int[] tileIds = new int[4];
        for (int i = 0; i < 4; i++)
        {
          // These ids are read, but only targetIdx is passed on.
          tileIds[i] = packet.input.readInt();
        }
        HandBoard.getInstance().onPlayerWon(targetIdx);
        break;

      case 0x46:
        // The int is consumed and discarded.
        packet.input.readInt();
        HandBoard.getInstance().onWin();
        break;
      }
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
  }

  public static void clears()
  {
    PhomPacketHandler.instance = null;
  }
}
