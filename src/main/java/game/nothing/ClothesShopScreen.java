/*
 * Runs a shop screen that lists items from the badge table for one mode and previews the
 * highlighted item on a model unit. open fills the item list through collectItems. scroll and
 * cycleCategory move the selection and call selectItem, which puts the highlighted item on the
 * model, and onKey starts the purchase. onFrame eases the static scroll offset toward the selected
 * cell each tick, and paintOverlay draws the strip shifted by that offset, with the model and the
 * item's text beneath it. While open is false, updates and input go to the world and the player
 * instead.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ClothesShopScreen extends BaseScreen {
	public static ClothesShopScreen instance;

	public final void setup()  {
		new MenuItem(Strings.backLabel, 2);
	}

	public static ClothesShopScreen getInstance() {
		if (instance == null) {
			instance = new ClothesShopScreen();
		}
		return instance;
	}

	public int mode = 0;
	public Vector items;
	private int x;
	private int y;
	int selectedIndex;
	/**
	 * Kind of the item that selectItem last put on the model. open sets it back to -1, so the
	 * first selection after opening removes nothing.
	 */
	private int lastItemId = -1;
	/**
	 * Counts toward zero in each onFrame. While it is below or above zero, the up or down arrow is
	 * drawn lit, which lasts three frames after a category change.
	 */
	private int scrollDir;
	/**
	 * Works like scrollDir for the left and right arrows. scroll sets it to twice the step, so a
	 * one-cell move lights an arrow for two frames.
	 */
	private int scrollDelta;
	private int itemWidthBase;
	private int rowHeight;
	private int cellSpacing;

	/**
	 * Kind filter for collectItems. 10 and 20 toggle between each other, 30 to 50 cycle, and -1
	 * lets every kind through.
	 */
	int category = 10;
	private int titleOffset;
	MapUnit model;
	boolean open = false;
	/**
	 * The scroll easing state is static, so it outlives any one instance, and clears resets it.
	 */
	private static int scrollTarget;
	private static int scrollPos;
	private static int scrollVel;
	private static int scrollAccel;

	private String hint = "";
	public static SpriteSheet painter;

	private int width;
	private int height;
	/**
	 * Marquee offset for the hint. Values below zero keep the text still at its start, which gives
	 * a 20-frame pause before each pass.
	 */
	private int labelScroll = -20;
	public int pickedIndex = -1;

	static {
		Static.regClass(32);
		cinitclone();
	}

	public ClothesShopScreen() {
		setup();
		rowHeight = Panel.lineGap + 4;
		itemWidthBase = Game.arrowSprite.frameWidth;
	}

	/**
	 * Rebuilds items from scratch for the given mode and resets the game state. selectedIndex is
	 * left as it was, so a caller that changes the list must reset the selection itself, as
	 * cycleCategory does.
	 */
	public final void open(final int mode, final MapUnit model) {
		lastItemId = -1;
		this.mode = mode;
		items = new Vector();

		// Modes 3 and 8 set category to -1, which matches none of the kind filters. Other modes keep
		// whatever category was last chosen.
		// A -1 left by modes 3 and 8 goes back to the first category, 10.
		if (this.mode == 3 || this.mode == 8)  {
			category = -1;
		} else if (category == -1) {
			category = 10;
		}

		collectItems(this.mode, model);
		Game.resetState();
	}

	public final void collectItems(final int mode, final MapUnit model) {
		for (int i = 0; i < Badges.entries.length; ++i) {
			// Entries whose id is -2 (0xFFFFFFFE read as an int) are skipped entirely.
			if (Badges.entries[i].id != 0xFFFFFFFE) {
				final Sprite sprite = Badges.entries[i];
				byte filter = 0;
				// An entry with a non-negative id takes its filter from the entry at that index,
				// so several entries can share one filter. Otherwise the entry uses its own
				// frameIndex.
				if (sprite.id >= 0) {
					filter = ((FrameSprite) Badges.entries[sprite.id]).frameIndex;
				} else {
					filter = ((FrameSprite)sprite).frameIndex;
				}
				// An entry is listed when one of its two bounds values is positive, its filter is
				// 0 or equals the model's mode, and its state equals the requested mode.
				if (sprite != null && (sprite.bounds[0] > 0 || sprite.bounds[1] > 0) && (model.mode == filter || filter == 0) && mode == sprite.state && sprite.id > -2) {
					// The kind filter applies only when category is one of 10 to 50.
					if (category == 10 || category == 20 || category == 30 || category == 40 || category == 50) {
						if (sprite.facing != category) {
							continue;
						}
					}
					items.addElement(sprite);
				}
			}
		}
	}

	public static void notifyMenu() {
		Controller.getInstance().requestScreen(9);
	}

	public final void onFrame() {
		Game.world.tick();

		if (open) {
			model.update();
		}

		if (scrollDir < 0)  {
			++scrollDir;
		} else if (scrollDir > 0)  {
			--scrollDir;
		}

		if (scrollDelta < 0) {
			++scrollDelta;
		} else if (scrollDelta > 0) {
			--scrollDelta;
		}

		// ease the list offset toward the selected cell
		if (scrollPos != scrollTarget) {
			// Each frame adds four times the remaining distance to a velocity kept in sixteenths,
			// moves by the whole part and keeps only the remainder. The offset therefore covers
			// about a quarter of the gap per frame. Going from 0 toward 60, it moves 15, then 11
			// to reach 26, carrying 4.
			scrollAccel = scrollTarget - scrollPos << 2;
			scrollVel += scrollAccel;
			scrollPos += scrollVel >> 4;
			scrollVel &= 0xF;
		}
	}

	/**
	 * Moves the selection by dir, clamps it into the list, retargets the scroll so the new cell
	 * will centre, and previews the new item.
	 */
	private void scroll(int dir){
		selectedIndex += dir;
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}

		// With an empty list the first clamp gives 0 and this one gives -1. selectItem and the
		// hint drawing then skip the selection.
		if (selectedIndex >= items.size()) {
			selectedIndex = items.size() - 1;
		}

		Game.viewport.select(selectedIndex);
		scrollTarget = selectedIndex * cellSpacing;
		selectItem();
		scrollDelta = dir << 1;
	}

	public final void update() {
		super.update();

		if (!open) {
			Game.world.update();
		}

		// The touch areas follow the arrows drawn in paintOverlay. The arrows at each end of the
		// strip step the selection, the arrows above and below change the category, and the
		// central box activates the middle soft key item.
		if (open) {
			if (Game.pointerDown)
			{
				if (Game.touchInRect(x + 4, y + titleOffset + 40 * Panel.scale + 30 * Panel.scale / 2 - 13 * Panel.scale, 40 * Panel.scale, 30 * Panel.scale))
				{
					scroll(-1);
				}

				if (Game.touchInRect(x + width - 40 * Panel.scale - 4, y + titleOffset + 40 * Panel.scale + 30 * Panel.scale / 2 - 13 * Panel.scale, 40 * Panel.scale, 30 * Panel.scale))
				{
					scroll(1);
				}

				// At scale 1 the lower category arrow's touch area sits 8 pixels further down.
				final int yOffset = Panel.scale == 1 ? 8 : 0;

				if (Game.touchInRect(x + width / 2 - 20 * Panel.scale, y + titleOffset + 26 * Panel.scale - 13 * Panel.scale, 40 * Panel.scale, 25 * Panel.scale))
				{
					scrollDir = -3;
					cycleCategory(-1);
				}

				if (Game.touchInRect(x + width / 2 - 20 * Panel.scale, y + titleOffset + 75 * Panel.scale + 10 * Game.screenMode - 13 * Panel.scale + yOffset, 40 * Panel.scale, 25 * Panel.scale))
				{
					cycleCategory(1);
					scrollDir = 3;
				}

				if (Game.touchInRect(x + width / 2 - 15 * Panel.scale, y + titleOffset + 40 * Panel.scale, 30 * Panel.scale, 30 * Panel.scale)) {
					activate(middleItem);
				}
			}

			// Only one key is handled per tick: 4 and 6 move the selection, 2 and 8 change the
			// category.
			if (Game.isKeyPressed(4)) {
				scroll(-1);
				return;
			}

			if (Game.isKeyPressed(6)) {
				scroll(1);
				return;
			}

			if (Game.isKeyPressed(2)) {
				scrollDir = -3;
				cycleCategory(-1);
				return;
			}

			if (Game.isKeyPressed(8)) {
				cycleCategory(1);
				scrollDir = 3;
				return;
			}

		} else {
			GameMidlet.player.handleInput();
		}
	}

	/**
	 * Categories 10 and 20 swap whatever the sign of amount. Categories 30 to 50 step by 10 and wrap, so
	 * 50 + 1 gives 30. Category -1 never changes.
	 */
	private void cycleCategory(int amount) {
		int newCategory = category;
		if (newCategory < 30) {
			if (newCategory == 10) {
				newCategory = 20;
			} else if (newCategory == 20) {
				newCategory = 10;
			}
		} else {
			newCategory += amount * 10;
			if (newCategory < 30) {
				newCategory = 50;
			}
			if (newCategory > 50) {
				newCategory = 30;
			}
		}
		
		if (newCategory != category) {
			category = newCategory;
			// Reopening rebuilds the list under the new category. The selection and viewport are
			// then reset to the first cell of the new list.
			open(mode, model);

			selectedIndex = 0;
			scrollTarget = selectedIndex * cellSpacing;
			Game.viewport.configure(x, y, cellSpacing, 30, (items.size() + 3) * cellSpacing, 30, 120, 30, items.size() + 3);
			Game.viewport.select(selectedIndex);
		}
	}

	/**
	 * Puts the highlighted item on the model as a preview. In modes 3 and 8 the item previewed
	 * before is removed first. If the model already holds an item with the same facing, that
	 * item's value is replaced; otherwise a new holder is added. The model's items are then
	 * sorted.
	 */
	final void selectItem() {
		if ((mode == 3 || mode == 8) && lastItemId != -1) {
			ValueHolder current = Badges.findById(model.items, lastItemId);
			if (current != null) {
				model.items.removeElement(current);
			}
		}

		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			final Sprite selected = (Sprite)items.elementAt(selectedIndex);
			lastItemId = selected.kind;

			ValueHolder exists;
			if ((exists = Badges.findByType(selected.facing, model.items)) != null) {
				exists.shortValue = selected.kind;
			} else {
				model.addItem(new ValueHolder(selected.kind));
			}
			model.sortItems();
		}
	}

	/**
	 * The two bounds values are the pair that collectItems requires to have a positive entry and
	 * that the hint line formats with formatValue.
	 */
	public static void startItem(Sprite sprite) {
		Game.showPurchase(sprite.bounds[0], sprite.bounds[1], new BuyItemAction(sprite), new BuyItemForGoldAction(sprite), null);
	}

	/**
	 * Sizes the panel at 176 by 180 scaled units, no taller than the space above the soft keys. It
	 * then centres the panel and sets the cell spacing that both the scroll target and the item
	 * positions use.
	 */
	public final void layout() {
		width = 176 * Panel.scale;
		height = 180 * Panel.scale;

		if(Game.screenHeight - Game.softKeyHeight < height) {
			height = Game.screenHeight - Game.softKeyHeight;
		}

		if (Game.screenMode == 1) {
			width = 200;
			height += 20;
		}

		// On screens narrower than the panel, the panel takes the whole usable screen and hint
		// rows shrink to 10 pixels.
		if(width > Game.screenWidth){
			width = Game.screenWidth;
			height = Game.screenHeight - Game.softKeyHeight;

			titleOffset = rowHeight = 10;
		}

		titleOffset = ScrollList.cellHeight + 5 * Panel.scale;

		// Neighbouring cells sit just inside the strip. At scale 1 with a 16-pixel arrow frame,
		// the spacing is (176 - 16) / 2 - 15 = 65.
		cellSpacing = (width - itemWidthBase) / 2 - 15 * Panel.scale;

		ScrollList.getInstance().setItems(Strings.buyItem, width, height, 1);

		x = Game.centerX - width / 2;
		y = Game.centerY - ScrollList.getInstance().height / 2;
		scrollTarget = selectedIndex * cellSpacing;

		Game.viewport.configure(x, y, itemWidthBase, 30, (items.size() + 3) * cellSpacing, 30, 120, 30, items.size() + 3);
	}

	public final void onKey(final int commandId) {
		switch (commandId) {
			case 0: {
				// Needs a valid selectedIndex.
				startItem((Sprite)items.elementAt(selectedIndex));
				break;
			}
			// Case 1 closes the shop view and case 2 leaves it open. Both put the city menu item
			// on the left soft key in screen mode 0 and drop the middle and right items.
			case 1: {
				open = false;

				if (Game.screenMode == 0) {
					leftItem = CityScreen.getInstance().mainMenuItem;
				}
				middleItem = null;
				rightItem = null;
				break;
			}
			case 2:
			{
				if (Game.screenMode == 0) {
					leftItem = CityScreen.getInstance().mainMenuItem;
				}

				rightItem = null;
				middleItem = null;
				break;
			}
		}
	}

	public final void paintOverlay(final Graphics g) {
		Game.world.paint(g);
		Game.world.paintAbove(g);
		Game.drawBackground(g);

		if (open) {
			ScrollList.getInstance().paint(g);

			String caption = Game.formatValue(GameMidlet.player.balances[0], GameMidlet.player.balances[2], false);
			g.translate(x, y);
			Game.font.drawText(g, caption, 9 + Panel.padding, titleOffset - 10, 0x0);

			g.translate(0, titleOffset);

			ScrollList.fillBox(itemWidthBase / 2 + 4, 40 * Panel.scale, width - (itemWidthBase + 8), 30 * Panel.scale, 6201499, g);

			// The up and down category arrows are drawn only in modes 1, 2, 6 and 7.
			if (mode == 1 || mode == 7 || mode == 2 || mode == 6) {
				painter.drawFrame(scrollDir < 0 ? 1 : 0, width / 2, 26 * Panel.scale, 7, 3, g);
				painter.drawFrame(scrollDir > 0 ? 1 : 0, width / 2, 75 * Panel.scale + 10 * Game.screenMode, 4, 3, g);
			}
			painter.drawFrame(scrollDelta < 0 ? 1 : 0, (itemWidthBase / 2 + 4) / 2, 40 * Panel.scale + 30 * Panel.scale / 2, 2, 3, g);
			painter.drawFrame(scrollDelta > 0 ? 1 : 0, (itemWidthBase / 2 + 4) / 2 + (width - (itemWidthBase + 8) + (itemWidthBase / 2 + 4)), 40 * Panel.scale + 30 * Panel.scale / 2, 0, 3, g);

			g.setClip(itemWidthBase / 2 + 4, 20, width - (itemWidthBase + 8), 130);
			// Item i is drawn at width / 2 + i * cellSpacing. Once scrollPos reaches selectedIndex
			// * cellSpacing, the selected cell sits at the panel centre.
			g.translate(-scrollPos, 0);

			int startIndex = scrollPos / cellSpacing;
			if (startIndex < 0) startIndex = 0;

			if (startIndex + 6 >= items.size()) {
				items.size();
			}

			for (int i = 0; i < items.size(); ++i) {
				// The selected item is not drawn in the strip, because selectItem has added it to
				// the model drawn below.
				if (i == selectedIndex) {
					continue;
				}

				Sprite item = (Sprite)items.elementAt(i);

				Object icon = null;
				item.drawSpriteOffset(g,  width / 2 + i * cellSpacing, 55 * Panel.scale, 0, 3);
			}

			// Undoes every translation so far, so the next translate is absolute again.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.translate(x, y + titleOffset);
			g.setClip(5, 0, width - 10, 150 * Panel.scale);
			model.paintAt(g, width / 2, 65 * Panel.scale + (Panel.scale - 1) * 5, false);

			if (selectedIndex >= 0 && selectedIndex < items.size()) {
				Sprite item = (Sprite) items.elementAt(selectedIndex);
				hint = "";

				if (item.kind == 20) {
					hint = Strings.clothPrefix;
				} else if(item.kind == 10) {
					hint = Strings.pantPrefix;
				}

				hint += item.caption;
				// The text starts lower at larger scales and in screen mode 1, and each later line
				// is rowHeight below the one before.
				int offset = 75 * Panel.scale + 50 * (Panel.scale - 1) + (Game.screenMode == 1 ? 20 : 0);

				int hintWidth = Game.font.stringWidth(hint);

				int actualScroll = 0;

				// marquee the hint when it is wider than the panel
				if (hintWidth > width - 10) {
					labelScroll++;

					// For example, a 200-pixel hint in a 176-pixel panel scrolls until labelScroll
					// passes 200 + 15 - 166 = 49, then restarts at -20.
					if (labelScroll > hintWidth + 15 - (width - 10)) {
						labelScroll = -20;
					}
				}

				actualScroll = labelScroll;
				if (labelScroll < 0) {
					actualScroll = 0;
				}

				Game.font.drawText(g, hint, 9 - actualScroll + Panel.padding, offset, 0x0);

				Game.font.drawText(g, Game.formatValue(item.bounds[0], item.bounds[1], false), 9 + Panel.padding, offset += rowHeight, 0x0);
				Game.font.drawText(g, (String.valueOf(Strings.levelLabels[0])) + ((FrameSprite) item).frameCount, 9 + Panel.padding, offset += rowHeight, 0x0);
			}
		}
	}

	public final void paint(final Graphics g) {
		paintOverlay(g);

		super.paint(g);
	}

	public static void cinitclone() {}

	/**
	 * Drops the singleton and resets the static scroll state and painter, which would otherwise
	 * carry over into the next instance.
	 */
	public static void clears() {
		instance = null;
		scrollTarget = 0;
		scrollPos = 0;
		scrollVel = 0;
		scrollAccel = 0;
		painter = null;
	}

}
