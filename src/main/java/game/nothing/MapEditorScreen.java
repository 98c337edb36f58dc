/*
 * Runs a single shared screen that shows a house map on a grid of 24-pixel cells and lets its
 * owner repaint floor and wall tiles and place, move, rotate and sell furniture items. loadMap
 * writes the map into World's static state (tiles, tileFlags, objects, units). It flags each cell
 * free (80) or blocked (88) by comparing its tile value with tileThreshold, and it stamps each
 * item's footprint over those flags. While editing, update moves a cursor cell by keys or pointer
 * and drags any item being moved, and paintOverlay draws outlines on the cells the current mode
 * allows. Menu choices return as integer codes to onKey and onDrag, and server replies arrive
 * through onServerEvent, saveMapData, setTileTypes, onResult, removeItem, setShopLists and
 * onPurchase.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * getInstance creates and returns the shared instance, while the static editing and placingItem
 * flags sit beside it as class-wide state.
 */
public final class MapEditorScreen extends BaseScreen implements TextListener {
	/**
	 * Created lazily by getInstance and set back to null by clears.
	 */
	public static MapEditorScreen instance;

	/**
	 * Cursor column in tile units, i.e. a pixel x divided by 24.
	 */
	private int cursorX;
	private int cursorY;
	/**
	 * Stays -1 when nothing is chosen. In tile mode it is the tile value written into World.tiles
	 * and the tileTypes index used for the label. In item mode it is an index into
	 * Badges.shopItems.
	 */
	private int placingIndex;
	private MenuItem cancelItem;
	private MenuItem doneItem;
	private MenuItem defaultItem;
	/**
	 * Tile values below this count as floor and get flag 80 in loadMap. Values at or above it
	 * count as wall and get flag 88. It is read from the cache in loadMapData or set by
	 * saveMapData.
	 */
	private static short tileThreshold;
	
	
	/**
	 * While true and placingIndex is set, paintOverlay draws the shop item's sprite at the cursor.
	 */
	public static boolean placingItem;
	/**
	 * MapTile entries whose x and y are pixels, normally cell*24, so x/24 and y/24 give the cell.
	 */
	private Vector mapItems;
	/**
	 * Map mode byte. loadMap adds it to 68 and 70, and openPlayerPicker compares it with each
	 * friend's mode.
	 */
	private byte playerIndex;
	/**
	 * Stays -1 when unused. In paintOverlay, 0 outlines priced wall-range tiles and 1 outlines
	 * floor tiles, and any other value shows the tileTypes[placingIndex] label above the cursor.
	 */
	public int selectedMode;
	/**
	 * Index in mapItems of the item being moved, or -1. update drags this item along with the
	 * cursor.
	 */
	public int selectedIndex;
	/**
	 * Owner id of the loaded map. The onKey menu adds the owner-only entries when it equals the
	 * player's id.
	 */
	private int ownerId;
	public static boolean editing;
	private TileDef[] tileTypes;
	/**
	 * Holds the moved item's start cell in x and y and its tile id in the third value.
	 */
	private Point3 pendingPoint;
	/**
	 * Pixel spot near the bottom entrance, computed in loadMap, where the player is put back.
	 */
	private Point3 startPoint;
	/**
	 * Tile image plus its pack id, which is stored in the y field.
	 */
	private TileMapImage mapData;
	private Image handImage;
	/**
	 * Column and row of the last painted tile, or -1 once tile editing is done.
	 */
	private int undoX;
	private int undoY;
	/**
	 * Index 0 outlines candidate cells and index 1 outlines the cursor cell.
	 */
	private int[] highlightColors;
	/**
	 * Copy of World.tiles taken when the tile menu opens with no copy present. It is compared on
	 * done and put back on rejection.
	 */
	private short[] savedMap;
	/**
	 * Counts 0..5 and lifts the hand icon by that many pixels.
	 */
	private int blinkFrame;
	/**
	 * Coffer lists from setShopLists. leftList feeds the first tab and rightList the second.
	 */
	private Vector leftList;
	private Vector rightList;
	private int shopLimit;
	private byte shopMode;

	public static MapEditorScreen getInstance() {
		if (instance == null) {
			instance = new MapEditorScreen();
		}
		return instance;
	}

	/**
	 * Starts every index at -1. The right soft key is the menu item (code 2). The hand image is
	 * taken from the main archive, which is then disposed.
	 */
	public MapEditorScreen() {
		placingIndex = -1;
		playerIndex = -1;
		selectedMode = -1;
		selectedIndex = -1;
		undoX = -1;
		undoY = -1;
		highlightColors = new int[]{0x19c407, 0xe0fa01};
		blinkFrame = 0;
		cancelItem = new MenuItem(Strings.cancelLabel, 0);
		doneItem = new MenuItem(Strings.done, 1);
		defaultItem = new MenuItem(Strings.menu, 2);
		rightItem = defaultItem;
		middleItem = CityScreen.getInstance().defaultMenuItem;
		ImageArchive.load(Strings.mainFile);
		handImage = ImageArchive.loadImage("hand");
		ImageArchive.dispose();
	}

	/**
	 * Puts the player unit back into the world at the entrance and drags the camera there in
	 * scaled pixels.
	 */
	private void centerOnPlayer() {
		World.addUnit(GameMidlet.player);
		GameMidlet.player.x = startPoint.x;
		GameMidlet.player.y = startPoint.y;
		GameMidlet.player.idleTicks = 0;
		BoardCamera.getInstance().dragTo(startPoint.x * scale, startPoint.y * scale);
	}

	/**
	 * Enters item-editing mode: the middle key (code 3) opens move/rotate/sell and the left key
	 * (code 4) leaves through resetEditor. The cursor starts on the player's cell.
	 */
	private void enterEditMode() {
		middleItem = new MenuItem(Strings.actionLabel, 3);
		leftItem = new MenuItem(Strings.done, 4);
		rightItem = null;
		editing = true;
		cursorX = GameMidlet.player.x / 24;
		cursorY = GameMidlet.player.y / 24;
		World.focusOn(GameMidlet.player);
	}

	/**
	 * Calls HousePacketHandler.bootstrap, then re-derives the cursor from the player's pixel
	 * position and focuses the world on the player.
	 */
	private void refreshCursor() {
		HousePacketHandler.bootstrap();
		cursorX = GameMidlet.player.x / 24;
		cursorY = GameMidlet.player.y / 24;
		World.focusOn(GameMidlet.player);
	}

	/**
	 * Lists every unit on team 0 other than the player, each behind a GuestAction. The cast
	 * expects every World.units element to be a PlayerData.
	 */
	private static void buildPlayerMenu() {
		Vector entries = new Vector();
		for (int index = 0; index < World.units.size(); ++index) {
			PlayerData player = (PlayerData)World.units.elementAt(index);
			if (player.team != 0 || player.id == GameMidlet.player.id) {
				continue;
			}
			entries.addElement(new MenuItem(player.name, new GuestAction(player)));
		}

		Game.listPanel.setItemsAligned(entries, 0);
	}

