/*
 * Shows a board of units on a tile grid with name labels and drifting particles; it scrolls by
 * drag or fling, and units are selected by tap or key and activated by tapping the selected one.
 * setupBoard installs the tiles, cell data and unit list and resets selection and scroll.
 * computeLayout derives the centring offsets and scroll limits. Each frame, update handles input,
 * onFrame advances scroll easing, fling decay and particles, and paintOverlay draws the board
 * under the base screen. Scroll state is kept in static fields and reset by clears. onDrag
 * dispatches the ids 1 to 6 that onKey gives the menu items.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class BoardScreen extends BaseScreen
{
	public static BoardScreen instance;

	private SpriteSheet tileSet;
	public SpriteSheet upButton;
	/**
	 * One frame index per cell in row-major order; mapRows is derived as its length divided by
	 * mapColumns.
	 */
	private byte[] tileData;
	public Vector units;

	/**
	 * Stored as bytes, so the column and row counts are limited to the byte range.
	 */
	private byte mapColumns;
	private byte mapRows;

	private byte cellSize = 16;
	/**
	 * Centring margins used when the board is smaller than the screen; never negative.
	 */
	private int offsetX;
	private int offsetY;

	private static Image idleImage;
	private static Image selectedImage;

	public int selectedIndex;
	/**
	 * In each axis, scroll is the current position, targetScroll the goal, velocity the 1/16 pixel
	 * carry and maxScroll the upper bound, which is 0 when the board fits.
	 */
	private static int targetScrollX;
	private static int scrollX;
	private static int velocityX;
	private static int accelX;
	private static int maxScrollX;
	private static int targetScrollY;
	private static int scrollY;
	private static int velocityY;
	private static int accelY;
	private static int maxScrollY;

	public Action pendingAction;
	/**
	 * Set on the first pointer-down frame so that drag deltas are applied to the scroll position
	 * captured at that moment.
	 */
	private boolean dragStarted;
	public static boolean animatedSelection;
	public static Image[] particleImages;
	private static Vector particles;
	private static SpriteSheet selectionSprite;
	private MenuItem selectAction;
	/**
	 * Fling speeds are in tenths of a pixel per frame, since onFrame adds velocity / 10.
	 */
	private int flingVelY;
	private int flingVelX;
	private int dragOriginX;
	private int dragOriginY;
	boolean needsRedraw = false;
	/**
	 * Pointer position re-sampled every third global frame; a fling is measured from the latest
	 * sample, not from the press.
	 */
	private int touchStartX;
	private int touchStartY;
	/**
	 * Counted in this screen's frameCounter; set to -1 after release.
	 */
	private long touchStartTime;
	private long frameCounter;

	static
	{
		Static.regClass(16);
		BoardScreen.cinitclone();
	}

	/**
	 * clears() leaves particles null, so this must run again before setupBoard or onFrame.
	 */
	public static final void cinitclone()
	{
		BoardScreen.animatedSelection = false;
		BoardScreen.particleImages = new Image[2];
		BoardScreen.particles = new Vector();
	}

	public static BoardScreen getInstance()
	{
		if(BoardScreen.instance == null)
		{
			return BoardScreen.instance = new BoardScreen();
		}
		return BoardScreen.instance;
	}

	/**
	 * Calls Game.endFrame unless MainMenuScreen.pending is set. Invite data is processed only once
	 * frames have run, and mapState moves from 0 to 1. centerOnSelected reads units, so a board
	 * must already be set up.
	 */
	public final void enter()
	{
		super.enter();
		if(!MainMenuScreen.pending)
		{
			Game.endFrame();
		}
		if(BaseScreen.frameCount > 0)
		{
			InviteManager.getInstance().process(Game.inviteData);
		}
		if(Game.mapState == 0)
		{
			Game.mapState = 1;
		}
		this.centerOnSelected();
	}

	/**
	 * Each archive is disposed before the next one is loaded. Image reads between a load and its
	 * dispose come from that archive.
	 */
	public BoardScreen()
	{
		ImageArchive.load(Strings.mainFile);
		this.upButton = SpriteSheet.load("up", 13 * Panel.scale, 11 * Panel.scale);
		ImageArchive.dispose();
		ImageArchive.load(Strings.boardArchive);
		BoardScreen.idleImage = ImageArchive.loadImage("sIc");
		BoardScreen.selectedImage = ImageArchive.loadImage("b_p");
		// The two drifting particle images of the board (particles' z).
		BoardScreen.particleImages[0] = ImageArchive.loadImage("pt0");
		BoardScreen.particleImages[1] = ImageArchive.loadImage("pt1");
		ImageArchive.dispose();
		this.leftItem = new MenuItem(Strings.menu, 0);
	}

	/**
	 * Key 0 opens the menu, which includes the city action only in layout mode 0. Key 1 goes to
	 * the city screen and drops the selection sprite.
	 */
	public final void onKey(int key)
	{
		Vector items;
		switch(key)
		{
		case 0:
			items = new Vector();
			if(Game.layoutMode == 0)
			{
				items.addElement(CityScreen.getInstance().actionItem);
			}
			items.addElement(new MenuItem(Strings.options, 1));
			items.addElement(new MenuItem(Strings.otherGames, 2));
			items.addElement(new MenuItem(Strings.changePassword, 3));
			items.addElement(new MenuItem(Strings.inviteFriends, 4));
			items.addElement(new MenuItem(Strings.informations, 5));
			items.addElement(new MenuItem(Strings.exit, 6));
			Game.listPanel.setItemsAligned(items, 0);
			return;
		case 1:
			CityScreen.getInstance().enter();
			BoardScreen.selectionSprite = null;
			return;
		default:
			return;
		}
	}

	public final void onDrag(int itemId)
	{
		switch(itemId)
		{
		case 1:
			OptionsScreen.getInstance().enter();
			return;
		case 2:
			Controller.getInstance().sendCommand((byte)6, "");
			return;
		case 3:
			CityScreen.getInstance().buildNamePrompt();
			return;
		case 4:
			Form form = new Form(Strings.sendToFriends);
			// Constraint 3 is TextField.PHONENUMBER; the send command has type OK (4) and the back
			// command type BACK (2).
			TextField field = new TextField(Strings.phoneNumber, "", 50, 3);
			form.append(field);
			form.append(Strings.chooseNumberHint);
			Command sendCommand = new Command(Strings.sendLabel, 4, 1);
			form.addCommand(sendCommand);
			form.addCommand(new Command(Strings.backLabel, 2, 1));
			form.setCommandListener(new SendListener(sendCommand, field));
			Display.getDisplay(GameMidlet.instance).setCurrent(form);
			return;
		case 5:
			Controller.getInstance().sendCommand((byte)3, (String)null);
			return;
		case 6:
			CityScreen.getInstance();
			CityScreen.confirmExit();
			return;
		default:
			return;
		}
	}

	/**
	 * mapColumns must be non-zero for the row division, and units must be non-empty because
	 * centerOnSelected reads element 0. The player is marked inactive while the board is shown.
	 */
	public final void setupBoard(SpriteSheet tiles, byte[] data, Vector units, byte columns, int size, MenuItem action)
	{
		Badges.get((short)839);
		((PlayerData)GameMidlet.player).active = false;
		this.cellSize = (byte)size;
		this.tileSet = tiles;
		this.tileData = data;
		this.units = units;
		this.mapColumns = columns;
		this.selectAction = action;
		if(Game.layoutMode == 0)
		{
			this.middleItem = action;
		}
		this.mapRows = (byte)(data.length / this.mapColumns);
		this.rightItem = null;
		this.computeLayout();
		this.pendingAction = null;
		BoardScreen.particles.removeAllElements();
		// Seven particles are spread across the board width in tenths, plus 50. Example: 10
		// columns of 16 px give x = index * 16 + 50, that is 50 to 146.
		for(int index = 0; index < 7; ++index)
		{
			BoardScreen.particles.addElement(new Point3(index * (this.mapColumns * this.cellSize) / 10 + 50, MathUtil.random(10) * (this.mapRows * this.cellSize / 10) + 20, MathUtil.random(2)));
		}
		this.selectedIndex = 0;
		BoardScreen.targetScrollX = 0;
		BoardScreen.scrollX = 0;
		BoardScreen.scrollY = 0;
		BoardScreen.targetScrollY = 0;
		this.centerOnSelected();
		if(BoardScreen.animatedSelection)
		{
			ImageArchive.load(Strings.boardArchive);
			// Frames of this 40 by 40 scaled sheet are drawn by unit index.
			BoardScreen.selectionSprite = new SpriteSheet(ImageArchive.loadImage("k"), 40 * Panel.scale, 40 * Panel.scale);
			ImageArchive.dispose();
		}
	}

	/**
	 * Example: screenWidth 240 with 10 columns of 16 px gives offsetX 40 and maxScrollX -80. The
	 * limit is then raised to 0 and scrollX reset. offsetY leaves out softKeyHeight, but
	 * maxScrollY uses the full screenHeight.
	 */
	public final void computeLayout()
	{
		this.offsetX = (Game.screenWidth - this.mapColumns * this.cellSize) / 2;
		this.offsetY = (Game.screenHeight - Game.softKeyHeight - this.mapRows * this.cellSize) / 2;
		if(this.offsetX < 0)
		{
			this.offsetX = 0;
		}
		if(this.offsetY < 0)
		{
			this.offsetY = 0;
		}
		BoardScreen.maxScrollX = this.mapColumns * this.cellSize - Game.screenWidth;
		BoardScreen.maxScrollY = this.mapRows * this.cellSize - Game.screenHeight;
		if(BoardScreen.maxScrollX < 0)
		{
			BoardScreen.scrollX = 0;
			BoardScreen.maxScrollX = 0;
		}
		if(BoardScreen.maxScrollY < 0)
		{
			BoardScreen.scrollY = 0;
			BoardScreen.maxScrollY = 0;
		}
	}

	/**
	 * Each fling frame moves by velocity / 10 and removes a tenth of the velocity. Past an edge it
	 * first removes a quarter and adds velocity / 20. Example: 200 moves 20 and leaves 180. The
	 * fling ends once |velocity| < 10.
	 */
	public final void onFrame()
	{
		if(this.flingVelY != 0)
		{
			// damp harder while scrolled past an edge
			if(BoardScreen.scrollY < 0 || BoardScreen.scrollY > BoardScreen.maxScrollY)
			{
				this.flingVelY -= this.flingVelY / 4;
				BoardScreen.scrollY += this.flingVelY / 20;
				if(this.flingVelY / 10 <= 1)
				{
					this.flingVelY = 0;
				}
			}
			BoardScreen.scrollY += this.flingVelY / 10;
			this.flingVelY -= this.flingVelY / 10;
			BoardScreen.targetScrollY = BoardScreen.scrollY;
			if(this.flingVelY / 10 == 0)
			{
				this.flingVelY = 0;
			}
		}
		// Once past an edge, the target is pinned to that edge and the fling stopped, so the
		// easing below pulls the view back.
		if(BoardScreen.scrollY < 0)
		{
			BoardScreen.targetScrollY = 0;
			this.flingVelY = 0;
		}
		else if(BoardScreen.scrollY > BoardScreen.maxScrollY)
		{
			BoardScreen.targetScrollY = BoardScreen.maxScrollY;
			this.flingVelY = 0;
		}
		if(this.flingVelX != 0)
		{
			if(BoardScreen.scrollX < 0 || BoardScreen.scrollX > BoardScreen.maxScrollX)
			{
				this.flingVelX -= this.flingVelX / 4;
				BoardScreen.scrollX += this.flingVelX / 20;
				if(this.flingVelX / 10 <= 1)
				{
					this.flingVelX = 0;
				}
			}
			BoardScreen.scrollX += this.flingVelX / 10;
			this.flingVelX -= this.flingVelX / 10;
			BoardScreen.targetScrollX = BoardScreen.scrollX;
			if(this.flingVelX / 10 == 0)
			{
				this.flingVelX = 0;
			}
		}
		if(BoardScreen.scrollX < 0)
		{
			BoardScreen.targetScrollX = 0;
			this.flingVelX = 0;
		}
		else if(BoardScreen.scrollX > BoardScreen.maxScrollX)
		{
			BoardScreen.targetScrollX = BoardScreen.maxScrollX;
			this.flingVelX = 0;
		}
		// ease the scroll position toward its target in 1/16 fixed point
		if(BoardScreen.scrollY != BoardScreen.targetScrollY)
		{
			// The shift by 2 gives four times the distance, so each step covers about a quarter of
			// the gap. Example: a gap of 64 gives velocity 256, a move of 16 and a carry of 0.
			BoardScreen.accelY = BoardScreen.targetScrollY - BoardScreen.scrollY << 2;
			BoardScreen.velocityY += BoardScreen.accelY;
			BoardScreen.scrollY += BoardScreen.velocityY >> 4;
			BoardScreen.velocityY &= 0xf;
		}
		if(BoardScreen.scrollX != BoardScreen.targetScrollX)
		{
			BoardScreen.accelX = BoardScreen.targetScrollX - BoardScreen.scrollX << 2;
			BoardScreen.velocityX += BoardScreen.accelX;
			BoardScreen.scrollX += BoardScreen.velocityX >> 4;
			BoardScreen.velocityX &= 0xf;
		}
		// Out-of-range positions snap to the edge here, so onFrame never returns with scroll
		// outside 0..max.
		if(BoardScreen.targetScrollY < 0 || BoardScreen.scrollY < 0)
		{
			BoardScreen.scrollY = 0;
			BoardScreen.targetScrollY = 0;
		}
		if(BoardScreen.targetScrollY > BoardScreen.maxScrollY || BoardScreen.scrollY > BoardScreen.maxScrollY)
		{
			BoardScreen.targetScrollY = BoardScreen.scrollY = BoardScreen.maxScrollY;
		}
		if(BoardScreen.targetScrollX < 0 || BoardScreen.scrollX < 0)
		{
			BoardScreen.scrollX = 0;
			BoardScreen.targetScrollX = 0;
		}
		if(BoardScreen.targetScrollX > BoardScreen.maxScrollX || BoardScreen.scrollX > BoardScreen.maxScrollX)
		{
			BoardScreen.targetScrollX = BoardScreen.scrollX = BoardScreen.maxScrollX;
		}
		for(int index = 0; index < BoardScreen.particles.size(); ++index)
		{
			Point3 particle = (Point3)BoardScreen.particles.elementAt(index);
			// Particles move left by their z plus one extra pixel every fifth global frame. Once
			// beyond -offsetX - 50 they respawn past the board's right side at a random row.
			particle.x -= particle.z + (Game.frameCounter % 5 == 1 ? 1 : 0);
			if(particle.x < -this.offsetX - 50)
			{
				particle.x = this.offsetX + MathUtil.random(4) * 50 + this.mapColumns * this.cellSize;
				particle.y = MathUtil.random(10) * (this.mapRows * this.cellSize / 10) + 10;
				particle.z = MathUtil.random(2);
			}
		}
	}

	/**
	 * A press that lands on a unit selects it and returns, which skips key handling for that
	 * frame. Dragging sets the scroll directly, and a release can start a fling or count as a tap.
	 * Only touches above Game.fireState are handled.
	 */
	public final void update()
	{
		++this.frameCounter;
		super.update();
		this.needsRedraw = false;

		if(Game.touchInRect(0, 0, Game.screenWidth, Game.fireState))
		{
			int dragX = Game.dragDeltaX();
			int dragY = Game.dragDeltaY();

			if(Game.pointerPressed)
			{
				Game.pointerPressed = false;
				for(int index = 0; index < this.units.size(); ++index)
				{
					ItemInfo unit = (ItemInfo)this.units.elementAt(index);
					// The hit box is 48 by 56 scaled pixels, centred on the cell's horizontal
					// middle and with its bottom on the unit's row line. typeId acts as the column
					// and level as the row, and both are shifted by the offset and the scroll.
					if(Game.touchInRect(this.offsetX + unit.typeId * this.cellSize + this.cellSize / 2 - 24 * Panel.scale - BoardScreen.scrollX, this.offsetY + unit.level * this.cellSize - 56 * Panel.scale - BoardScreen.scrollY, 48 * Panel.scale, 56 * Panel.scale))
					{
						this.selectedIndex = index;
						return;
					}
				}
			}

			if(Game.pointerDown)
			{
				if(Game.frameCounter % 3 == 0)
				{
					this.touchStartX = Game.pointerX;
					this.touchStartY = Game.pointerY;
					this.touchStartTime = this.frameCounter;
				}
				this.flingVelY = 0;
				this.flingVelX = 0;
				if(!this.dragStarted)
				{
					this.dragStarted = true;
					this.dragOriginX = BoardScreen.scrollX;
					this.dragOriginY = BoardScreen.scrollY;
				}
				// Target and position are both set, so the view follows the finger without easing.
				BoardScreen.targetScrollY = this.dragOriginY + dragY;
				BoardScreen.targetScrollX = this.dragOriginX + dragX;
				clampScroll();
				BoardScreen.scrollY = BoardScreen.targetScrollY;
				BoardScreen.scrollX = BoardScreen.targetScrollX;
			}

			if(Game.pointerReleased)
			{
				// Integer speed is computed over frames since the last sample. Example: 30 px over
				// 3 frames gives 30 / 3 * 10 = 100, which moves 10 px on the next onFrame.
				int elapsed = (int)(this.frameCounter - this.touchStartTime);
				int pointerDeltaX = this.touchStartX - Game.pointerX;
				// a quick swipe starts a fling
				if(elapsed < 10)
				{
					// A fling starts only on an axis whose target lies inside the scroll range,
					// not at the upper edge.
					if(BoardScreen.targetScrollX >= 0 && BoardScreen.targetScrollX < BoardScreen.maxScrollX)
					{
						this.flingVelX = pointerDeltaX / elapsed * 10;
					}
					int pointerDeltaY = this.touchStartY - Game.pointerY;
					if(BoardScreen.targetScrollY >= 0 && BoardScreen.targetScrollY < BoardScreen.maxScrollY)
					{
						this.flingVelY = pointerDeltaY / elapsed * 10;
					}
				}
				this.touchStartTime = -1L;
				this.dragStarted = false;
				// a tap without dragging either activates the selected unit or recenters the view
				if(MathUtil.abs(dragX) < 10 && MathUtil.abs(dragY) < 10)
				{
					ItemInfo selected = (ItemInfo)this.units.elementAt(this.selectedIndex);
					if(Game.touchInRect(this.offsetX + selected.typeId * this.cellSize + this.cellSize / 2 - 24 * Panel.scale - BoardScreen.scrollX, this.offsetY + selected.level * this.cellSize - 56 * Panel.scale - BoardScreen.scrollY, 48 * Panel.scale, 56 * Panel.scale))
					{
						this.activate(this.selectAction);
						return;
					}
					// A tap off the selected unit recentres the view on the tapped point, in board
					// coordinates, clamped.
					BoardScreen.targetScrollX = Game.pointerX + BoardScreen.scrollX - Game.centerX;
					BoardScreen.targetScrollY = Game.pointerY + BoardScreen.scrollY - Game.centerY;
					clampScroll();
				}
			}
		}
		if(this.pendingAction == null)
		{
			// With no pending action, keys 2 and 4 step the selection back and keys 8 and 6 step
			// it forward, wrapping at both ends. A pending action runs every frame instead of key
			// navigation.
			if(!Game.isKeyPressed(2) && !Game.isKeyPressed(4))
			{
				if(Game.isKeyPressed(8) || Game.isKeyPressed(6))
				{
					++this.selectedIndex;
					if(this.selectedIndex >= this.units.size())
					{
						this.selectedIndex = 0;
					}
					this.needsRedraw = true;
				}
			}
			else
			{
				--this.selectedIndex;
				if(this.selectedIndex < 0)
				{
					this.selectedIndex = this.units.size() - 1;
				}
				this.needsRedraw = true;
			}
		}
		else
		{
			this.pendingAction.execute();
		}
		if(this.needsRedraw)
		{
			this.centerOnSelected();
		}
	}

	/**
	 * Sets only the targets, so onFrame eases the view there. Example: typeId 12, cell 16, width
	 * 240 gives 192 - 120 = 72. offsetX is not included.
	 */
	private void centerOnSelected()
	{
		ItemInfo selected = (ItemInfo)this.units.elementAt(this.selectedIndex);
		BoardScreen.targetScrollX = selected.typeId * this.cellSize - Game.screenWidth / 2;
		BoardScreen.targetScrollY = selected.level * this.cellSize - Game.screenHeight / 2;
		clampScroll();
	}

	/**
	 * Bounds only the targets to 0..max; the current scroll is clamped in onFrame.
	 */
	private static void clampScroll()
	{
		if(BoardScreen.targetScrollY < 0)
		{
			BoardScreen.targetScrollY = 0;
		}
		if(BoardScreen.targetScrollY > BoardScreen.maxScrollY)
		{
			BoardScreen.targetScrollY = BoardScreen.maxScrollY;
		}
		if(BoardScreen.targetScrollX < 0)
		{
			BoardScreen.targetScrollX = 0;
		}
		if(BoardScreen.targetScrollX > BoardScreen.maxScrollX)
		{
			BoardScreen.targetScrollX = BoardScreen.maxScrollX;
		}
	}

	public final void paint(Graphics graphics)
	{
		// The board is drawn first so the base screen's own drawing lands on top.
		this.paintOverlay(graphics);
		super.paint(graphics);
	}

	public final void paintOverlay(Graphics graphics)
	{
		Game.drawBackground(graphics);
		graphics.setColor(0);
		graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		graphics.translate(this.offsetX, this.offsetY);
		// After both translations, board positions are plain cell * cellSize values.
		graphics.translate(-BoardScreen.scrollX, -BoardScreen.scrollY);

		for(int index = 0; index < this.tileData.length; ++index)
		{
			// The tile's column is index % mapColumns and its row is index / mapColumns.
			this.tileSet.drawFrame(this.tileData[index], index % this.mapColumns * this.cellSize, index / this.mapColumns * this.cellSize, 0, graphics);
		}

		for(int index = 0; index < this.units.size(); ++index)
		{
			ItemInfo unit = (ItemInfo)this.units.elementAt(index);
			if(index == this.selectedIndex)
			{
				// Anchor 33 is HCENTER | BOTTOM, so the marker stands on the unit's row line.
				graphics.drawImage(BoardScreen.selectedImage, unit.typeId * this.cellSize + this.cellSize / 2, unit.level * this.cellSize, 33);
				if(BoardScreen.animatedSelection)
				{
					BoardScreen.selectionSprite.drawFrame(index, unit.typeId * this.cellSize + this.cellSize / 2, unit.level * this.cellSize - 12 * Panel.scale, 0, 33, graphics);
				}
				else
				{
					Badges.draw(graphics, unit.value, unit.typeId * this.cellSize + this.cellSize / 2, unit.level * this.cellSize - 12 * Panel.scale, 33);
				}
			}
			else
			{
				// idle markers bob through a 9-step cycle
				graphics.drawImage(BoardScreen.idleImage, unit.typeId * this.cellSize + this.cellSize / 2, unit.level * this.cellSize - unit.serial / 3, 33);
				// serial runs 0 to 8, so serial / 3 lifts the marker by 0, 1 or 2 pixels.
				unit.serial++;
				if(unit.serial >= 9)
				{
					unit.serial = 0;
				}
			}
		}

		// labels are kept inside the visible area
		for(int index = 0; index < this.units.size(); ++index)
		{
			ItemInfo unit = (ItemInfo)this.units.elementAt(index);
			int labelX = unit.typeId * this.cellSize;
			int labelY = unit.level * this.cellSize;
			// Kept 50 px below the top and 20 px above the bottom of the view, and 20 px from the
			// left and 47 px from the right.
			if(labelY < BoardScreen.scrollY + 50)
			{
				labelY = BoardScreen.scrollY + 50;
			}
			if(labelY > BoardScreen.scrollY + Game.screenHeight - 20)
			{
				labelY = BoardScreen.scrollY + Game.screenHeight - 20;
			}
			if(labelX < BoardScreen.scrollX + 20)
			{
				labelX = BoardScreen.scrollX + 20;
			}
			if(labelX > BoardScreen.scrollX + Game.screenWidth - 47)
			{
				labelX = BoardScreen.scrollX + Game.screenWidth - 47;
			}
			// The selected unit's label is raised 70 scaled pixels and the others 35, with the
			// same bob offset as the marker.
			Game.font.drawText(graphics, unit.name, labelX + 10, labelY - (index == this.selectedIndex ? 70 * Panel.scale : 35 * Panel.scale) - unit.serial / 3, 2);
		}

		int count = BoardScreen.particles.size();
		for(int index = 0; index < count; ++index)
		{
			Point3 particle = (Point3)BoardScreen.particles.elementAt(index);
			// Only particles within 30 px horizontally and 20 px vertically of the view are drawn,
			// centred with anchor 3 (HCENTER | VCENTER).
			if(particle.x > BoardScreen.scrollX - 30 && particle.x < BoardScreen.scrollX + 30 + Game.screenWidth && particle.y > BoardScreen.scrollY - 20 && particle.y < BoardScreen.scrollY + 20 + Game.fireState)
			{
				graphics.drawImage(BoardScreen.particleImages[particle.z], particle.x, particle.y, 3);
			}
		}
	}

	/**
	 * The constructor writes into particleImages, so a new instance after this also needs
	 * cinitclone first.
	 */
	public static final void clears()
	{
		BoardScreen.instance = null;
		BoardScreen.idleImage = null;
		BoardScreen.selectedImage = null;
		BoardScreen.targetScrollX = 0;
		BoardScreen.scrollX = 0;
		BoardScreen.velocityX = 0;
		BoardScreen.accelX = 0;
		BoardScreen.maxScrollX = 0;
		BoardScreen.targetScrollY = 0;
		BoardScreen.scrollY = 0;
		BoardScreen.velocityY = 0;
		BoardScreen.accelY = 0;
		BoardScreen.maxScrollY = 0;
		BoardScreen.animatedSelection = false;
		BoardScreen.particleImages = null;
		BoardScreen.particles = null;
		BoardScreen.selectionSprite = null;
	}
}
