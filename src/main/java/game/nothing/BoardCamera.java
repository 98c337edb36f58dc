/*
 * Keeps a singleton camera whose pixel view position (viewX, viewY) eases toward a target position
 * (targetX, targetY) inside the map's pixel area. computeBounds must run once per map before the
 * other methods: it caches the tile pixel size and edge margin, sets the upper limits and sets the
 * first target from the player's position. Each frame, followPlayer calls animate and then picks a
 * new target ahead of the player. dragTo takes its target from a pointer position instead. Both
 * end in clampToMap, which centres maps smaller than the screen. The static fields scrollLocked,
 * edgeMargin and tilePixelSize are shared state, and clears() zeroes them along with the instance.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

public final class BoardCamera
{
	/**
	 * Created lazily by getInstance and dropped by clears, so a fresh instance starts with every
	 * position and velocity at zero.
	 */
	private static BoardCamera instance;
	public int viewX;
	public int viewY;
	public int targetX;
	public int targetY;
	private int maxX;
	private int maxY;
	/**
	 * Compared against System.currentTimeMillis() / 100, so it is measured in tenths of a second;
	 * followPlayer keeps its target while fewer than 20 such units have passed.
	 */
	public long lastTouchTime;
	/**
	 * The velocities carry the sub-pixel remainder between animate calls in 1/16 pixel units; the
	 * force fields only hold the last step's input.
	 */
	private int forceX;
	private int velocityX;
	private int forceY;
	private int velocityY;
	/**
	 * computeBounds overwrites this with Game.screenWidth / 10, so a value from setEdgeMargin
	 * lasts only until the next computeBounds.
	 */
	private static int edgeMargin;
	/**
	 * World.tileSize * Panel.scale, cached by computeBounds; it stays zero until then, and dragTo,
	 * followPlayer and clampToMap all read it.
	 */
	private static int tilePixelSize;
	/**
	 * While set, animate stops easing X and only bounds viewX; vertical easing continues.
	 */
	public static boolean scrollLocked;

	static
	{
		Static.regClass(18);
		BoardCamera.cinitclone();
	}

	public static final void cinitclone()
	{
		BoardCamera.scrollLocked = false;
	}

	public static BoardCamera getInstance()
	{
		if(BoardCamera.instance == null)
		{
			BoardCamera.instance = new BoardCamera();
		}

		return BoardCamera.instance;
	}

	public static void setEdgeMargin(int margin)
	{
		BoardCamera.edgeMargin = margin;
	}

	/**
	 * Returns with nothing changed when there is no player. Example with tilePixelSize 32,
	 * mapWidth 20 (640 px), screenWidth 240, centerX 120: a player at pixel x 400 is past 120 and
	 * below 640 - 120 - 32 = 488, so targetX = 280; at 500 it takes the right limit 640 - 240 =
	 * 400.
	 */
	public final void computeBounds(int mapId)
	{
		if(GameMidlet.player == null)
		{
			return;
		}
		BoardCamera.tilePixelSize = World.tileSize * Panel.scale;
		BoardCamera.edgeMargin = Game.screenWidth / 10;
		if(((PlayerData)GameMidlet.player).x * Panel.scale > Game.centerX)
		{
			if(((PlayerData)GameMidlet.player).x * Panel.scale < World.mapWidth * BoardCamera.tilePixelSize - Game.centerX - BoardCamera.tilePixelSize)
			{
				this.targetX = ((PlayerData)GameMidlet.player).x * Panel.scale - Game.centerX;
			}
			else
			{
				this.targetX = World.mapWidth * BoardCamera.tilePixelSize - Game.screenWidth;
				this.targetX = this.targetX < 0 ? 0 : this.targetX;
			}
		}
		else
		{
			this.targetX = 0;
		}

		// maps narrower than the screen are centered
		if(Game.screenWidth > World.mapWidth * BoardCamera.tilePixelSize)
		{
			// Example: a 5-tile map is 160 px on a 240 px screen, giving targetX = -(80) / 2 =
			// -40.
			this.targetX = -(Game.screenWidth - World.mapWidth * BoardCamera.tilePixelSize) / 2;
		}

		// For mapId values 58, 59, 60 and 11, a map shorter than Game.fireState is centred
		// vertically with a negative targetY. Otherwise targetY starts at the bottom limit, map
		// height minus Game.fireState.
		if(Game.fireState > World.mapHeight * BoardCamera.tilePixelSize && (mapId - 1 == 57 || mapId - 1 == 58 || mapId - 1 == 59 || mapId - 1 == 10))
		{
			this.targetY = -(Game.fireState - World.mapHeight * BoardCamera.tilePixelSize) / 2;
		}
		else
		{
			this.targetY = World.mapHeight * BoardCamera.tilePixelSize - Game.fireState;
		}

		// These limits go negative when the map is smaller than the view. The vertical limits
		// subtract Game.fireState where the horizontal ones subtract Game.screenWidth.
		this.maxX = World.mapWidth * BoardCamera.tilePixelSize - Game.screenWidth;
		this.maxY = World.mapHeight * BoardCamera.tilePixelSize - Game.fireState;
		this.viewX = this.targetX;
		if(this.viewX < 0)
		{
			this.viewX = 0;
		}

		if(this.viewX > this.maxX)
		{
			this.viewX = this.maxX;
		}

		// viewY is not taken from targetY here, only capped, so it keeps its earlier value and
		// animate eases it toward the target.
		if(this.viewY > this.maxY)
		{
			this.viewY = this.maxY;
		}

		if(this.targetY > this.maxY)
		{
			this.targetY = this.maxY;
		}
	}

	/**
	 * Jumps straight to the target, skipping the easing that animate would apply.
	 */
	public final void snapToTarget()
	{
		this.viewX = this.targetX;
		this.viewY = this.targetY;
	}
	
	/**
	 * Each call adds twice the remaining distance to the velocity, moves by velocity >> 4 and
	 * keeps velocity & 0xf as the carry. Example: view 0, target 100 gives velocity 200, a move of
	 * 12 and a carry of 8. The next call has distance 88, velocity 184 and a move of 11. Each step
	 * thus covers about one eighth of the gap. Negative gaps work too, because >> floors and & 0xf
	 * yields the matching non-negative remainder.
	 */
	public final void animate()
	{
		if(!BoardCamera.scrollLocked)
		{
			// ease toward the target in 1/16 fixed point
			if(this.viewX != this.targetX)
			{
				this.forceX = this.targetX - this.viewX << 1;
				this.velocityX += this.forceX;
				this.viewX += this.velocityX >> 4;
				this.velocityX &= 0xf;
				
				if(this.viewX < 0)
				{
					this.viewX = 0;
				}
				if(this.viewX > this.maxX)
				{
					this.viewX = this.maxX;
				}
			}
		}
		else
		{
			// When locked, viewX is only bounded: by 0, and by a right limit recomputed from
			// World.tileSize rather than taken from maxX.
			if(this.viewX < 0)
			{
				this.viewX = 0;
			}
			if(this.viewX > World.mapWidth * World.tileSize * Panel.scale - Game.screenWidth)
			{
				this.viewX = World.mapWidth * World.tileSize * Panel.scale - Game.screenWidth;
			}
		}

		// Only the maxY cap is applied vertically, so a negative viewY from vertical centring
		// survives.
		if(this.viewY != this.targetY)
		{
			this.forceY = this.targetY - this.viewY << 1;
			this.velocityY += this.forceY;
			this.viewY += this.velocityY >> 4;
			this.velocityY &= 0xf;
			
			if(this.viewY > this.maxY)
			{
				this.viewY = this.maxY;
			}
		}
	}
	
	/**
	 * Treats (x, y) as the map pixel to place at the screen centre. The result is clamped to the
	 * map and may then be replaced by clampToMap's centring.
	 */
	public final void dragTo(int x, int y)
	{
		this.lastTouchTime = 0L;
		this.targetX = x - Game.centerX;
		this.targetY = y - Game.centerY;

		if(this.targetX < 0)
		{
			this.targetX = 0;
		}

		if(this.targetX > World.mapWidth * BoardCamera.tilePixelSize - Game.screenWidth)
		{
			this.targetX = World.mapWidth * BoardCamera.tilePixelSize - Game.screenWidth;
		}

		if(this.targetY < 0)
		{
			this.targetY = 0;
		}

		if(this.targetY > World.mapHeight * BoardCamera.tilePixelSize - Game.fireState)
		{
			this.targetY = World.mapHeight * BoardCamera.tilePixelSize - Game.fireState;
		}

		this.clampToMap();
	}

	/**
	 * Positions only; the velocity carries are left as they are.
	 */
	public final void reset()
	{
		this.targetX = this.viewX = this.targetY = this.viewY = 0;
	}

	public final void followPlayer()
	{
		this.animate();
		// stay put for two seconds after the user moved the view
		if(System.currentTimeMillis() / 100L - this.lastTouchTime < 20L)
		{
			return;
		}

		// Shifts the player's pixel x by edgeMargin, forward when facing is 0 and backward
		// otherwise. Example: x 300, margin 24, facing 0 gives 324, which lies inside (120, 520)
		// on a 640 px map, so targetX = 204. Outside that range the previous targetX is kept.
		int lookAheadX = GameMidlet.player.facing == 0 ? ((PlayerData)GameMidlet.player).x * Panel.scale + BoardCamera.edgeMargin : ((PlayerData)GameMidlet.player).x * Panel.scale - BoardCamera.edgeMargin;
		if(lookAheadX > Game.centerX && lookAheadX < BoardCamera.tilePixelSize * World.mapWidth - Game.centerX)
		{
			this.targetX = lookAheadX - Game.centerX;
		}

		// Applies only while the player is above the bottom band; inside the band the previous
		// targetY is kept.
		if(((PlayerData)GameMidlet.player).y * Panel.scale <= World.mapHeight * BoardCamera.tilePixelSize - (Game.centerY - BoardCamera.tilePixelSize))
		{
			this.targetY = ((PlayerData)GameMidlet.player).y * Panel.scale - (Game.fireState - (Game.centerY - BoardCamera.tilePixelSize));
		}

		// Near either map edge the look-ahead is dropped and the target snaps to 0 or to the right
		// limit.
		if(GameMidlet.player.facing == PlayerData.FACING_LEFT)
		{
			if(((PlayerData)GameMidlet.player).x * Panel.scale < Game.centerX)
			{
				this.targetX = 0;
			}
		}
		else if(((PlayerData)GameMidlet.player).x * Panel.scale > World.mapWidth * BoardCamera.tilePixelSize - Game.centerX)
		{
			this.targetX = World.mapWidth * BoardCamera.tilePixelSize - Game.screenWidth;
		}

		this.clampToMap();
	}

	/**
	 * Both branches set the view together with the target, so centring happens at once without
	 * easing. The vertical branch also requires the selected cell's state to be -1 and no pending
	 * object.
	 */
	private void clampToMap()
	{
		if(World.selectedCell >= 0 && World.selectedCell < World.cellStates.length && World.cellStates[World.selectedCell] == -1 && World.pendingObject == null && Game.fireState > World.mapHeight * BoardCamera.tilePixelSize)
		{
			this.viewY = this.targetY = -(Game.fireState - World.mapHeight * BoardCamera.tilePixelSize) / 2;
		}
		if(Game.screenWidth > World.mapWidth * BoardCamera.tilePixelSize)
		{
			this.targetX = -(Game.screenWidth - World.mapWidth * BoardCamera.tilePixelSize) / 2;
			this.viewX = this.targetX;
		}
	}

	/**
	 * Also resets scrollLocked, so calling cinitclone again is not needed.
	 */
	public static final void clears()
	{
		BoardCamera.instance = null;
		BoardCamera.edgeMargin = 0;
		BoardCamera.tilePixelSize = 0;
		BoardCamera.scrollLocked = false;
	}
}
