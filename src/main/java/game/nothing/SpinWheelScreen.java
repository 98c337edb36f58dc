/*
 * Runs a modal wheel drawn over a darkened parent screen. Holding key 5 (or the pointer) swings a
 * needle from 90 toward 270 degrees, and releasing it sends heading minus 90 to the Controller
 * under the caller's return code. While spinTicks is positive, onFrame turns the ring and slows it
 * until a slot lines up on a 30-degree mark. Then, if spinRequested is set, it places up to three
 * rewards at 150, 180 and 210 degrees and reveals them half a second apart with particle bursts.
 * Result 2 returns to the parent and credits the rewards to the player.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpinWheelScreen extends BaseScreen
{
	private Image		ringDot;		// c
	private Image		frameSheet;		// sq
	private Image		pointerImage;	// q
	private SpriteSheet sprite;			// st
	private Image		ringTick;		// cb

	static {
		Static.regClass(54);
		cinitclone();
	}

	/**
	 * Builds the shared instance on first use, which loads the images once.
	 */
	public static SpinWheelScreen getInstance()
	{
		if (instance == null) {
			return instance = new SpinWheelScreen();
		}
		return instance;
	}

	public final void open(BaseScreen parentScreen, short returnCode)
	{
		this.parentScreen = parentScreen;
		this.returnCode = returnCode;
		// Clears key 5's held state, so a press still down from the parent does not start swinging
		// the needle at once.
		Game.keysDown[5] = false;
		super.enter();
	}

	public final void onKey(int key)
	{
		switch (key) {
		// Result 2 closes the wheel: re-enter the parent, reset the left item, the reveal flags
		// and the particles, then credit every reward with floating labels starting at offset 0.
		case 2:
			parentScreen.enter();
			resultShowing = false;
			leftItem = normalSlot;
			for (int i = 0; i < 3; i++) {
				this.rewardShown[i] = false;
			}
			this.particles.removeAllElements();
			applyRewards(rewards, GameMidlet.player, 0);
			break;

		// Result 0 arms the needle; update ignores key 5 until selectable is true.
		case 0:
			selectable = true;
			break;

		case 1:
			break;
		}
	}

	public SpinWheelScreen()
	{
		ImageArchive.load(Strings.luckyDialFile);
		ringDot = ImageArchive.loadImage("c");
		frameSheet = ImageArchive.loadImage("sq");
		pointerImage = ImageArchive.loadImage("q");
		sprite = SpriteSheet.load("st", 11 * Panel.scale, 11 * Panel.scale);
		ringTick = ImageArchive.loadImage("cb");
		ImageArchive.dispose();
		if (Game.screenWidth < 200) {
			this.radius = 80;
		} else {
			this.radius = 90;
		}
		this.center = new Point3(Game.centerX, Game.centerY);
		// 30-degree steps give 12 slot positions around the ring.
		stepDegrees = 30;
		slotCount = 360 / stepDegrees;
		normalSlot = new MenuItem(Strings.dial, 0);
		bonusSlot = new MenuItem(Strings.luckyDraw, 1);
		cancelSlot = new MenuItem(Strings.cancelLabel, 2);
		leftItem = normalSlot;
		// The needle rests at 90 degrees, pointing straight up.
		heading = 90;
		rewardShown = new boolean[3];
		particles = new Vector();
	}

	/**
	 * Credits each reward by level: 1 floats a cropped badge image, 2 adds count to values[0]
	 * through setValue, 3 adds experience, and 4 adds gold directly to values[2]. floatY grows by
	 * 20 after each text reward so the labels stack; a badge image does not advance it.
	 */
	static void applyRewards(Vector rewards, MapUnit player, int floatY)
	{
		for (int i = 0; i < rewards.size(); i++) {
			ItemRecord item = (ItemRecord)rewards.elementAt(i);
			String label = "";
			switch (item.level) {
			case 1: {
				Sprite sprite = Badges.getItem(item.kind);
				SpriteFrame frame = Badges.frames[sprite.imageId];
				// Frame coordinates are unscaled, so each is multiplied by Panel.scale before the
				// badge is cut from its source image.
				Image image = MathUtil.cropImage(frame.srcX * Panel.scale,
						frame.srcY * Panel.scale, frame.width * Panel.scale,
						frame.height * Panel.scale, Badges.get(
								frame.imageIndex).image);
				Game.addFloatingImage(0, player.x, player.y - 50, image, floatY);
				break;
			}

			case 2:
				label = (new StringBuffer("+"))
						.append(item.count).append(Strings.coin)
						.toString();
				player.setValue(player.values[0] + item.count);
				floatY += 20;
				break;

			case 3:
				label = (new StringBuffer("+"))
						.append(item.experience)
						.append(" xp")
						.toString();
				player.setExperience(player.experience + item.experience);
				floatY += 20;
				break;

			case 4:
				label = (new StringBuffer("+"))
						.append(item.gold).append(Strings.gold)
						.toString();
				player.values[2] += item.gold;
				floatY += 20;
				break;
			}
			// Only levels 2 to 4 set a label, so level 1 and unknown levels add no floating text.
			if (!label.equals("")) {
				Game.addFloatingText(label, player.x, player.y - 50, 1, floatY);
			}
		}
	}

	public final void onFrame()
	{
		// The parent keeps animating underneath the wheel.
		parentScreen.onFrame();
		if (spinTicks > 0) {
			// angle counts twentieths of a degree, so angle/20 is degrees and 7200 is a full turn;
			// subtracting spinTicks turns the ring, and a negative result wraps by adding 7200.
			angle -= spinTicks;
			if (angle < 0) {
				angle += 7200;
			}
			// At speed 10 or more the speed drops by one per frame. Below 10 it holds until
			// angle/20 is a multiple of 30, then stops: angle 1809 at speed 9 becomes 1800, and 90
			// % 30 == 0 stops it.
			if (spinTicks < 10) {
				if (angle / 20 % 30 == 0) {
					spinTicks = 0;
				}
			} else {
				spinTicks--;
			}
			// During a spin, one burst every 8 frames appears at a random slot on the ring.
			if (Game.frameCounter % 8 == 4) {
				int slot = MathUtil.random(slotCount);
				int degrees;
				if ((degrees = angle / 20 + slot * stepDegrees) > 360) {
					degrees -= 360;
				}
				int lookup = MathUtil.angleIndex(degrees);
				// The sin and cos products are shifted right by 10 to undo their fixed-point
				// scale. y is negated because screen y grows downward, so 90 degrees points up.
				int dx = ((radius * MathUtil.cos(lookup)) >> 10);
				int dy = -(radius * MathUtil.sin(lookup)) >> 10;
				spawnBurst(center.x + dx, center.y + dy);
			}
		} else if (spinRequested) {
			// The ring has stopped with a result pending: start the reveal clock in tenths of a
			// second and place the rewards.
			spinRequested = false;
			resultShowing = true;
			selectable = false;
			startTime = System.currentTimeMillis() / 100L;
			for (int i = 0; i < rewards.size(); i++) {
				ItemRecord item = (ItemRecord)rewards.elementAt(i);
				int degrees;
				// Rewards 0, 1 and 2 sit at 150, 180 and 210 degrees, and any later reward also
				// sits at 210; at radius 90, 180 degrees gives dx = -90, dy = 0.
				if (i == 0) {
					degrees = 150;
				} else if (i == 1) {
					degrees = 180;
				} else {
					degrees = 210;
				}
				int lookup = MathUtil.angleIndex(degrees);
				int dx = (radius * MathUtil.cos(lookup)) >> 10;
				int dy = -(radius * MathUtil.sin(lookup)) >> 10;
				item.x = center.x + dx;
				item.y = center.y + dy;
			}
		}
		if (leftItem == bonusSlot) {
			// Switch to the close item once all rewards have been revealed
			int count = 0;
			for (int i = 0; i < rewardShown.length; i++) {
				if (rewardShown[i]) {
					count++;
				}
			}
			if (count == 3) {
				leftItem = cancelSlot;
			}
		}
		// Particles
		for (int i = 0; i < particles.size(); i++) {
			// A Button serves as a particle: index is its horizontal speed, radius its vertical
			// speed and frames its age.
			Button part = (Button)particles.elementAt(i);
			part.x += part.index;
			// Horizontal speed moves one step per frame toward ±1 and then stays there, for
			// example 5, 4, 3, 2, 1. Vertical speed grows by one each frame, so the particle
			// rises, slows and falls.
			if (part.index > 1 || part.index < -1) {
				part.index -= part.index / MathUtil.abs(part.index);
			}
			part.y += part.radius;
			part.radius++;
			part.frames++;
			// A particle older than 20 frames is removed; i-- keeps the element that slides into
			// this index from being skipped.
			if (part.frames > 20) {
				particles.removeElement(part);
				i--;
			}
		}
		if (resultShowing) {
			for (int i = 0; i < rewards.size(); i++) {
				// Reward i appears once more than (i+1)*5 tenths have passed, that is after 0.5,
				// 1.0 and 1.5 s; its flag makes the burst fire only once.
				if ((!rewardShown[i])
						&& (((System.currentTimeMillis() / 100L) - startTime) > ((i + 1) * 5))) {
					rewardShown[i] = true;
					ItemRecord item = (ItemRecord)rewards.elementAt(i);
					spawnBurst(item.x, item.y);
				}
			}
		}
	}

	/**
	 * Adds ten particles at the point: even-numbered ones move left and odd ones right, each
	 * starting upward. Integer division by 10 turns the random values into small whole speeds.
	 */
	private void spawnBurst(int startX, int startY)
	{
		for (int i = 0; i < 10; i++) {
			int sign = 1;
			if (i % 2 == 0) {
				sign = -1;
			}
			Button particle = new Button(startX, startY);
			particle.frames = 0;
			particle.index = sign * (MathUtil.random(80) / 10);
			particle.radius = -MathUtil.random(70) / 10;
			particles.addElement(particle);
		}
	}

	public final void update()
	{
		// Needle input is read only before results show.
		if (!resultShowing) {
			// A pointer press and release count as key 5 held and released.
			if (Game.hasPointer()) {
				if (Game.pointerDown) {
					Game.keysDown[5] = true;
				}
				if (Game.pointerReleased) {
					Game.keyStates[5] = true;
				}
			}
			// While key 5 is held, the wheel is armed and no spin is pending, heading rises by 3
			// per frame up to 270. Otherwise it falls by 3 back to 90. For example, 30 held frames
			// give 90 + 90 = 180.
			if ((!Game.keysDown[5]) || spinRequested
					|| (!selectable)) {
				if (heading > 90) {
					heading -= 3;
				}
			} else if (heading < 270) {
				heading += 3;
			}
			// On release with the needle raised, heading - 90 (3 to 180) goes to the Controller
			// and a waiting indicator appears. The release flag is cleared in every case.
			if (Game.keyStates[5]) {
				if ((heading > 90) && (!spinRequested) && selectable) {
					selectedHeading = heading;
					Controller.getInstance().handleResult(returnCode, selectedHeading - 90);
					Game.showWaiting();
				}
				Game.keyStates[5] = false;
			}
		}
		super.update();
	}

	public final void paint(Graphics g)
	{
		// The parent is drawn first and then dimmed, so the wheel sits over it.
		parentScreen.paintOverlay(g);
		Game.dimScreen(g);
		// Only slots between 82 and 278 degrees are drawn, which is the ring's left half plus a
		// small margin. At angle 1200 the base is 60, so slot 0 (60) is hidden and slot 1 (90) is
		// drawn.
		int baseAngle = angle / 20;
		for (int slot = 0; slot < slotCount; slot++) {
			int degrees;
			if ((degrees = baseAngle + slot * stepDegrees) > 360) {
				degrees -= 360;
			}
			if (degrees >= 82 && degrees <= 278) {
				int lookup = MathUtil.angleIndex(degrees);
				int dx = ((radius * MathUtil.cos(lookup)) >> 10);
				int dy = -(radius * MathUtil.sin(lookup)) >> 10;
				g.drawImage(ringTick, center.x + dx, center.y + dy, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// Each reward draws on the same schedule as its reveal in onFrame. Level 1 shows the badge
		// with its label; levels 2 to 4 show a currency word with the amount to its left.
		if (resultShowing) {
			for (int i = 0; i < rewards.size(); i++) {
				if (((System.currentTimeMillis() / 100L) - startTime) > ((i + 1) * 5)) {
					ItemRecord item = (ItemRecord)rewards.elementAt(i);
					switch (item.level) {
					case 1:
						Sprite badge = Badges.getItem(item.kind);
						badge.drawSprite(g, item.x, item.y, Graphics.HCENTER | Graphics.VCENTER);
						Game.textFont.drawText(g, item.label,
								item.x - 17, item.y - 7, 1);
						break;

					case 2:
						Game.textFont.drawText(g, Strings.coin,
								item.x, item.y - Panel.offsetY / 2, 2);
						Game.textFont.drawText(g, new StringBuffer(String
								.valueOf(item.count)).toString(),
								item.x - 17, item.y - 8, 1);
						break;

					case 3:
						Game.textFont.drawText(g, "xp", item.x, item.y
								- Panel.offsetY / 2, 2);
						Game.textFont.drawText(g, new StringBuffer(String
								.valueOf(item.experience)).toString(),
								item.x - 17, item.y - 8, 1);
						break;

					case 4:
						Game.textFont.drawText(g, Strings.gold,
								item.x, item.y - Panel.offsetY / 2, 2);
						Game.textFont.drawText(g, new StringBuffer(String
								.valueOf(item.gold)).toString(),
								item.x - 17, item.y - 8, 1);
						break;
					}
				}
			}
		}
		// Counts the 150 to 210 band slots whose pointer image is skipped while results show.
		int tickIndex = 0;
		for (int slot = 0; slot < slotCount; slot++) {
			int degrees;
			if ((degrees = baseAngle + slot * stepDegrees) > 360) {
				degrees -= 360;
			}
			if (degrees >= 82 && degrees <= 278) {
				int lookup = MathUtil.angleIndex(degrees);
				int dx = ((radius * MathUtil.cos(lookup)) >> 10);
				int dy = -(radius * MathUtil.sin(lookup)) >> 10;
				long elapsed = System.currentTimeMillis() / 100L - startTime;
				// While results show, a slot in the 150 to 210 band draws its pointer only when
				// elapsed lies in (tickIndex*5, (tickIndex+1)*5]. Otherwise the pointer is skipped
				// and tickIndex advances; with elapsed 3 and tickIndex 0 the pointer is drawn.
				if (resultShowing && degrees >= 150 && degrees <= 210 &&
					(elapsed > ((tickIndex + 1) * 5) || elapsed <= ((tickIndex + 1) * 5) - 5)) {
					tickIndex++;
				} else {
					g.drawImage(pointerImage, center.x + dx, center.y + dy, Graphics.HCENTER | Graphics.VCENTER);
				}
				g.drawImage(ringDot, center.x + dx, center.y + dy, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// The 64x62 region is drawn with its bottom-right corner at the center. It is then drawn
		// again flipped vertically (transform 1) with its top-right corner there, so the two
		// pieces form the frame's left half.
		g.drawRegion(frameSheet, 0, 0, 64, 62, 0, center.x, center.y, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawRegion(frameSheet, 0, 0, 64, 62, 1, center.x, center.y, Graphics.TOP | Graphics.RIGHT);
		// The needle is a triangle. Its tip lies radius/3 + 2 px along heading (32 px at radius
		// 90), and its base corners lie 6 px out at heading ±90, wrapped into 0 to 360.
		int tipLookup = MathUtil.angleIndex(heading);
		int tipX = ((radius / 3 + 2) * MathUtil.cos(tipLookup)) >> 10;
		int tipY = -((radius / 3 + 2) * MathUtil.sin(tipLookup)) >> 10;
		int leftHeading;
		if ((leftHeading = heading + 90) > 360) {
			leftHeading -= 360;
		}
		int leftLookup = MathUtil.angleIndex(leftHeading);
		int leftX = (6 * MathUtil.cos(leftLookup)) >> 10;
		int leftY = -(6 * MathUtil.sin(leftLookup)) >> 10;
		int rightHeading;
		if ((rightHeading = heading - 90) < 0) {
			rightHeading += 360;
		}
		int rightLookup = MathUtil.angleIndex(rightHeading);
		int rightX = (6 * MathUtil.cos(rightLookup)) >> 10;
		int rightY = -(6 * MathUtil.sin(rightLookup)) >> 10;
		g.setColor(14483456);
		g.fillTriangle(center.x + tipX, center.y + tipY,
				center.x + leftX, center.y + leftY,
				center.x + rightX, center.y + rightY);
		// A 12 px disc in the needle's color sits at the center as a hub.
		g.fillRoundRect(center.x - 6, center.y - 6,
				12, 12, 12, 12);
		// Particles are painted only while spinning or showing results, though onFrame moves them
		// every frame.
		if (resultShowing || spinTicks > 0) {
			paintParticles(g);
		}
		super.paint(g);
	}

	private void paintParticles(Graphics g) {
		for (int i = 0; i < particles.size(); i++) {
			Button particle = (Button)particles.elementAt(i);
			// Ages up to 20 map to sprite frames 0 to 4, five ticks per frame.
			sprite.drawFrame(particle.frames / 5,
					particle.x, particle.y, 0, 3, g);
		}
	}

	public static void cinitclone() {}

	/**
	 * Drops the shared instance so the next getInstance builds a new one and reloads the images.
	 */
	public static void clears() { instance = null; }

	private static SpinWheelScreen instance;
	int selectedHeading;
	private int radius;
	/**
	 * Ring rotation in twentieths of a degree; onFrame only decreases it and wraps negatives by
	 * adding 7200.
	 */
	private int angle;
	private int stepDegrees;
	/**
	 * Ring speed in angle units per frame; zero means the ring is still.
	 */
	int spinTicks;
	/**
	 * Needle direction in degrees: 90 at rest, up to 270 while key 5 is held.
	 */
	private int heading;
	private int slotCount;
	private Point3 center;
	/**
	 * When set while the ring is still, onFrame switches to revealing the rewards.
	 */
	boolean spinRequested;
	private boolean resultShowing;
	private boolean selectable = false;
	private BaseScreen parentScreen;
	private short returnCode;
	private MenuItem normalSlot;
	MenuItem bonusSlot;
	private MenuItem cancelSlot;
	/**
	 * ItemRecord entries revealed after a spin and credited on close.
	 */
	Vector rewards = new Vector();
	/**
	 * Reveal start in tenths of a second, compared against elapsed time in onFrame and paint.
	 */
	private long startTime = 0;
	/**
	 * One reveal flag for each of the three reward positions.
	 */
	private boolean rewardShown[];
    private Vector particles;
}