	/**
	 * Opens the tile palette. The map snapshot is taken only when savedMap is null, so repeated
	 * opens keep the first copy.
	 */
	private void showTileMenu() {
		refreshCursor();
		if (savedMap == null) {
			savedMap = new short[World.tiles.length];
			for (int index = 0; index < World.tiles.length; ++index) {
				savedMap[index] = World.tiles[index];
			}
		}

		placingItem = false;
		middleItem = cancelItem;
		leftItem = doneItem;
		rightItem = new MenuItem(Strings.actionLabel, 5);
		Vector entries = new Vector();
		for (int index = 0; index < tileTypes.length; ++index) {
			// The palette index doubles as the tile value later written into World.tiles.
			int tileId = index;
			// Tile types with both prices at -1 are not offered.
			if (tileTypes[index].price == -1 && tileTypes[index].premiumPrice == -1) {
				continue;
			}

			MenuIconItem item = new MenuIconItem(
					new StringBuffer(String.valueOf(tileTypes[index].name)).append("(")
					.append(
							Game.formatValue(tileTypes[index].price,
									tileTypes[index].premiumPrice, true)).append(
						")").toString(), new PickTileTypeAction(this, tileId), tileId);
			entries.addElement(item);
		}

		// An empty palette leaves the list panel unchanged.
		if (entries.size() > 0) {
			Game.listPanel.setItemsHorizontal(entries, Game.centerX, 27 * scale,
					27 * scale);
		}

	}

	/**
	 * Leaves any editing mode and restores the default soft keys.
	 */
	private void resetEditor() {
		selectedIndex = -1;
		placingIndex = -1;
		editing = false;
		placingItem = false;
		middleItem = CityScreen.getInstance().defaultMenuItem;
		rightItem = defaultItem;
		leftItem = null;
		// Re-adds and recentres the player only when its object is missing from the world.
		if (World.findObject(GameMidlet.player.id) == null) {
			centerOnPlayer();
		}
	}

	/**
	 * Builds one menu entry per category, where the category is the shop text before its first
	 * colon. For example, "Chairs:Oak" and "Chairs:Pine" give a single "Chairs" entry. Items of
	 * kind 0 and texts with no colon are skipped.
	 */
	private void showCategoryMenu() {
		Vector entries = new Vector();
		for (int index = 0; index < Badges.shopItems.size(); ++index) {
			ShopItem shopItem = (ShopItem)Badges.shopItems.elementAt(index);
			if (shopItem.kind == 0) {
				continue;
			}

			int colonPos = shopItem.text.indexOf(":");
			if (colonPos == -1) {
				continue;
			}

			String label = shopItem.text.substring(0, colonPos);
			boolean exists = false;
			for (int index2 = 0; index2 < entries.size(); ++index2) {
				MenuItem menuItem = (MenuItem)entries.elementAt(index2);
				if (menuItem.label.equals(label)) {
					exists = true;
				}
			}

			if (!exists || entries.size() == 0) {
				entries.addElement(new MenuItem(label, new ShowCategoryItemsAction(this, label)));
			}
		}

		Game.listPanel.setItemsAligned(entries, 2);
	}

