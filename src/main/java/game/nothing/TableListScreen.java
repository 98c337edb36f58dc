/*
 * Lists tables as a scrollable grid of tiles and joins the chosen one. setItems supplies the
 * TableEntry vector and must run before enter, which sets the soft keys, resets the cursor and
 * sizes the viewport from the item count. Choosing a tile sends selectedType with the entry's
 * kind, and asks for a password first when the entry is locked. The menu's options come back
 * through onDrag, and message-dialog answers come back through onKey cases 100 to 102. paint draws
 * only the rows near the scroll position.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TableListScreen extends BaseScreen
{
  public static TableListScreen instance;
  private Vector items;
  private byte cellSize;
  private int columns;
  private int scrollY = 0;
  private int offsetX;
  private int topMargin;
  public static SpriteSheet tileRenderer;
  private static Image lockImage;
  private static Image playImage;
  public byte selectedType;
  /**
   * When mode is 1, tiles show their player count; cinitclone sets it to 1 and clears sets it to
   * 0.
   */
  public static byte mode;
  private int quantity;
  private MenuItem useCommand;
  private MenuItem backCommand;
  private MenuItem cancelCommand;

  static
  {
    Static.regClass(27);
    cinitclone();
  }

  public static void cinitclone()
  {
    mode = 1;
  }

  public final void enter()
  {
    rightItem = cancelCommand;
    if (Game.layoutMode == 0)
    {
      middleItem = useCommand;
    }
    leftItem = backCommand;
    state = 0;
    Game.viewport.select(0);
    updateScroll();
    GameMidlet.player.moveState = 4;
    if (MainMenuScreen.menuOpen)
    {
      MainMenuScreen.getInstance();
      MainMenuScreen.updateLayout();
    }
    super.enter();
    buildBuffer();
    Game.mapState = 1;
    if (Game.layoutMode > 0)
    {
      hideSelection = true;
    }
  }

  public static void loadAssets()
  {
    ImageArchive.load(Strings.boardArchive);
    // The images load only while tileRenderer is unset; the archive is disposed either way.
    if (tileRenderer == null)
    {
      lockImage = ImageArchive.loadImage("lock");
      playImage = ImageArchive.loadImage("play");
      panel = ImageArchive.loadImage("tile1");
      tile = ImageArchive.loadImage("wood");
      Draw.setMode(mode);
    }
    ImageArchive.dispose();
  }

  public static void releaseAssets()
  {
    tileRenderer = null;
    panel = null;
    tile = null;
  }

  public TableListScreen()
  {
    backCommand = new MenuItem(Strings.menu, 0);
    useCommand = new MenuItem(Strings.join, 1);
    cancelCommand = new MenuItem(Strings.backLabel, 2);
    // Example: width 240 and scale 1 give a 60-pixel cell and 4 columns. Because 240 fits exactly,
    // the cell shrinks to 59, and offsetX becomes 29 plus half of the 4 spare pixels, so 31.
    cellSize = (byte) (60 * scale);
    if (Game.hiDensity && scale != 2)
    {
      cellSize = 80;
    }
    columns = Game.screenWidth / cellSize;
    if (columns * cellSize >= Game.screenWidth)
    {
      cellSize = (byte) (cellSize - 1);
    }
    // The offsets are half a cell because tiles are drawn centred on their point.
    offsetX = cellSize / 2;
    if (Game.screenWidth > columns * cellSize)
    {
      offsetX = this.offsetX + ((Game.screenWidth - columns * cellSize) / 2);
    }
    topMargin = offsetX;
  }

  public final void onDrag(int v)
  {
    switch (v)
    {
    // Ids 1 to 4 match the menu items built in onKey case 0.
    default:
      break;
      case 1:
      Game.showWaiting();
      NetSender.getInstance().sendAction28();
      break;
      case 2:
      Game.showWaiting(Strings.loadingData);
      NetSender.getInstance().sendByteCommand(selectedType);
      break;
      case 3:
      Game.messageDialog.show(Strings.goToBoard, 100, 1);
      break;
      case 4:
      Game.showWaiting();
      Controller.getInstance().leaveRoom(GameMidlet.player.id);
    }
  }

  public final void onKey(int v)
  {
    switch (v)
    {
    default:
      break;
    case 0:
      Vector vector;
      (vector = new Vector()).addElement(new MenuItem(Strings.autoFindBoard, 1));
      vector.addElement(new MenuItem(Strings.update, 2));
      vector.addElement(new MenuItem(Strings.goToBoard, 3));
      vector.addElement(CityScreen.getInstance().actionItem);
      vector.addElement(new MenuItem(Strings.exit, 4));
      Game.listPanel.setItemsAligned(vector, 0);
      break;
    case 1:
      useSelected();
      break;
    case 2:
      Game.viewport.scrolling = false;
      NetSender.getInstance().sendHeartbeat();
      Game.showWaiting();
      break;
    case 100:
      try
      {
        // A quantity that is not a number returns without showing the password prompt.
        quantity = Integer.parseInt(Game.messageDialog.panel.getText());
      }
      catch (Exception e)
      {
        return;
      }
      Game.messageDialog.show(Strings.passwordPrompt, 101, 0);
      break;
    case 101:
      // quantity is cast to a byte, so values above 127 wrap; for example, 200 is sent as -56.
      NetSender.getInstance().sendByteByteString(selectedType, (byte) quantity, Game.messageDialog.panel.getText());
      Game.flushInput();
      Game.hideWaitDialog();
      break;
    case 102:
      // The password applies to the entry that is still under the cursor.
      TableEntry slot = (TableEntry) items.elementAt(state);
      NetSender.getInstance().sendByteByteString(this.selectedType, slot.kind, Game.messageDialog.panel.getText());
      Game.flushInput();
      Game.hideWaitDialog();
    }
  }

  /**
   * A locked slot (locked) asks for text first and sends it under id 102. Other slots are sent at
   * once with an empty string and the screen closes.
   */
  private void useSelected()
  {
    TableEntry v;

    if ((v = (TableEntry) items.elementAt(state)).locked)
    {
      Game.messageDialog.show(Strings.passwordLabel, 102, 0);
    }
    else
    {
      NetSender.getInstance().sendByteByteString(selectedType, v.kind, "");
      Game.showWaiting();
    }
  }

  public void paint(Graphics graphics)
  {
    if (Game.currentScreen == this)
    {
      // scrollY follows the viewport only while this screen is current, so it keeps its last
      // offset while another screen is shown.
      scrollY = Viewport.scrollPos;
    }
    paintOverlay(graphics);
    if (MainMenuScreen.menuOpen)
    {
      MainMenuScreen.drawBackground(graphics);
    }
    super.paint(graphics);
  }

  public void paintOverlay(Graphics g)
  {
    Game.drawBackground(g);
    paintBackground(g);
    Game.drawBackground(g);
    g.setClip(0, 0, Game.screenWidth, Game.screenHeight + Game.softKeyHeight);
    g.translate(0, -scrollY);
    int end, v;

    // Drawing starts one row above the first visible row and stops two rows past a screenful,
    // capped at the item count. With scrollY 130, cell 59, 4 columns and height 320, it draws
    // items 4 to 31.
    if ((v = scrollY / cellSize * columns - columns) < 0)
    {
      v = 0;
    }
    if ((end = v + Game.screenHeight / cellSize * columns + (columns << 1)) > items.size())
    {
      end = items.size();
    }
    g.translate(offsetX, topMargin);
    for (; v < end; v++)
    {
      // Item v sits at column v % columns and row v / columns, in cells from the translated
      // origin.
      int x = v % columns * cellSize;
      int y = v / columns * cellSize;
      TableEntry vec = (TableEntry) items.elementAt(v);
      tileRenderer.drawFrame(vec.level, x, y, 0, 3, g);
      Game.font.drawText(g, "" + vec.kind, x, y - Panel.marginTop / 2, 2);
      if (!hideSelection && v == state)
      {
        // Two nested rectangles give the selected tile a two-pixel frame.
        g.setColor(14328855);
        g.drawRect(x - cellSize / 2 - 1, y - cellSize / 2, cellSize, cellSize);
        g.drawRect(x - cellSize / 2 + 1 - 1, y - cellSize / 2 + 1, cellSize - 2, cellSize - 2);
      }
      if (vec.locked)
      {
        g.drawImage(lockImage, x - cellSize / 4, y - cellSize / 4, 3);
      }
      if (vec.value > 0)
      {
        Game.smallFont.drawText(g, vec.label, x + cellSize / 2 - 1, y + cellSize / 2 - 11, 1);
      }
      if (vec.playing)
      {
        g.drawImage(playImage, x - cellSize / 2 + 9, y + cellSize / 2 - 18, 0);
      }
      // The count is shown only in mode 1 and only below 4.
      if (mode == 1 && vec.count < 4)
      {
        Game.smallFont.drawText(g, vec.count + "", x - cellSize / 2 + 14, y + cellSize / 2 - 18, 0);
      }
    }
  }

  public final void update()
  {
    super.update();
  }

  public void onFrame()
  {
  }

  public void setItems(Vector vec)
  {
    items = vec;
    if (Game.layoutMode == 0)
    {
      middleItem = useCommand;
    }
  }

  public void updateScroll()
  {
    // For example, 10 items in 4 columns give 2 rows plus 1, so 3 rows.
    int v = items.size() / columns;

    // one extra row for a partly filled last row
    if (items.size() % columns != 0)
    {
      v++;
    }
    // The content starts at the first cell's top-left corner, and its height adds that top margin
    // twice so the space below matches the space above.
    Game.viewport.configure(offsetX - cellSize / 2, topMargin - cellSize / 2, cellSize, cellSize, columns
        * cellSize, v
            * cellSize + ((topMargin - cellSize / 2) << 1),
        Game.screenWidth, Game.screenHeight - Game.softKeyHeight,
        items.size());
  }

  public final void setState(int v, boolean isDirty)
  {
    // Confirming the current cell joins it before the range check; an index outside the list
    // leaves the state unchanged.
    if (isDirty && state == v)
    {
      useSelected();
    }
    if (v >= 0 && v < items.size())
    {
      super.setState(v, isDirty);
    }
  }

  public static void clears()
  {
    instance = null;
    mode = 0;
    tileRenderer = null;
    lockImage = null;
    playImage = null;
  }

  public static TableListScreen getInstance()
  {
    if (instance == null)
    {
      instance = new TableListScreen();
    }
    return instance;
  }
}
