/*
 * Runs a two-player turn match on a 20 by 20 board on top of the room screen. onLayout starts a
 * round: it clears the board to -1, sets the turn deadline, creates a fresh BoardView, prerenders
 * the background into screenBuffer and announces who fires first. While inGame, update passes keys
 * to the board. onIdle sends any pending move, and onEvent restarts the deadline and applies the
 * other player's move. matchBoard is static and shared, so clears nulls it together with the
 * instance.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchScreen extends RoomScreen
{
  private static MatchScreen instance;

  private static BoardView matchBoard;

  private int[][] board = new int[20][20];

  private int timerTicks;

  static
  {
    Static.regClass(28);
    cinitclone();
  }

  public static void cinitclone()
  {
  }

  public static MatchScreen getInstance()
  {
    if (instance == null)
    {
      instance = new MatchScreen();
    }
    return instance;
  }

  public void initLayout()
  {
    super.initLayout();
    // After a layout change, rebuilds the board layout and the cached background, but only once a
    // match has created a board.
    if (matchBoard != null)
    {
      matchBoard.phase = 0;
      matchBoard.processTurn();
      matchBoard.layout();
      resetRound();
    }
  }

  public void onLayout(int target, int seconds)
  {
    inGame = true;
    middleItem = fightMenu;
    leftItem = defaultMenu;
    targetId = target;
    turnSeconds = seconds;
    int v;
    int i;

    for (v = 0; v < 20; v++)
    {
      for (i = 0; i < 20; i++)
      {
        this.board[v][i] = -1;
      }
    }
    // The turn deadline is now plus seconds, e.g. 30 gives 30000 ms. turnSeconds keeps seconds so
    // onEvent can restart it.
    deadlineMillis = System.currentTimeMillis() + seconds * 1000;
    matchBoard = new BoardView();
    resetRound();
    if (target == GameMidlet.player.id)
    {
      showBubble(Strings.youFireFirst, 65, -1);
    }
    else
    {
      // flipped is set only when the other player starts; this method does not reset it.
      BoardView.flipped = true;
      showBubble(Strings.enemyFiresFirst, 65, -1);
    }
    matchBoard.phase = 0;
  }

  public void update()
  {
    if (inGame && matchBoard != null)
    {
      matchBoard.handleInput();
    }
    super.update();
    Game.hideWaitDialog();
  }

  public void onIdle()
  {
    Game.hideWaitDialog();
    // A pending move in cellFlags is sent once and then cleared. When checkGameOver() reports the
    // end, the end packet is sent and cellFlags stays.
    // Once gameOver is set, no move is sent.
    if (!BoardView.gameOver && matchBoard.cellFlags != null)
    {
      // targetId is cleared before either packet is sent; onEvent sets it again.
      targetId = -1;
      if (matchBoard.checkGameOver())
      {
        NetSender.getInstance().sendSixBytes(6, 10, 1, 0,
            matchBoard.cellFlags[0],
            matchBoard.cellFlags[1]);
      }
      else
      {
        NetSender.getInstance().sendTwoInts(matchBoard.cellFlags[0],
            matchBoard.cellFlags[1]);
        matchBoard.cellFlags = null;
        return;
      }
    }
    return;
  }

  public void onFrame()
  {
    if (timerTicks > 0)
    {
      timerTicks--;
    }
    super.onFrame();
    refreshMenu();
  }

  public void paint(Graphics graphics)
  {
    paintOverlay(graphics);
    super.paint(graphics);
  }

  public void paintOverlay(Graphics g)
  {
    if (!inGame)
    {
      Game.world.paintAbove(g);
      paintPlayers(g);
      g.translate(0, 0);
      paintScore(g);
    }
    else
    {
      Game.drawBackground(g);
      g.drawImage(screenBuffer, 0, 0, 0);
      if (matchBoard != null)
      {
        matchBoard.paint(g);
      }
      paintNames(g);
    }
    Game.drawBackground(g);
    if (timerTicks > 0)
    {
      // Lines go upward from 65 pixels above the bottom, with the last element lowest. With height
      // 208, the last element is drawn at y 143 and the one before it at 143 minus itemHeight.
      int v = Game.screenHeight - 65;
      for (int v2 = pendingActions.size() - 1; v2 >= 0; --v2)
      {
        Game.textFont.drawText(g, (String) pendingActions
            .elementAt(v2), 10, v, 0);
        v -= itemHeight;
      }
    }
  }

  private static void resetRound()
  {
    Graphics g;
    // Caches the background and the board frame in one off-screen image, so paintOverlay blits it
    // instead of redrawing them. matchBoard must already exist.
    screenBuffer = Image
        .createImage(Game.screenWidth, Game.screenHeight + Game.softKeyHeight);
    paintBackground(g = screenBuffer.getGraphics());
    matchBoard.paintFrame(g);
  }

  public void onEvent(int playerId, byte column, byte row, int target)
  {
    deadlineMillis = System.currentTimeMillis() + turnSeconds * 1000;
    targetId = target;
    // For our own id only the moved flag is set; any other player's move is placed on the board at
    // the received column and row.
    if (playerId == GameMidlet.player.id)
    {
      BoardView.moved = true;
    }
    else
    {
      matchBoard.placeAt(column, row);
    }
  }

  public static void clears()
  {
    instance = null;
    matchBoard = null;
  }
}
