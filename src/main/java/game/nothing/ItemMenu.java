/*
 * Singleton grid menu drawn over whichever screen was current when it opened. setItems lays out
 * the cells and calls enter, which records that parent screen. Each frame the parent keeps
 * running, cells slide toward their column positions, and touch or keys move the selection with
 * wraparound. A confirmed item runs its action or passes its next number to onDrag, which calls
 * city-screen and other services. Closing always re-enters the parent.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemMenu extends BaseScreen
{
	public static ItemMenu instance;
	/**
	 * Soft-key item made by onShow, used as the middle item only in layoutMode 0.
	 */
	private MenuItem selectItem;
	private int selected;
	/**
	 * True from a press landing on a cell until the pointer is released.
	 */
	private boolean confirming;
	/**
	 * Hides the highlight frame; set on release and on touch layouts, cleared by a new press.
	 */
	private boolean selectionHidden;
	private Vector items;
	/**
	 * Screen beneath the menu, which is ticked, painted and re-entered from here, so enter must
	 * run before onFrame or paint.
	 */
	private BaseScreen parentScreen;
	private int columns;
	private int offsetX;
	private int offsetY;
	/**
	 * Side of each square cell; cellSize adds 2*Panel.scale spacing.
	 */
	private int itemSize;
	private int cellSize;
	/**
	 * Animated x of each cell relative to offsetX; starts at -40 so cells slide in from the left.
	 */
	private short[] itemX;
	/**
	 * Press time in tenths of a second.
	 */
	private long pressStartTime;
	public static ItemMenu getInstance()
	{
		if (ItemMenu.instance == null)
		{
			return ItemMenu.instance = new ItemMenu();
		}
		return ItemMenu.instance;
	}
	public ItemMenu()
	{
		this.selectionHidden = false;
		this.pressStartTime = 0L;
	}
	/**
	 * The guard keeps parentScreen on the real screen below when setItems re-enters the menu while
	 * it is already showing.
	 */
	public final void enter()
	{
		if (Game.currentScreen != this)
		{
			this.parentScreen = Game.currentScreen;
		}
		this.onShow();
		super.enter();
	}
	/**
	 * Key 0 closes. Key 1 closes, then runs the selected item's action or, if it has none, its
	 * next number through onDrag.
	 */
	public final void onKey(final int key)
	{
		switch (key)
		{
			case 0:
			{
				this.resetSelection();
				return;
			}
			case 1:
			{
				this.resetSelection();
				final MenuItem item;
				if ((item = (MenuItem)this.items.elementAt(this.selected)).action != null)
				{
					item.action.execute();
					return;
				}
				this.onDrag(item.next);
			}
		}
	}
	/**
	 * Layout 0 gets a close soft key; other layouts start with the highlight hidden until a touch.
	 */
	public final void onShow()
	{
		if (Game.layoutMode == 0)
		{
			this.rightItem = new MenuItem(Strings.close, 0);
		}
		else
		{
			this.selectionHidden = true;
		}
		this.selectItem = new MenuItem(Strings.select, 1);
	}
	/**
	 * Returns to the parent and clears the target's inMenu flag that setItems set, so an
	 * EnemySprite following that target is drawn again.
	 */
	private void resetSelection()
	{
		this.parentScreen.enter();
		if (CityScreen.selectedTarget != null)
		{
			((PlayerData)CityScreen.selectedTarget).inMenu = false;
		}
		this.middleItem = null;
		this.confirming = false;
	}
	/**
	 * Maps a command number to an action; numbers without a case do nothing.
	 */
	public final void onDrag(final int command)
	{
		switch (command)
		{
			case 1:
			{
				CityScreen.getInstance().buildPoseMenu();
				return;
			}
			case 2:
			{
				CityScreen.getInstance().buildHeldItemMenu();
				return;
			}
			// Builds the interaction menu for the selected target and shows it through setItems.
			// Each entry's second number is its command (beat's 9 calls attackSelected), the third
			// its icon region. Every pathList element of kind 1 adds a reconnect entry. With no
			// target nothing happens.
			case 3:
			{
				if (CityScreen.selectedTarget != null)
				{
					final Vector vector = new Vector();
					vector.addElement(createRegionItem(Strings.beat, 9, 13));
					vector.addElement(createRegionItem(Strings.privateMessage, 12, 2));
					vector.addElement(createRegionItem(Strings.addFriend, 7, 11));
					vector.addElement(createRegionItem(Strings.sendGift, 8, 12));
					vector.addElement(createRegionItem(Strings.kiss, 10, 21));
					vector.addElement(createRegionItem(Strings.trade, 11, 19));
					vector.addElement(createRegionItem(Strings.viewInfo, 13, 22));
					vector.addElement(createRegionItem(Strings.areaNames[7], 15, 19));
					if (CityScreen.pathList.size() > 0)
					{
						for (int i = 0; i < CityScreen.pathList.size(); ++i)
						{
							final ScrollText scrollText;
							if ((scrollText = (ScrollText)CityScreen.pathList.elementAt(i)).kind == 1)
							{
								vector.addElement(new ItemIconButton(scrollText.label, new ReconnectAction(scrollText), scrollText));
							}
						}
					}
					this.setItems(vector);
				}
				return;
			}
			case 4:
			{
				CityScreen.getInstance().showUnitDetails(GameMidlet.player, GameMidlet.playerStats);
				return;
			}
			case 5:
			{
				FriendList.getInstance().reload(false);
				return;
			}
			case 6:
			{
				Controller.getInstance().requestProfile(((PlayerData)GameMidlet.player).id);
				return;
			}
			case 7:
			{
				CityScreen.getInstance();
				CityScreen.reportDestroyed(CityScreen.selectedTarget);
				return;
			}
			case 8:
			{
				CityScreen.getInstance().buildUnitList();
				return;
			}
			case 9:
			{
				CityScreen.getInstance().attackSelected();
				return;
			}
			case 10:
			{
				CityScreen.getInstance();
				CityScreen.attackTarget();
				return;
			}
			case 11:
			{
				CityScreen.getInstance();
				CityScreen.retreat();
				return;
			}
			case 12:
			{
				CityScreen.getInstance().showUnitInfo();
				return;
			}
			case 13:
			{
				CityScreen.getInstance();
				CityScreen.sendSelectedCommand();
				return;
			}
			case 14:
			{
				CityScreen.sendCityOrder();
				return;
			}
			case 15:
			{
				RoomSender.getInstance().sendIntValue61(((PlayerData)CityScreen.selectedTarget).id);
				return;
			}
		}
	}
	public static final MenuItem createRegionItem(final String label, final int command, final int regionId)
	{
		return new RegionItem(label, command, regionId);
	}
	/**
	 * The action is wrapped in a ChainedAction; imageIndex picks the icon.
	 */
	public static final MenuItem createMenuItem(final String label, final Action action, final int imageIndex)
	{
		return new ImageButton(label, new ChainedAction(action), imageIndex);
	}
	/**
	 * Computes the grid layout. For example, hiDensity at Panel.scale 2 gives itemSize
	 * 20*(4+1)=100 and cellSize 104. A 320-wide screen then fits 3 columns, and 2 items (208
	 * pixels) are centred at offsetX 56.
	 */
	public final void setItems(final Vector items)
	{
		this.items = items;
		if (Game.hiDensity)
		{
			this.itemSize = 20 * (2 * Panel.scale + (Panel.scale - 1));
			if (Game.layoutMode == 1 && Game.screenWidth > 300)
			{
				this.itemSize += 20;
			}
		}
		else
		{
			this.itemSize = 30;
		}
		this.cellSize = this.itemSize + 2 * Panel.scale;
		this.offsetY = Panel.offsetY << 1;
		this.offsetX = 0;
		this.columns = Game.screenWidth / this.cellSize;
		if (items.size() * this.cellSize < Game.screenWidth)
		{
			this.offsetX = (Game.screenWidth - items.size() * this.cellSize) / 2;
		}
		else
		{
			this.offsetX = (Game.screenWidth - this.columns * this.cellSize) / 2;
		}
		// Resetting every x replays the slide-in each time the items change.
		this.itemX = new short[items.size()];
		for (int i = 0; i < this.itemX.length; ++i)
		{
			this.itemX[i] = -40;
		}
		// Keeps selected valid when the new list is shorter.
		if (this.selected >= items.size())
		{
			this.selected = 0;
		}
		if (CityScreen.selectedTarget != null && Game.layoutMode > 0)
		{
			((PlayerData)CityScreen.selectedTarget).inMenu = true;
		}
		if (Game.layoutMode > 0)
		{
			// On touch layouts the grid is centred on centerY by its row count.
			this.offsetY = Game.centerY - (items.size() / this.columns + 1) * this.itemSize / 2;
		}
		this.enter();
		if (Game.layoutMode == 0)
		{
			this.middleItem = this.selectItem;
		}
	}
	public final void onFrame()
	{
		this.parentScreen.onFrame();
		// Slide each cell a third of the way towards its column position
		for (int i = 0; i < this.itemX.length; ++i)
		{
			if (this.itemX[i] != i % this.columns * this.cellSize)
			{
				// From -40 toward 0 a cell moves to -27, -18, -12, -8, using integer division.
				this.itemX[i] += (i % this.columns * this.cellSize - this.itemX[i]) / 3;
			}
		}
	}
	/**
	 * A press on a cell selects it and starts confirming; a press on no cell closes the menu. Hit
	 * tests scan from the last item, the same order paint draws in.
	 */
	public final void update()
	{
		if (Game.pointerPressed)
		{
			boolean hit = false;
			for (int i = this.items.size() - 1; i >= 0; --i)
			{
				if (Game.touchInRect(this.itemX[i] + this.offsetX, this.offsetY + i / this.columns * this.cellSize, this.itemSize, this.itemSize))
				{
					this.selected = i;
					this.confirming = true;
					this.selectionHidden = false;
					hit = true;
					this.pressStartTime = System.currentTimeMillis() / 100L;
					break;
				}
			}
			if (!hit)
			{
				this.resetSelection();
			}
		}
		if (this.confirming)
		{
			// Holding for more than 10 tenths of a second shows the highlight.
			if (System.currentTimeMillis() / 100L - this.pressStartTime > 10L)
			{
				this.selectionHidden = false;
			}
			if (Game.pointerReleased)
			{
				this.confirming = false;
				this.selectionHidden = true;
				for (int j = this.items.size() - 1; j >= 0; --j)
				{
					if (Game.touchInRect(this.itemX[j] + this.offsetX, this.offsetY + j / this.columns * this.cellSize, this.itemSize, this.itemSize))
					{
						// Releasing on the pressed cell closes the menu and activates the item;
						// releasing elsewhere only cancels.
						if (j == this.selected)
						{
							this.resetSelection();
							this.onKey(1);
							break;
						}
						break;
					}
				}
				// Clears the release flag so it is handled once.
				Game.pointerReleased = false;
			}
		}
		// Keys 4 and 6 step by one, wrapping at both ends.
		if (Game.isKeyPressed(4))
		{
			--this.selected;
			if (this.selected < 0)
			{
				this.selected = this.items.size() - 1;
			}
		}
		else if (Game.isKeyPressed(6))
		{
			++this.selected;
			if (this.selected >= this.items.size())
			{
				this.selected = 0;
			}
		}
		else if (Game.isKeyPressed(2))
		{
			// Moving up from the first row jumps to the same column in the last row. With 7 items
			// in 3 columns, from index 1: 3 - 2 + 6 = 7 is past the end, so the result is 4.
			int index = this.selected - this.columns;
			if (index < 0)
			{
				index = this.columns + index + this.items.size() / this.columns * this.columns;
				if (index >= this.items.size())
				{
					index -= this.columns;
				}
				if (index < this.items.size())
				{
					this.selected = index;
				}
			}
			else
			{
				this.selected = index;
			}
		}
		else if (Game.isKeyPressed(8))
		{
			// Moving down past the end wraps to the same column of the first row: 5 + 3 = 8 in 7
			// items gives 8 % 3 = 2.
			this.selected += this.columns;
			if (this.selected >= this.items.size())
			{
				this.selected %= this.columns;
			}
		}
		super.update();
	}
	/**
	 * Paints the parent dimmed and the selected label above the grid. Then, translated by the grid
	 * offset, it draws each cell's frame (style 4 when highlighted) and the item centred in it.
	 */
	public final void paint(final Graphics graphics)
	{
		this.parentScreen.paintOverlay(graphics);
		Game.dimScreen(graphics);
		final MenuItem selectedItem = (MenuItem)this.items.elementAt(this.selected);
		Game.font.drawText(graphics, selectedItem.label, Game.centerX, this.offsetY - 15, 2);
		graphics.translate(this.offsetX, this.offsetY);
		for (int i = this.items.size() - 1; i >= 0; --i)
		{
			int style = 0;
			final MenuItem menuItem = (MenuItem)this.items.elementAt(i);
			if (i == this.selected && !this.selectionHidden)
			{
				style = 4;
			}
			Draw.drawFrame(graphics, this.itemX[i], i / this.columns * this.cellSize, this.itemSize, this.itemSize, style);
			menuItem.paint(graphics, this.cellSize / 2 + this.itemX[i], this.cellSize / 2 + i / this.columns * this.cellSize);
		}
		super.paint(graphics);
	}
	public static void cinitclone()
	{
	}
	/**
	 * Dropping the singleton makes the next getInstance build a fresh menu.
	 */
	public static void clears()
	{
		ItemMenu.instance = null;
	}

    static
    {
        Static.regClass(73);
        ItemMenu.cinitclone();
    }
}