	/**
	 * Returns true when placement is refused, after showing the reason. It returns false when the
	 * item may go on the cursor cell.
	 */
	private boolean canPlaceItem(ShopItem shopItem) {
		String error;
		MapTile tile;
		// A kind 2 item is refused if another item with the same tile id already sits on the cursor
		// cell. The item being moved (selectedIndex) is skipped, so it does not block itself.
		if (shopItem.kind == 2) {
			error = "";
			for (int index = 0; index < mapItems.size(); ++index) {
				tile = (MapTile)mapItems.elementAt(index);
				if (index == selectedIndex) {
					continue;
				}

				if (tile.tileId == shopItem.tileId
						&& cursorX == tile.x / 24
						&& cursorY == tile.y / 24) {
					error = Strings.itemAlreadyHere;
					break;
				}
			}

			if (!error.equals("")) {
				Game.showMessage(error);
				return true;
			}
		}

		// A kind 2 item needs a wall tile directly above and a floor tile on the cursor cell. With
		// width 10 and cursor (4,3), it checks index 24 for the wall and index 34 for the floor.
		if (shopItem.kind == 2) {
			int roadIndex = (cursorY - 1) * World.mapWidth + cursorX;
			if (World.tiles[roadIndex] < tileThreshold
					|| World.tiles[cursorY * World.mapWidth + cursorX] >= tileThreshold) {
				Game.showMessage(Strings.mustPlaceNearWall);
				return true;
			}
		} else {
			// Any other kind needs flag 80 on the cursor cell and on every footprint cell at the
			// cursor plus its offset.
			if (World.tileFlags[cursorY * World.mapWidth + cursorX] != 80) {
				Game.showMessage(Strings.errorBlocked);
				return true;
			}

			for (int index = 0; index < shopItem.footprint.size(); ++index) {
				Point3 offset = (Point3)shopItem.footprint.elementAt(index);
				if (World.tileFlags[(cursorY + offset.y) * World.mapWidth
						+ (cursorX + offset.x)] != 80) {
					Game.showMessage(Strings.errorBlocked);
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * Adds an item to both mapItems and the world, then blocks its footprint. A ledge item's y
	 * goes up by one pixel, which leaves y/24, and so its cell, unchanged.
	 */
	public final void addItem(MapTile tile) {
		if (isLedge(tile)) {
			tile.y++;
		}

		mapItems.addElement(tile);
		World.objects.addElement(tile);
		markTiles(tile);
		World.refreshObjects(World.objects);
	}

	/**
	 * When not editing, this runs normal world and player input. When editing, keys 2, 4, 6 and 8
	 * move the cursor up, left, right and down by one cell.
	 */
	public final void update() {
		super.update();
		if (!editing) {
			Game.world.update();
			GameMidlet.player.handleInput();
			return;
		}

		boolean moved = false;
		if (Game.isKeyPressed(2)) {
			// The cursor steps only when isFreeTile is false for the target. Off-map cells and
			// cells matching its frames therefore stop it, and the clamp below then guards the
			// edge.
			if (!isFreeTile(cursorX, cursorY - 1)) {
				--cursorY;
			}

			if (cursorY < 0) {
				cursorY = 0;
			}

			moved = true;
		} else if (Game.isKeyPressed(4)) {
			if (!isFreeTile(cursorX - 1, cursorY)) {
				--cursorX;
			}

			if (cursorX < 0) {
				cursorX = 0;
			}

			moved = true;
			GameMidlet.player.facing = PlayerData.FACING_LEFT;
		} else if (Game.isKeyPressed(6)) {
			if (!isFreeTile(cursorX + 1, cursorY)) {
				++cursorX;
			}

			if (cursorX >= World.mapWidth) {
				cursorX = World.mapWidth - 1;
			}

			moved = true;
			GameMidlet.player.facing = 0;
		} else if (Game.isKeyPressed(8)) {
			if (!isFreeTile(cursorX, cursorY + 1)) {
				++cursorY;
			}

			if (cursorY >= World.mapHeight) {
				cursorY = World.mapHeight - 1;
			}

			moved = true;
		}

		// A tap is turned into a cell through the camera view. Tapping the cell the cursor already
		// sits on fires the middle item first. The cursor then jumps to the tapped cell without
		// clamping.
		if (Game.pointerPressed) {
			int tapX = (BoardCamera.getInstance().viewX + Game.pointerX)
					/ (World.tileSize * scale);
			int tapY = (BoardCamera.getInstance().viewY + Game.pointerY)
					/ (World.tileSize * scale);
			if (tapX == cursorX && tapY == cursorY && middleItem != null) {
				middleItem.update();
			}

			cursorX = tapX;
			cursorY = tapY;
			moved = true;
			Game.pointerPressed = false;
		}

		if (moved) {
			// Centres the player on the cell, e.g. cell 3 gives 3*24+12 = 84.
			GameMidlet.player.x = cursorX * 24 + 24 / 2;
			GameMidlet.player.y = cursorY * 24 + 24 / 2;
			// A moved item follows the cursor in pixels, and the object list is refreshed so
			// drawing order updates.
			if (selectedIndex != -1 && mapItems.size() > 0) {
				MapTile tile = (MapTile)mapItems
						.elementAt(selectedIndex);
				tile.x = cursorX * 24;
				tile.y = cursorY * 24;
				World.refreshObjects(World.objects);
			}
		}

	}

	/**
	 * Matches cells holding the second-to-last sheet frame or -1.
	 * A cell outside the map matches too, so the cursor does not step off it.
	 */
	private static boolean isFreeTile(int tileX, int tileY) {
		if (tileX < 0 || tileY < 0 || tileX >= World.mapWidth || tileY >= World.mapHeight) {
			return true;
		}
		return World.tiles[tileY * World.mapWidth + tileX] == World.tileSheet
				.frameCount - 2
				|| World.tiles[tileY * World.mapWidth + tileX] == -1;
	}

	/**
	 * Delegates to CityScreen. When nothing is being edited and no left item is set, it borrows
	 * World.fallbackMenu as long as the city screen has a left item.
	 */
	public final void onFrame() {
		CityScreen.getInstance().onFrame();
		if (!editing && !placingItem && leftItem == null
				&& CityScreen.getInstance().leftItem != null) {
			leftItem = World.fallbackMenu;
		}

	}

	/**
	 * The map overlay is drawn first, so the base screen's soft keys land on top.
	 */
	public final void paint(Graphics graphics) {
		paintOverlay(graphics);
		super.paint(graphics);
	}

	/**
	 * Drawing order: world below, cell outlines, world above, placing sprite, hand icon, tile
	 * label, then the background and board calls. Outlines are skipped while a horizontal list
	 * panel is open.
	 */
	public final void paintOverlay(Graphics graphics) {
		Game.world.paintBelow(graphics);
		if (editing && !Game.listPanel.horizontal) {
			if (!placingItem && selectedIndex == -1) {
				// Tile mode: selectedMode picks which cells to outline, then the chosen tile frame
				// is drawn on the cursor cell as a preview.
				if (placingIndex != -1) {
					for (int index = 0; index < World.tileFlags.length; ++index) {
						if (selectedMode == 0 && World.tiles[index] >= tileThreshold
								&& World.tiles[index] < tileTypes.length
								&& (tileTypes[World.tiles[index]].premiumPrice != -1 || tileTypes[World.tiles[index]].price != -1)
								|| selectedMode == 1 && World.tiles[index] < tileThreshold) {
							// A 20-wide outline offset by 2 sits inside the 24-pixel cell.
							drawHighlight(graphics,
									2 + (index % World.mapWidth) * 24,
									2 + (index / World.mapWidth) * 24, 0, 20);
						}
					}

					World.tileSheet.drawFrame(placingIndex, cursorX * 24 * scale,
							cursorY * 24 * scale, 0, 0, graphics);
				}
			} else if (placingIndex != -1) {
				ShopItem shopItem = (ShopItem)Badges.shopItems
						.elementAt(placingIndex);
				if (shopItem.kind == 2) {
					for (int index = 0; index < World.tiles.length; ++index) {
						// The first row is skipped because it has no row above to hold the wall.
						if (index <= 0 || World.tiles[index] >= tileThreshold
								|| index < World.mapWidth
								|| World.tiles[index - World.mapWidth] < tileThreshold) {
							continue;
						}

						drawHighlight(graphics,
								2 + (index % World.mapWidth) * 24,
								2 + (index / World.mapWidth) * 24, 0, 20);
					}
				} else {
					// Other kinds outline every free cell except the cursor's, which gets its own
					// outline below.
					for (int index = 0; index < World.tileFlags.length; ++index) {
						if (World.tileFlags[index] != 80) {
							continue;
						}

						if (index % World.mapWidth == cursorX
								&& index / World.mapWidth == cursorY) {
							continue;
						}

						drawHighlight(graphics, 2 + (index % World.mapWidth) * 24,
								2 + (index / World.mapWidth) * 24, 0, 20);
					}
				}
			}

			// Full-size cursor outline in the second colour.
			drawHighlight(graphics, cursorX * 24, cursorY * 24, 1, 24);
		}

		Game.world.paintAbove(graphics);
		if (editing) {
			if (placingItem && placingIndex != -1) {
				ShopItem shopItem = (ShopItem)Badges.shopItems
						.elementAt(placingIndex);
				Badges.drawSprite(graphics, shopItem.spriteId, (cursorX * 24 + shopItem.drawX)
						* scale, (cursorY * 24 + shopItem.drawY) * scale, 0);
			}

			if (!Game.listPanel.horizontal) {
				// The hand is anchored bottom-centre at the cell's top edge plus blinkFrame, so it
				// bobs by 0..5 pixels.
				graphics.drawImage(handImage, (cursorX * 24 + 24 / 2) * scale,
						(cursorY * 24 + blinkFrame) * scale, Graphics.BOTTOM | Graphics.HCENTER);
			}

			if (selectedMode != -1) {
				Game.font.drawText(graphics,
						new StringBuffer(String.valueOf(tileTypes[placingIndex].name)).append(
								"(").append(
								Game.formatValue(tileTypes[placingIndex].price,
										tileTypes[placingIndex].premiumPrice, true)).append(
								")").toString(), (cursorX * 24 + 24 / 2) * scale,
						(cursorY * 24 - 24 - 16) * scale, 2);
			}

			// Advances once per paint while editing and wraps after 5.
			++blinkFrame;
			if (blinkFrame > 5) {
				blinkFrame = 0;
			}
		}

		Game.drawBackground(graphics);
		World.paintBoard(graphics);
	}

	/**
	 * Takes coordinates in unscaled pixels. Using width-1 makes a 24 box cover pixels 0..23 of the
	 * cell before scaling.
	 */
	private void drawHighlight(Graphics graphics, int x, int y, int colorIndex,
			int width) {
		graphics.setColor(highlightColors[colorIndex]);
		graphics.drawRect(x * scale, y * scale, (width - 1) * scale,
				(width - 1) * scale);
	}

	/**
	 * Installs a map. Height is tiles.length/width, e.g. 120 tiles at width 12 give 10 rows. This
	 * needs mapData already loaded, since its image height is used below.
	 */
	public final void loadMap(byte mapMode, int playerId, short[] tiles, byte width,
			Vector items, Vector playerList) {
		playerIndex = mapMode;
		ownerId = playerId;
		mapItems = items;
		World.mapWidth = width;
		World.mapHeight = (short)(tiles.length / World.mapWidth);
		World.tiles = tiles;
		Game.world.loadMap(68 + playerIndex);
		World.selectedObjectIndex = -1;
		int entranceIndex = -1;
		int entranceCount = 0;

		// Walks column by column: each cell is flagged free or blocked, then the bottom cell is
		// tested for an entrance.
		for (int tileX = 0; tileX < width; ++tileX) {
			// 80 marks a free floor tile, 88 a blocked one
			for (int tileY = 0; tileY < World.mapHeight; ++tileY) {
				if (World.tiles[tileY * width + tileX] < tileThreshold) {
					World.tileFlags[tileY * width + tileX] = 80;
				} else {
					World.tileFlags[tileY * width + tileX] = 88;
				}
			}

			// A bottom cell holding the tile sheet's last frame row counts as entrance. It takes
			// the tile from the cell above, gets flag 21, and adds to the count. entranceIndex
			// keeps the pixel x of the first entrance column.
			if (World.tiles[(World.mapHeight - 1) * width + tileX] == mapData.image
					.getHeight()
					/ (24 * scale) - 1) {
				World.tiles[(World.mapHeight - 1) * width + tileX] = World.tiles[(World.mapHeight - 2)
						* width + tileX];
				World.tileFlags[(World.mapHeight - 1) * width + tileX] = 21;
				++entranceCount;
				if (entranceIndex == -1) {
					entranceIndex = tileX * 24;
				}
			}
		}

		// Centres on the entrance run: columns 4 and 5 give 96 + 2*24/2 = 120. With no entrance
		// this gives -1.
		startPoint = new Point3(entranceIndex + entranceCount * 24 / 2, World.mapHeight
				* 24 - 30);
		GameMidlet.player.x = startPoint.x;
		GameMidlet.player.y = startPoint.y;
		// An existing sprite for the player is moved to the new spot.
		EnemySprite enemy = World.findEntity(GameMidlet.player.id);
		if (enemy != null) {
			enemy.setPosition(GameMidlet.player.x, GameMidlet.player.y);
			enemy.refresh();
		}

		BoardCamera.getInstance().computeBounds(70 + playerIndex);
		// Frames are 24*scale square, matching the tile value used as the frame index.
		World.tileSheet = new SpriteSheet(mapData.image, 24 * scale, 24 * scale);
		// Each listed unit gets its target set to where it stands, so it starts still. The player
		// itself is not added here.
		for (int index = 0; index < playerList.size(); ++index) {
			MapUnit player = (MapUnit)playerList.elementAt(index);
			player.targetX = player.x;
			player.targetY = player.y;
			if (player.id != GameMidlet.player.id) {
				World.addUnit(player);
			}
		}

		int lastPlacedX = 0;
		int lastPlacedY = 0;
		for (int index = 0; index < mapItems.size(); ++index) {
			MapTile tile = (MapTile)mapItems.elementAt(index);
			// An item at (0,0) is unplaced. It goes to the first free cell, its footprint is
			// blocked so the next unplaced item lands elsewhere, and the server is sent the new
			// cell.
			if (tile.x == 0 && tile.y == 0) {
				boolean placed = false;
				for (int tileIndex = 0; tileIndex < World.tiles.length; ++tileIndex) {
					if (World.tileFlags[tileIndex] != 80) {
						continue;
					}

					tile.x = tileIndex % World.mapWidth
							* 24;
					tile.y = tileIndex / World.mapWidth
							* 24;
					lastPlacedX = tile.x;
					lastPlacedY = tile.y;
					placed = true;
					markTiles(tile);
					ServerRequest.getInstance().sendRaw(tile.tileId, 0, 0,
							tile.x / 24, tile.y / 24, tile.alpha);
					break;
				}

				// With no free cell left, it stacks on the last cell placed in this loop, or (0,0)
				// if there was none.
				if (!placed) {
					tile.x = lastPlacedX;
					tile.y = lastPlacedY;
					ServerRequest.getInstance().sendRaw(tile.tileId, 0, 0,
							tile.x / 24, tile.y / 24, tile.alpha);
				}
			}

			if (isLedge(tile)) {
				++tile.y;
			}
		}

		CityScreen.getInstance().refreshPosition();
		// Adds every item to the world and marks its footprint, including the ones placed above.
		for (int index = 0; index < mapItems.size(); ++index) {
			MapTile tile = (MapTile)mapItems.elementAt(index);
			World.objects.addElement(tile);
			markTiles(tile);
		}

		World.refreshObjects(World.objects);
		enter();
		Game.hideWaitDialog();
	}

	/**
	 * True for a non kind 2 item whose cell is floor and whose cell above is wall. For example,
	 * with threshold 10, an item under a tile 12 and on a tile 3 is a ledge.
	 */
	private static boolean isLedge(MapTile tile) {
		if (Badges.findShopItem(tile.tileId).kind == 2) {
			return false;
		} else {
			int aboveIndex = (tile.y / 24 - 1) * World.mapWidth + tile.x / 24;
			return World.tiles[aboveIndex] >= tileThreshold
					&& World.tiles[tile.y / 24 * World.mapWidth + tile.x / 24] < tileThreshold;
		}
	}

	/**
	 * Cache layout: short image pack id, short tileThreshold, then the image bytes for the rest of
	 * the stream. saveMapData writes the same order. On a read error the partly filled mapData is
	 * dropped, and null returned.
	 */
	private TileMapImage loadMapData() {
		DataInputStream input;
		if ((input = Badges.openRecord("avatarTileMap")) == null) {
			return null;
		} else {
			mapData = new TileMapImage();

			try {
				mapData.y = input.readShort();
				tileThreshold = input.readShort();
				byte[] imageData = new byte[input.available()];
				input.read(imageData);
				mapData.image = MathUtil.createImage(imageData);
				input.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Covers both an image that failed to decode and a read that threw before the image
			// was set.
			if (mapData.image == null) {
				mapData = null;
			}
			return mapData;
		}
	}

	/**
	 * Receives the tile image requested with packet -73. It caches the pack id, threshold and
	 * bytes in the order loadMapData reads them. mapData must already exist, which onServerEvent
	 * ensures before sending the request.
	 */
	public final void saveMapData(byte[] imageData, int threshold) {
		tileThreshold = (short)threshold;
		mapData.image = MathUtil.createImage(imageData);
		ByteArrayOutputStream rawOut = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(rawOut);

		try {
			output.writeShort(mapData.y);
			output.writeShort(threshold);
			output.write(imageData);
			MathUtil.saveRecord("avatarTileMap", rawOut
					.toByteArray());
			output.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// A pending city request is continued; otherwise the wait dialog closes.
		if (CityScreen.pendingCityId != -1) {
			ServerRequest.getInstance().sendTarget(CityScreen.pendingCityId);
			CityScreen.pendingCityId = -1;
		} else {
			Game.hideWaitDialog();
		}
	}

	/**
	 * Code 0 paints a tile, 1 finishes tile editing, 2 opens the main menu, 3 opens item actions,
	 * 4 leaves item editing, 5 reopens the palette, 50 and 51 accept or undo a tile change, and
	 * 100 and 101 send dialog text.
	 */
	public final void onKey(int keyCode) {
		switch (keyCode) {
			case 0 :
				if (placingIndex != -1) {
					int tileIndex = cursorY * World.mapWidth + cursorX;
					// The target tile must be a priced tile type. After that, floor may replace
					// only floor and wall only wall: with threshold 10, placing 3 over 7 works,
					// while placing 12 over 7 is refused.
					if (World.tiles[tileIndex] >= tileTypes.length || tileTypes[World.tiles[tileIndex]].premiumPrice == -1
							&& tileTypes[World.tiles[tileIndex]].price == -1) {
						Game.showMessage(Strings.errorBlocked);
					} else if ((placingIndex >= tileThreshold || World.tiles[tileIndex] < tileThreshold)
							&& (placingIndex < tileThreshold || World.tiles[tileIndex] >= tileThreshold)) {
						undoX = cursorX;
						undoY = cursorY;
						World.tiles[cursorY * World.mapWidth + cursorX] = (short)placingIndex;
					} else {
						Game.showMessage(Strings.errorBlocked);
					}

					break;
				}

				break;
			case 1 :
				placingIndex = -1;
				selectedMode = -1;
				undoY = -1;
				undoX = -1;

				boolean modified = false;
				// Sends the tiles with flag 0 only when they differ from the snapshot, and
				// onResult handles the reply. savedMap stays set here.
				for (int index = 0; index < savedMap.length; ++index) {
					if (savedMap[index] == World.tiles[index]) {
						continue;
					}
					modified = true;
					break;
				}

				if (modified == true) {
					ServerRequest.getInstance().sendBatch(World.tiles, 0);
					Game.showWaiting();
				}

				centerOnPlayer();
				editing = false;
				middleItem = CityScreen.getInstance().defaultMenuItem;
				rightItem = defaultItem;
				leftItem = null;
				break;
			case 2 :
				Vector selectionMenu = new Vector();
				// The menu codes match onDrag's cases. Only the owner gets home, decorate, message
				// and coffer, plus the range entry when more than one team-0 unit is present.
				if (ownerId == GameMidlet.player.id) {
					selectionMenu.addElement(new MenuItem(Strings.goHome, 1));
					selectionMenu.addElement(new MenuItem(Strings.decorateHouse,2));
					int nonRuinedCount = 0;
					for (int index2 = 0; index2 < World.units.size(); ++index2) {
						PlayerData unit = (PlayerData)World.units.elementAt(index2);
						if (unit.team == 0) {
							++nonRuinedCount;
						}
					}

					if (nonRuinedCount > 1) {
						selectionMenu.addElement(new MenuItem(Strings.rangeLabel, 3));
					}

					selectionMenu.addElement(new MenuItem(Strings.message, 4));
					selectionMenu.addElement(new MenuItem(Strings.container, 10));
				}

				selectionMenu.addElement(new MenuItem(Strings.visitFriendHouse, 9));
				selectionMenu.addElement(new MenuItem(Strings.close, 5));
				Game.listPanel.setItemsAligned(selectionMenu, 0);
				break;
			case 3 :
				Vector editOptions = new Vector();
				editOptions.addElement(new MenuItem(Strings.moveLabel, 11));
				editOptions.addElement(new MenuItem(Strings.rotate,12));
				editOptions.addElement(new MenuItem(Strings.sell,13));
				Game.listPanel.setItemsAligned(editOptions, 2);
				// Places the action box centred above the cursor cell on screen, clamped to the
				// top-left edge.
				Game.listPanel.originX = cursorX * 24 * scale
						- BoardCamera.getInstance().viewX
						- Game.listPanel.boxWidth / 2 + 24 / 2;
				Game.listPanel.originY = cursorY * 24 * scale
						- BoardCamera.getInstance().viewY
						- Game.listPanel.boxHeight - 24 / 2;
				if (Game.listPanel.originX < 0) {
					Game.listPanel.originX = 0;
				}

				if (Game.listPanel.originY < 0) {
					Game.listPanel.originY = 0;
				}
				break;
			case 4 :
				resetEditor();
				break;
			case 5 :
				showTileMenu();
				break;
			case 8 :
				FormPopup.getInstance();
				Game.activeScreen = null;
				break;
			case 50 :
				// Code 50 resends the tiles with flag 1 after the player says yes in onResult's
				// prompt.
				ServerRequest.getInstance().sendBatch(World.tiles, 1);
				Game.showWaiting();
				break;
			case 51 :
				// Code 51 puts the snapshot back and drops it.
				World.tiles = savedMap;

				savedMap = null;
				World.refresh();
				break;
			case 53 :
				Controller.getInstance().requestScreen(0);
				Game.showWaiting();
				break;
			case 100 :
				ServerRequest.getInstance().sendText(Game.messageDialog.panel.getText(), 0,
						0);
				Game.hideWaitDialog();
				break;
			case 101 :
				Controller.getInstance().setMode(Game.messageDialog.panel.getText());
		}

	}

	/**
	 * Result 0 asks the player to confirm with codes 50 and 51. Any other result shows the
	 * message, restores the snapshot only for code 2, drops the snapshot, and returns the player
	 * to the entrance.
	 */
	public final void onResult(short resultCode, String errorMsg) {
		Game.hideWaitDialog();
		if (resultCode == 0) {
			Vector vector = new Vector();
			vector.addElement(new MenuItem(Strings.yes, 50));
			vector.addElement(new MenuItem(Strings.no, 51));
			Game.showMenu(errorMsg, vector);
		} else {
			Game.showMessage(errorMsg);
			if (resultCode == 2) {
				World.tiles = savedMap;
			}

			savedMap = null;
			World.refresh();
			GameMidlet.player.x = startPoint.x;
			GameMidlet.player.y = startPoint.y;
			middleItem = CityScreen.getInstance().defaultMenuItem;
			BoardCamera.getInstance().computeBounds(70 + playerIndex);
		}
	}

	/**
	 * Reply to the -43 request sent from onDrag: stores the tile definitions and opens the
	 * palette.
	 */
	public final void setTileTypes(TileDef[] tileDefs) {
		tileTypes = tileDefs;
		showTileMenu();
		Game.hideWaitDialog();
	}

	/**
	 * Frees the footprint back to flag 80 only when this is the sole item on its cell; the count
	 * includes the item itself.
	 */
	private void releaseTiles(MapTile tile) {
		int sameTileCount = 0;
		for (int index = 0; index < mapItems.size(); ++index) {
			MapTile other = (MapTile)mapItems.elementAt(index);
			if (other.x / 24 == tile.x / 24 && other.y / 24 == tile.y / 24) {
				++sameTileCount;
			}
		}

		if (sameTileCount == 1) {
			ShopItem shopItem = Badges.findShopItem(tile.tileId);

			for (int index = 0; index < shopItem.footprint.size(); ++index) {
				Point3 offset = (Point3)shopItem.footprint.elementAt(index);
				World.tileFlags[(tile.y / 24 + offset.y)
						* World.mapWidth + tile.x / 24 + offset.x] = 80;
			}

		}
	}

	/**
	 * Removes the first item matching the given cell and tile id from both the world and mapItems,
	 * and frees its cells.
	 */
	public final void removeItem(MapTile tile) {
		MapTile match = null;
		for (int index = 0; index < mapItems.size(); ++index) {
			MapTile existing = (MapTile)mapItems.elementAt(index);
			// the given tile carries tile coordinates, not pixels
			if (existing.x / 24 != tile.x || existing.y / 24 != tile.y
					|| existing.tileId != tile.tileId) {
				continue;
			}

			match = existing;
			break;
		}

		World.objects.removeElement(match);
		releaseTiles(match);
		mapItems.removeElement(match);
		World.refresh();
		Game.hideWaitDialog();
	}

	/**
	 * The footprint cells' flag by footprintFlag: 1 gives 79, 2 gives 67, anything else 88. Offsets are relative to the
	 * item's cell.
	 */
	public static void markTiles(MapTile tile) {
		ShopItem shopItem = Badges.findShopItem(tile.tileId);
		byte flagValue = 88;
		if (shopItem.footprintFlag == 1) {
			flagValue = 79;
		} else if (shopItem.footprintFlag == 2) {
			flagValue = 67;
		}

		for (int index = 0; index < shopItem.footprint.size(); ++index) {
			Point3 offset = (Point3)shopItem.footprint.elementAt(index);
			World.tileFlags[(tile.y / 24 + offset.y)
					* World.mapWidth + tile.x / 24 + offset.x] = flagValue;
		}

	}

	/**
	 * imagePackId is the tile image's pack id. If the cached image is missing or has a
	 * different id, packet -73 is sent and the rest is deferred until saveMapData receives the
	 * image.
	 */
	public final void onServerEvent(int screenMode, int selectedMode,
			short imagePackId, Vector mapItems) {
		// Mode 0 enters the city view and makes sure the tile image is ready. Any other mode
		// copies modes onto friend entries and opens the friend picker.
		if (screenMode == 0) {
			GameMidlet.player.mode = (byte)selectedMode;
			CityScreen.getInstance().enter();
			boolean needRefresh = false;
			// An image already in memory is reused without checking its pack id.
			if (mapData == null) {
				loadMapData();
				if (mapData == null || imagePackId != mapData.y) {
					if (mapData == null) {
						mapData = new TileMapImage();
					}
					mapData.y = imagePackId;

					PacketWriter packetWriter2;
					(packetWriter2 = ServerRequest.getInstance())
							.openStream((byte)-73);
					packetWriter2.finish();
					needRefresh = false;
				} else {
					needRefresh = true;
				}
			} else {
				needRefresh = true;
			}

			if (needRefresh) {
				if (CityScreen.pendingCityId != -1) {
					ServerRequest.getInstance().sendTarget(CityScreen.pendingCityId);
					CityScreen.pendingCityId = -1;
				} else {
					Game.mapState = 1;
					Game.hideWaitDialog();
				}
			} else {
				// The wait dialog is left open here because saveMapData closes it once the image
				// arrives.
				Game.mapState = 1;
			}
		} else {
			for (int index = 0; index < mapItems.size(); ++index) {
				MapUnit unit = (MapUnit)mapItems.elementAt(index);
				MapUnit friend = FriendList.findById(unit.id);
				if (unit != null && friend != null) {
					friend.mode = unit.mode;
				}
			}

			Game.hideWaitDialog();
			openPlayerPicker();
		}
	}

	/**
	 * Opens text input with this screen as the listener, so onText receives the result.
	 */
	public final void onPress(int buttonIndex) {
		TextInputScreen.getInstance().open(buttonIndex, this);
		super.onPress(buttonIndex);
	}

	/**
	 * Blank or all-space input is ignored; anything else goes to sendName.
	 */
	public final void onText(String input) {
		if (input.trim().equals("")) {
			return;
		}

		ServerWriter.getInstance().sendName(input);
	}

	/**
	 * With no cached friends, it requests them and records pendingAction 2. With the loading flag
	 * set, it clears the flag and sends a price request. Otherwise it lists the cached friends
	 * whose mode equals playerIndex.
	 */
	public final void openPlayerPicker() {
		if (FriendList.cachedFriends == null) {
			Game.showWaiting();
			NetSender.getInstance().sendAction18Cancel();
			FriendList.pendingAction = 2;
		} else if (FriendList.loading) {
			FriendList.loading = false;
			Game.showWaiting();
			ServerRequest.getInstance().sendPrice(1);
		} else {
			Vector matching = new Vector();
			for (int index = 0; index < FriendList.cachedFriends.size(); ++index) {
				MapUnit unit = (MapUnit)FriendList.cachedFriends.elementAt(index);
				if (unit.mode != playerIndex) {
					continue;
				}

				matching.addElement(unit);
			}

			// With no match, it leaves the friend list if it is the current screen and shows a
			// message.
			if (matching.size() == 0) {
				if (Game.currentScreen == FriendList.getInstance()) {
					FriendList.getInstance().previousScreen.enter();
				}

				Game.showMessage(Strings.noFriendInArea);
			} else {
				FriendList.getInstance().enter();
				FriendList.entries = matching;
				FriendList.getInstance().configureViewport();
				FriendList.getInstance().menuWidget = new MenuItem(Strings.actionLabel,
						new VisitFriendAction());
				if (Game.layoutMode == 0) {
					FriendList.getInstance().middleItem = FriendList.getInstance().menuWidget;
				}
			}
		}
	}

	/**
	 * Stores the chosen mode. A player already in a different mode (not -1) goes to the picker.
	 * Otherwise it offers visiting the own house or going back to the picker.
	 */
	public final void selectPlayer(int playerMode) {
		playerIndex = (byte)playerMode;
		if (GameMidlet.player.mode != playerMode && GameMidlet.player.mode != -1) {
			openPlayerPicker();
		} else {
			Vector leaveOptions = new Vector();
			leaveOptions.addElement(new MenuItem(Strings.visitFriendHouse,
					new VisitOwnHouseAction()));
			leaveOptions.addElement(new MenuItem(Strings.backLabel,
					new OpenPlayerPickerAction(this)));
			Game.listPanel.setItemsAligned(leaveOptions, 2);
		}
	}

	/**
	 * Runs action ids from the menus. itemIndex is the first item on the cursor cell, or -1, and
	 * move, rotate and sell need one.
	 */
	public final void onDrag(int actionId) {
		int itemIndex = -1;
		for (int index = 0; index < mapItems.size(); ++index) {
			MapTile tile = (MapTile)mapItems.elementAt(index);
			if (tile.x / 24 != cursorX || tile.y / 24 != cursorY) {
				continue;
			}
			itemIndex = index;
			break;
		}

		MapTile selectedTile = null;
		if (itemIndex != -1) {
			selectedTile = (MapTile)mapItems.elementAt(itemIndex);
		}

		switch (actionId) {
			case 1 :
				PacketWriter packetWriter;
				(packetWriter = Controller.getInstance())
						.openStream((byte)-87);
				packetWriter.finish();
				break;
			case 2 :
				Vector selectionMenu = new Vector();
				selectionMenu.addElement(new MenuItem(Strings.buyFurniture, 6));
				selectionMenu.addElement(new MenuItem(Strings.floorWallpaper, 7));
				if (mapItems.size() > 0) {
					selectionMenu.addElement(new MenuItem(Strings.moveSell, 8));
				}

				Game.listPanel.setItemsAligned(selectionMenu, 2);
				break;
			case 3 :
				buildPlayerMenu();
				break;
			case 4 :
				Game.messageDialog.show(new StringBuffer(String.valueOf(Strings.message))
						.append(":").toString(), 100, 2);
				break;
			case 5 :
				CityScreen.getInstance().goBack();
				break;
			case 6 :
				showCategoryMenu();
				break;
			case 7 :
				// Tile definitions are fetched once with packet -43, and setTileTypes then opens
				// the palette. Later calls open it directly.
				editing = true;
				if (tileTypes == null) {
					if (tileTypes == null) {
						HousePacketHandler.bootstrap();
						PacketWriter tilePacketWriter;
						(tilePacketWriter = ServerRequest.getInstance())
								.openStream((byte)-43);
						tilePacketWriter.finish();
						Game.showWaiting();
					}

					return;
				}

				showTileMenu();
				break;
			case 8 :
				enterEditMode();
				break;
			case 9 :
				selectPlayer(playerIndex);
				break;
			// The coffer: the bag and the coffer's items come back in setShopLists.
			case 10 :
				ServerRequest.getInstance().sendSlot((short)0);
				Game.showWaiting();
				break;
			// Move: the item's footprint is freed and its start cell kept in pendingPoint.
			// placingIndex becomes the shop entry whose tileId equals the item's tile id.
			case 11 :
				if (itemIndex == -1) {
					Game.showMessage(Strings.errorNoSelection);
					return;
				}

				selectedIndex = itemIndex;
				for (int index = 0; index < Badges.shopItems.size(); ++index) {
					ShopItem shopItem = (ShopItem)Badges.shopItems.elementAt(index);
					if (shopItem.tileId != selectedTile.tileId) {
						continue;
					}

					placingIndex = index;
					break;
				}

				rightItem = null;
				leftItem = null;
				releaseTiles(selectedTile);
				pendingPoint = new Point3(cursorX, cursorY,
						selectedTile.tileId);
				middleItem = new MenuItem(Strings.set, new PlaceMovedItemAction(
						this, selectedTile));
				break;
			case 12 :
				if (itemIndex == -1) {
					Game.showMessage(Strings.errorNoSelection);
					return;
				}

				// Rotation toggles alpha between 0 and 2 and reports it with the same cell as both
				// source and target.
				if (selectedTile.alpha == 0) {
					selectedTile.alpha = 2;
				} else {
					selectedTile.alpha = 0;
				}

				ServerRequest.getInstance().sendRaw(selectedTile.tileId,
						cursorX, cursorY,
						cursorX, cursorY, selectedTile.alpha);
				break;
			case 13 :
				if (itemIndex == -1) {
					Game.showMessage(Strings.errorNoSelection);
					return;
				}

				Game.showConfirm(Strings.confirmSellItem, new SellItemAction(selectedTile));
				break;
			case 14 :
				ListMenu.getInstance().goBack();
				Game.showMessage(Strings.confirmUpgradeCoffer, 53);
				break;
			case 15 :
				// Builds a three-field donation form with the first field focused. Its exit item
				// carries code 8, and onKey's case 8 clears Game.activeScreen.
				CardSlot[] shopPanels = new CardSlot[3];
				int panelIndex = 0;

				for (panelIndex = 0; panelIndex < 3; ++panelIndex) {
					shopPanels[panelIndex] = new CardSlot();
					shopPanels[panelIndex].setInputMode(2);
				}

				shopPanels[0].setFocused(true);
				MenuItem shopItem = new MenuItem(Strings.done,
						new DonateAction(shopPanels));
				ListMenu.getInstance().goBack();
				FormPopup.getInstance().init(shopPanels, Strings.donation,
						Strings.donationFields, shopItem);
				Game.activeScreen = FormPopup.getInstance();
				FormPopup.getInstance().rightItem = new MenuItem(Strings.exitLabel,
						8);
		}

	}

	/**
	 * Drops both coffer lists, sends viewport 21, and clears the world selection.
	 */
	public final void clearSelection() {
		rightList = null;
		leftList = null;
		ServerWriter.getInstance().sendViewport(21, 0);
		World.selectedObjectIndex = -1;
	}

	/**
	 * The lists are stored before the main-menu check, so reloadShop can rebuild from them later.
	 * The first tab shows shopItems and the second itemList.
	 */
	public final void setShopLists(Vector shopItems, Vector itemList, int limit,
			byte shopMode) {
		leftList = shopItems;
		rightList = itemList;
		shopLimit = limit;
		this.shopMode = shopMode;
		Vector leftDisplay = CityScreen.getInstance().buildItemMenu(
				shopItems, GameMidlet.player.id, 3);
		Vector rightDisplay = CityScreen.getInstance().buildItemMenu(itemList,
				GameMidlet.player.id, 2);
		if (Game.currentScreen == MainMenuScreen.instance) {
			return;
		}

		ListMenu.getInstance().scrolled = true;
		ListMenu.getInstance().init(new String[]{Strings.buyFurniture,
				Strings.container}, new Vector[]{leftDisplay, rightDisplay}, null);
		MenuItem closeItem = CityScreen.getInstance().buildButton(shopItems,
				1, 1);
		MenuItem menuItem = new MenuItem(Strings.menu,
				new CofferMenuAction());
		ListMenu.getInstance().setSlot(closeItem, 0);
		ListMenu.getInstance().setSlot(menuItem, 1);
		if (Game.currentScreen != ListMenu.getInstance()) {
			ListMenu.getInstance().enter();
		}

	}

	public static void openHelp() {
		Game.messageDialog.show(Strings.message, 101, 2);
	}

	/**
	 * On success it moves the selected holder to the other list: from left to right on tab 0, and
	 * the other way on tab 1. It then rebuilds the view.
	 */
	public final void onPurchase(boolean success, String errorMsg) {
		if (!success) {
			Game.showMessage(errorMsg);
		} else {
			int tabIndex = ListMenu.currentTab;
			int selectedIndex = ListMenu.cursor;
			if (tabIndex == 0) {
				ValueHolder holder = (ValueHolder)leftList
						.elementAt(selectedIndex);
				rightList.addElement(holder);
				leftList.removeElement(holder);
			} else {
				ValueHolder holder = (ValueHolder)rightList
						.elementAt(selectedIndex);
				leftList.addElement(holder);
				rightList.removeElement(holder);
			}
			reloadShop();
			Game.hideWaitDialog();
		}
	}

	/**
	 * Rebuilds the coffer view and keeps the tab and cursor. A cursor past the new end resets to
	 * 0, e.g. cursor 4 on a tab cut to 4 entries.
	 */
	public final void reloadShop() {
		int tabIndex = ListMenu.currentTab;
		int selectedIndex = ListMenu.cursor;
		ListMenu.getInstance().goBack();
		setShopLists(leftList, rightList, shopLimit, shopMode);
		ListMenu.currentTab = tabIndex;
		ListMenu.getInstance().layout();
		if (selectedIndex >= ListMenu.getInstance().tabs[tabIndex].size()) {
			selectedIndex = 0;
		}

		ListMenu.cursor = selectedIndex;
		ListMenu.getInstance().updateSelection();
		Game.viewport.select(ListMenu.cursor);
	}

	/**
	 * Package-level static accessors that give other classes in the package access to private
	 * editor state.
	 */
	static int getUndoX(MapEditorScreen editor) {
		return editor.undoX;
	}

	static void setCursorX(MapEditorScreen editor, int x) {
		editor.cursorX = x;
	}

	static int getUndoY(MapEditorScreen editor) {
		return editor.undoY;
	}

	static void setCursorY(MapEditorScreen editor, int y) {
		editor.cursorY = y;
	}

	static void setPlacingIndex(MapEditorScreen editor, int index) {
		editor.placingIndex = index;
	}

	static int getPlacingIndex(MapEditorScreen editor) {
		return editor.placingIndex;
	}

	static short getTileThreshold() {
		return tileThreshold;
	}

	/**
	 * Shows the items whose shop text contains the category anywhere, excluding kind 0, each
	 * labelled by the text after its first colon. The box starts as the widest of sprite
	 * width*scale+40, label width+2 and price width+2, with height 70*scale, and is then made
	 * square. For example, at scale 1 a 50-wide sprite gives 90 by 90.
	 */
	static void showCategoryItems(MapEditorScreen editor, String category) {
		editor.resetEditor();
		Vector entries = new Vector();
		int width = 0;
		int height = 30;
		for (int index = 0; index < Badges.shopItems.size(); ++index) {
			ShopItem shopItem = (ShopItem)Badges.shopItems.elementAt(index);
			int matchPos = shopItem.text.indexOf(category);
			if (shopItem.kind != 0 && matchPos != -1) {
				String label = shopItem.text.substring(shopItem.text.indexOf(":") + 1);
				String priceText = Game.formatValue(shopItem.price, shopItem.premiumPrice, true);
				SpriteFrame sprite = Badges.frames[shopItem.spriteId];
				if (sprite.width * scale > width) {
					width = sprite.width * scale + 40;
				}

				height = 70 * scale;
				int labelWidth = Game.font.stringWidth(label);
				if (labelWidth > width) {
					width = labelWidth + 2;
				}

				int priceWidth = Game.smallFont.stringWidth(priceText);
				if (priceWidth > width) {
					width = priceWidth + 2;
				}

				entries.addElement(new LabeledItem("", new FurnitureEntryAction(editor, index, category),
						shopItem, height, priceText, label));
			}
		}

		if (entries.size() > 0) {
			if (width > height) {
				height = width;
			} else {
				width = height;
			}

			Game.listPanel.setItemsHorizontal(entries, Game.centerX, width, height);
			// Backing out of this list returns to the category menu.
			ListPanel.callback = new ShowCategoryMenuAction(editor);
		}
	}

	static void refreshCursor(MapEditorScreen editor) {
		editor.refreshCursor();
	}

	static int getCursorX(MapEditorScreen editor) {
		return editor.cursorX;
	}

	static void setUndoX(MapEditorScreen editor, int x) {
		editor.undoX = x;
	}

	static int getCursorY(MapEditorScreen editor) {
		return editor.cursorY;
	}

	static void setUndoY(MapEditorScreen editor, int y) {
		editor.undoY = y;
	}

	/**
	 * Opens the purchase dialog only when canPlaceItem allows the cursor cell; a refusal has
	 * already shown its message.
	 */
	static void tryBuyItem(MapEditorScreen editor, int index, String category) {
		ShopItem shopItem = (ShopItem)Badges.shopItems.elementAt(index);
		if (!editor.canPlaceItem(shopItem)) {
			Game.showPurchase(shopItem.price, shopItem.premiumPrice,
					new BuyFurnitureAction(editor, shopItem, category),
					new BuyFurnitureAltAction(editor, shopItem, category),
					new CancelFurnitureAction(editor));
		}
	}

	static void showCategoryMenu(MapEditorScreen editor) {
		editor.showCategoryMenu();
	}

	static void resetEditor(MapEditorScreen editor) {
		editor.resetEditor();
	}

	static boolean canPlaceItem(MapEditorScreen editor, ShopItem shopItem) {
		return editor.canPlaceItem(shopItem);
	}

	static Point3 getPendingPoint(MapEditorScreen editor) {
		return editor.pendingPoint;
	}

	static boolean isLedgeTile(MapTile tile) {
		return isLedge(tile);
	}

	static void enterEditMode(MapEditorScreen editor) {
		editor.enterEditMode();
	}

	/**
	 * Resets the shared instance and the static fields to their defaults.
	 */
	public static void clears() {
		instance = null;
		tileThreshold = 0;
		placingItem = false;
		editing = false;
	}

	static {
		Static.regClass(36);
		cinitclone();
	}

	/**
	 * Sets the same static defaults as clears but leaves instance untouched.
	 */
	public static void cinitclone() {
		tileThreshold = 0;
		placingItem = false;
		editing = false;
	}
}
