/*
 * Shows a grid of choices over the screen that opened it, and keeps painting and animating that
 * screen underneath. setContent records the previous screen and puts the cursor on cell 0. The
 * keys either return to that screen or, when the chosen cell's value is not zero, return and send
 * a viewport request with CityScreen.cityType and the cell index. The choices array must be set
 * before update or paint reads it.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;

public final class ChoiceScreen extends BaseScreen
{
  public static ChoiceScreen instance;
  int[] choices;
  private BaseScreen content;
  /**
   * rows counts cells across and columns counts cells down; the constructor may reduce columns.
   */
  int rows = 5;
  int cellHeight;
  int columns = 7;

  static
  {
    Static.regClass(30);
    cinitclone();
  }

  public static ChoiceScreen getInstance()
  {
    if (instance == null)
    {
      instance = new ChoiceScreen();
    }
    return instance;
  }

  public final void setContent(BaseScreen previous)
  {
    super.enter();
    this.content = previous;
    state = 0;
  }

  public final void onKey(int command)
  {
    switch (command)
    {
    case 0:
      Game.viewport.scrolling = false;
      this.content.enter();
      return;

    case 1:
      // A zero entry marks a full area, so the message is shown and the grid stays open.
      if (this.choices[this.state] == 0)
      {
        Game.showMessage(Strings.areaFull);
        return;
      }
      Game.viewport.scrolling = false;
      this.content.enter();
      ServerWriter.getInstance().sendViewport(CityScreen.cityType,
          this.state);
      return;
    }
  }

  public ChoiceScreen()
  {
    this.rightItem = new MenuItem(Strings.cancelLabel, 0);
    this.middleItem = new MenuItem(Strings.useLabel, 1);
    this.cellHeight = 20;
    if (Game.layoutMode > 0)
    {
      this.cellHeight = Game.layoutMode * 30;
    }
    if (Game.screenWidth < 176)
    {
      this.cellHeight = 15;
    }
    // Caps the cells down so the grid fits above the soft keys. For example, with height 208, soft
    // keys 20 and cell 30, 7 × 30 = 210 > 188, so columns becomes 188 / 30 = 6.
    if (this.columns * this.cellHeight > Game.screenHeight
        - Game.softKeyHeight)
    {
      this.columns = (Game.screenHeight - Game.softKeyHeight)
          / this.cellHeight;
    }
  }

  public final void setState(int index, boolean confirmed)
  {
    // Confirming the cell that is already highlighted acts like the use key.
    if (confirmed && this.state == index && this.middleItem != null)
    {
      this.activate(this.middleItem);
    }
    super.setState(index, confirmed);
  }

  public final void update()
  {
    super.update();
    moveByKeys(this.state, this.rows, this.choices.length);
  }

  public final void onFrame()
  {
    this.content.onFrame();
  }

  public final void paint(Graphics graphics)
  {
    graphics.translate(0, 0);
    graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
    // The previous screen paints first so the box and grid are drawn over it.
    this.content.paint(graphics);
    Draw.drawBox(graphics, Game.centerX
        - (this.cellHeight * this.rows + 10) / 2, Game.centerY
        - this.cellHeight * this.columns / 2, this.cellHeight
            * this.rows + 10, this.cellHeight * this.columns);
    Draw.drawGrid(graphics, this.cellHeight, this.rows,
        this.columns, this.hideSelection, this.state, this.choices);
    super.paint(graphics);
  }

  public static void cinitclone()
  {
  }

  public static void clears()
  {
    instance = null;
  }
}
