/*
 * Sprite that follows a target unit around the map. tick turns each target move of more than 40
 * units into a waypoint, and updatePosition takes waypoints from the queue into destination, kept
 * inside the map. Behaviour switches between idle spells counted by idleTicks and straight walks
 * driven by moveAlongAngle, whose pace follows the target's energy. Drawing uses the FrameSprite
 * of the target's dropped item, with frameIndexes[state][frame] picking the frame slot. A frame
 * that reaches high enough switches on an enraged, bobbing mode for good.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemySprite extends Animal
{
	/**
	 * Queue of Point3 waypoints: tick appends to the end and updatePosition consumes from index 0.
	 */
	private Vector trail;
	/**
	 * Frame count of the target's dropped-item sprite, fixed at construction. tick uses 3 -
	 * speedLevel as the animation modulus, so frames advance every third tick at 0 and every tick
	 * at 2. It also raises walk speed.
	 */
	private int speedLevel;
	/**
	 * lastX/lastY hold the last queued waypoint, offset included; both start at 0.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Direction of the bob, 1 rising and -1 falling; tick flips it at the ends of wobble's range.
	 */
	private int wobbleDir;
	/**
	 * Vertical bob added to y when drawn, swinging between -4 and 4.
	 */
	private int wobble;
	/**
	 * Only ever set to true, by paint or paintAt, once a frame's top reaches above -10.
	 */
	private boolean enraged;
	/**
	 * One row per state, each with 12 entries to match the frame wrap at 12, giving the slot index
	 * into the FrameSprite's frameIds and offsets.
	 */
	private static byte[][] frameIndexes;
	public MapUnit target;
	/**
	 * Two images drawn at the sprite's feet: index 0 when enraged, 1 otherwise.
	 */
	public static Image[] images;
	/**
	 * Places the sprite at a random spot up to about 40 to either side and 20 above or below the
	 * target, and fixes startX/startY there. Badges.getItem must return a FrameSprite for
	 * droppedId, or the cast fails.
	 */
	public EnemySprite(final MapUnit target)
	{
		this.trail = new Vector();
		this.typeId = 4;
		this.target = target;
		this.destination = new Point3();
		this.destination.x = ((GameObject)this.target).x - 40 + MathUtil.random(80);
		this.destination.y = ((GameObject)this.target).y - 20 + MathUtil.random(40);
		this.startX = this.x = this.destination.x;
		this.startY = this.y = this.destination.y;
		this.speedLevel = ((FrameSprite) Badges.getItem(this.target.droppedId)).frameCount;
	}
	/**
	 * Takes the oldest waypoint as the destination. With an empty trail it keeps y and nudges x by
	 * a small random jitter, dropped if it would land 35 or more from the player. Each of the
	 * first three clamps returns, so at most one bound is corrected per call.
	 */
	public final void updatePosition()
	{
		if (this.trail.size() > 0)
		{
			final Point3 waypoint = (Point3)this.trail.elementAt(0);
			this.destination.x = waypoint.x;
			this.destination.y = waypoint.y;
			this.trail.removeElementAt(0);
		}
		else
		{
			int jitter = MathUtil.random(20) - 10;
			if (MathUtil.abs(this.destination.x + jitter - ((GameObject)GameMidlet.player).x) >= 35)
			{
				jitter = 0;
			}
			this.destination.x += jitter;
			// With no waypoints the walk is purely horizontal.
			this.destination.y = this.y;
		}
		if (this.destination.x < 0)
		{
			this.destination.x = 5;
			return;
		}
		// The map spans mapWidth*24 pixels; with mapWidth 10, anything past 240 becomes 235.
		if (this.destination.x > World.mapWidth * 24)
		{
			this.destination.x = World.mapWidth * 24 - 5;
			return;
		}
		if (this.destination.y < 0)
		{
			this.destination.y = 5;
			return;
		}
		// The bottom leaves one 24-pixel row: with mapHeight 10, anything past 216 becomes 210.
		if (this.destination.y > World.mapHeight * 24 - 24)
		{
			this.destination.y = World.mapHeight * 24 - 30;
		}
	}
	@Override
	public final void onUpdate()
	{
		this.updatePosition();
	}
	/**
	 * Per-frame driver: animates, bobs, records target moves, then counts down an idle spell,
	 * starts a walk to the next destination, or continues the current walk.
	 */
	@Override
	public final void tick()
	{
		if (Game.frameCounter % (3 - this.speedLevel) == 0)
		{
			++this.frame;
		}
		// Bobs only while walking (state 1) with y still at startY, which holds for the flat walks
		// made with no waypoints.
		if (this.state == 1 && this.y == this.startY && this.enraged)
		{
			if (this.wobbleDir == 1)
			{
				++this.wobble;
				if (this.wobble > 3)
				{
					this.wobbleDir = -1;
				}
			}
			else
			{
				--this.wobble;
				if (this.wobble < -3)
				{
					this.wobbleDir = 1;
				}
			}
		}
		if (this.frame >= 12)
		{
			this.frame = 0;
		}
		// Queue a waypoint once the target has moved far enough from the last one
		if (this.lastX != ((GameObject)this.target).x || this.lastY != ((GameObject)this.target).y)
		{
			final int moved;
			if ((moved = MathUtil.distance(this.lastX, this.lastY, ((GameObject)this.target).x, ((GameObject)this.target).y)) > 40)
			{
				// Puts the waypoint 10 or more units to one side of the target, mirrored when the
				// target faces 0. If the tile there is not 80, the waypoint sits on the target
				// instead.
				int offset = 10 + MathUtil.random(20);
				if (this.target.facing == 0)
				{
					offset = -(10 + MathUtil.random(20));
				}
				if (World.tileAt(((GameObject)this.target).x + offset, ((GameObject)this.target).y) != 80)
				{
					offset = 0;
				}
				this.trail.addElement(new Point3(((GameObject)this.target).x + offset, ((GameObject)this.target).y));
				// Storing the offset point means the next 40-unit check measures from the queued
				// waypoint, not from the target.
				this.lastX = ((GameObject)this.target).x + offset;
				this.lastY = ((GameObject)this.target).y;
			}
		}
		if (this.state != 1)
		{
			if (this.idleTicks > 0)
			{
				// At each animation restart the state is rerolled to 0 or 2, with a random facing
				// for 2; enraged forces 2.
				if (this.frame == 0)
				{
					this.state = (byte)MathUtil.random(3 + (this.speedLevel << 1));
					if (this.state != 2)
					{
						this.state = 0;
					}
					else
					{
						this.facing = (byte)MathUtil.randomRange(0, PlayerData.FACING_LEFT);
					}
					if (this.enraged)
					{
						this.state = 2;
					}
				}
				--this.idleTicks;
				// A target more than 35 away ends the idle spell at once; the next tick then
				// starts a walk at speed 4.
				if (MathUtil.distance(this.x, this.y, ((GameObject)this.target).x, ((GameObject)this.target).y) > 35)
				{
					super.chooseAction();
					this.idleTicks = 0;
					this.speed = 4;
				}
				return;
			}
			// Idle spell over: take the next destination, face 0 if it lies at a greater x, aim,
			// and walk.
			this.updatePosition();
			if (this.destination.x > this.x)
			{
				this.facing = 0;
			}
			else
			{
				this.facing = PlayerData.FACING_LEFT;
			}
			this.aimAtDestination();
			this.state = 1;
			return;
		}
		else
		{
			this.moveAlongAngle();
		}
	}
	/**
	 * Runs when a walk exceeds its range. It starts an idle spell of 50 plus random(100) ticks. If
	 * waypoints are queued it skips the spell and walks straight to the next one from step 1 at 2
	 * + speedLevel.
	 */
	@Override
	public final void chooseAction()
	{
		super.chooseAction();
		this.idleTicks = 50 + MathUtil.random(100);
		if (this.trail.size() > 0)
		{
			this.updatePosition();
			if (this.destination.x > this.x)
			{
				this.facing = 0;
			}
			else
			{
				this.facing = PlayerData.FACING_LEFT;
			}
			this.aimAtDestination();
			this.state = 1;
			this.idleTicks = 0;
			this.step = 1;
			this.speed = 2 + this.speedLevel;
			return;
		}
		this.speed = 1 + MathUtil.random(this.speedLevel);
	}
	/**
	 * Skips drawing when off screen (15-unit margin, scaled), when the target's inMenu is set, or
	 * when the item menu is up on a touch layout. Otherwise draws the current frame mirrored by
	 * facing, shifted by the per-frame offsets and the wobble.
	 */
	@Override
	public final void paint(final Graphics graphics)
	{
		if ((this.x + 15) * GameObject.scale < BoardCamera.getInstance().viewX || (this.x - 15) * GameObject.scale > BoardCamera.getInstance().viewX + Game.screenWidth)
		{
			return;
		}
		if (((PlayerData)this.target).inMenu)
		{
			return;
		}
		if (Game.layoutMode > 0 && Game.currentScreen == ItemMenu.getInstance())
		{
			return;
		}
		final FrameSprite sprite = (FrameSprite) Badges.getItem(this.target.droppedId);
		if (sprite.kind == -1)
		{
			return;
		}
		// Kinds of 2000 and above draw whole cached images per frame; lower kinds cut a
		// SpriteFrame region from a shared sheet.
		if (sprite.kind >= 2000)
		{
			final CachedImage animFrame;
			if ((animFrame = Badges.get(sprite.frameIds[EnemySprite.frameIndexes[this.state][this.frame]])).frame == -1)
			{
				return;
			}
			// Enrages when yOffsets[0] plus the frame height is below -10, e.g. -30 plus 15 gives
			// -15.
			if (!this.enraged && sprite.yOffsets[0] + animFrame.height < -10 && animFrame.height > 0)
			{
				this.enraged = true;
				this.wobbleDir = 1;
			}
			// Facing FACING_LEFT pulls x back by twice the offset plus the frame width, mirroring
			// the frame about x; facing is also the drawRegion transform.
			graphics.drawRegion(animFrame.image, 0, 0, animFrame.width, animFrame.height, this.facing, this.x * GameObject.scale + sprite.xOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * GameObject.scale - ((this.facing == PlayerData.FACING_LEFT) ? ((sprite.xOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * Panel.scale << 1) + animFrame.width * Panel.scale) : 0), (this.y + this.wobble) * GameObject.scale + sprite.yOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * GameObject.scale, 0);
			return;
		}
		else
		{
			final SpriteFrame spriteFrame = Badges.frames[sprite.frameIds[EnemySprite.frameIndexes[this.state][this.frame]]];
			if (!this.enraged && sprite.yOffsets[0] + spriteFrame.height < -10 && spriteFrame.height > 0)
			{
				this.enraged = true;
				this.wobbleDir = 1;
			}
			// Only this branch of paint draws the foot image; the cached-image branch does not.
			graphics.drawImage(EnemySprite.images[this.enraged ? 0 : 1], this.x * GameObject.scale, (this.y - 1) * GameObject.scale, 3);
			graphics.drawRegion(Badges.get((int)spriteFrame.imageIndex).image, spriteFrame.srcX * GameObject.scale, spriteFrame.srcY * GameObject.scale, spriteFrame.width * GameObject.scale, spriteFrame.height * GameObject.scale, this.facing, this.x * GameObject.scale + sprite.xOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * GameObject.scale - ((this.facing == PlayerData.FACING_LEFT) ? ((sprite.xOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * Panel.scale << 1) + spriteFrame.width * Panel.scale) : 0), (this.y + this.wobble) * GameObject.scale + sprite.yOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * GameObject.scale, 0);
			return;
		}
	}
	/**
	 * Draws the current frame at fixed screen coordinates, with a 20-pixel bar 10 above its top.
	 * percent 0 to 100 sets the fill, e.g. 50 gives 10 pixels.
	 */
	public final void paintAt(final Graphics graphics, int x, int y, final int percent)
	{
		final FrameSprite sprite;
		if ((sprite = (FrameSprite) Badges.getItem(this.target.droppedId)).kind == -1)
		{
			return;
		}
		final int barY = y + sprite.yOffsets[EnemySprite.frameIndexes[this.state][this.frame]];
		ScrollList.fillBox(x - 10, barY - 10, 20, 3, 11381824, graphics);
		graphics.setColor(11072024);
		graphics.drawRect(x - 10, barY - 10, 20, 3);
		ScrollList.fillBox(x - 9, barY - 9, percent * 20 / 100, 2, 16644608, graphics);
		if (sprite.kind >= 2000)
		{
			final CachedImage animFrame;
			if ((animFrame = Badges.get(sprite.frameIds[EnemySprite.frameIndexes[this.state][this.frame]])).frame == -1)
			{
				return;
			}
			graphics.drawImage(EnemySprite.images[this.enraged ? 0 : 1], x, y - 1, 3);
			graphics.drawRegion(animFrame.image, 0, 0, animFrame.width, animFrame.height, this.facing, x + sprite.xOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * GameObject.scale - ((this.facing == PlayerData.FACING_LEFT) ? ((sprite.xOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * Panel.scale << 1) + animFrame.width * Panel.scale) : 0), barY + this.wobble, 0);
			return;
		}
		else
		{
			final SpriteFrame spriteFrame = Badges.frames[sprite.frameIds[EnemySprite.frameIndexes[this.state][this.frame]]];
			graphics.drawImage(EnemySprite.images[this.enraged ? 0 : 1], x, y - 1, 3);
			graphics.drawRegion(Badges.get((int)spriteFrame.imageIndex).image, spriteFrame.srcX * GameObject.scale, spriteFrame.srcY * GameObject.scale, spriteFrame.width * GameObject.scale, spriteFrame.height * GameObject.scale, this.facing, x + sprite.xOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * GameObject.scale - ((this.facing == PlayerData.FACING_LEFT) ? ((sprite.xOffsets[EnemySprite.frameIndexes[this.state][this.frame]] * Panel.scale << 1) + spriteFrame.width * Panel.scale) : 0), barY + this.wobble, 0);
			return;
		}
	}
	/**
	 * Rebuilds the position from startX/startY as step times a cos/sin unit vector shifted right
	 * by 10, times stepSpeed, so each walk is a straight line. y is negated because screen y grows
	 * downward. Below 70 energy, speed is scaled by energy: speed 4 at energy 50 gives 2, never
	 * less than 1.
	 */
	@Override
	public final void moveAlongAngle()
	{
		int stepSpeed = this.speed * this.target.energy / 100;
		if (this.target.energy >= 70)
		{
			stepSpeed = this.speed;
		}
		if (stepSpeed < 1)
		{
			stepSpeed = 1;
		}
		final int dx = stepSpeed * (this.step * MathUtil.cos(MathUtil.angleIndex(this.angle)) >> 10);
		final int dy = -stepSpeed * (this.step * MathUtil.sin(MathUtil.angleIndex(this.angle))) >> 10;
		this.x = this.startX + dx;
		this.y = this.startY + dy;
		final int travelled = MathUtil.distance(this.startX, this.startY, this.x, this.y);
		++this.step;
		// Passing range ends the walk through chooseAction.
		if (travelled > this.range)
		{
			this.chooseAction();
		}
	}
	/**
	 * Allocates an empty two-slot images array and the frame table. clears nulls both, so
	 * cinitclone must run again before any drawing.
	 */
	public static void cinitclone()
	{
		EnemySprite.images = new Image[2];
		EnemySprite.frameIndexes = new byte[][] { { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 }, { 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3 } };
	}
	public static void clears()
	{
		EnemySprite.images = null;
		EnemySprite.frameIndexes = null;
	}

    static
    {
        Static.regClass(74);
        EnemySprite.cinitclone();
    }
}
