/*
 * Full-screen particle overlay with four kinds chosen at construction. Kind 0 draws short vertical
 * lines, kind 1 animates the cobay sheet, kind 2 the flD sheet and kind 3 the tuyet sheet.
 * Particle positions are stored at ten times their coordinates and divided by 10 when drawn.
 * Radius acts as a depth layer that sets speed, a parallax shift against the camera and how far
 * above the view bottom a particle is recycled. update() moves particles and calls respawn, which
 * scatters them near the top again or, once consumed is set, drops them and removes the overlay
 * when none remain.
 */
package game.nothing;

import b.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WeatherEffect extends Overlay {
	public void remove() {
		super.remove();
	}

	/**
	 * Clears with the game background, then shifts the origin by the camera view so particles are
	 * drawn in world coordinates.
	 */
	public void draw(Graphics g) {
		game.nothing.main.Game.drawBackground(g);
		g.translate(-BoardCamera.getInstance().viewX, -BoardCamera
				.getInstance().viewY);
		switch (this.kind) {
		case 0:
			g.setColor(14540253);
			for (int i = 0; i < this.count; i++) {
				Button s = (Button) this.particles
						.elementAt(i);
				// Depth shift is viewX * (2 - radius) * 20 / 120: with viewX 120, radius 0 moves
				// 40, radius 2 stays put and radius 3 moves -20. Each line is radius + 1 tall.
				g.fillRect(BoardCamera.getInstance().viewX
						* ((2 - s.radius) * 20) / 120 + s.x / 10,
						s.y / 10, 1, s.radius + 1);
			}
			break;

		case 1:
			for (int i = 0; i < this.count; i++) {
				Button s = (Button) this.particles
						.elementAt(i);
				// update keeps frames below state and state is a multiple of 4, so frames / (state
				// / 4) is 0 to 3; state 20 gives frames 0-19 divided by 5. The anchor 40 - 37 is
				// 3, HCENTER | VCENTER.
				WeatherEffect.cobaySprite.drawFrame(s.frames / (s.state / 4),
						s.x / 10, s.y / 10, 0, 40 - 37, g);
			}
			break;

		case 2:
			for (int i = 0; i < this.count; i++) {
				Button s = (Button) this.particles
						.elementAt(i);
				int scrollX = BoardCamera.getInstance().viewX
						* ((2 - s.radius) * 20) / 120;
				WeatherEffect.currentSprite.drawFrame(
						s.state == -1 ? 0 : 1, scrollX
								+ s.x / 10, s.y / 10, 0, g);
			}
			break;

		case 3:
			for (int i = 0; i < this.count; i++) {
				Button s = (Button) this.particles
						.elementAt(i);
				// Particles with radius above 0 are drawn here with frame 2 - radius; those at 0
				// are left to drawOverlay.
				if (s.radius > 0) {
					int scrollX = BoardCamera.getInstance().viewX
							* ((2 - s.radius) * 20) / 120;
					WeatherEffect.currentSprite.drawFrame(
							2 - s.radius, scrollX + s.x / 10, s.y
									/ 10, 0, g);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A second pass used only by kind 3, drawing its radius-0 particles from snowSprite with frame
	 * 2.
	 */
	public void drawOverlay(Graphics g) {
		game.nothing.main.Game.drawBackground(g);
		g.translate(-BoardCamera.getInstance().viewX, -BoardCamera
				.getInstance().viewY);
		switch (this.kind) {
		case 3:
			for (int i = 0; i < this.count; i++) {
				Button s = (Button) this.particles
						.elementAt(i);
				if (s.radius == 0) {
					int scrollX = BoardCamera.getInstance().viewX
							* ((2 - s.radius) * 20) / 120;
					WeatherEffect.snowSprite.drawFrame(
							2 - s.radius, scrollX + s.x / 10, s.y
									/ 10, 0, g);
				}
			}
			break;
		default:
			break;
		}
	}

	public void update() {
		switch (this.kind) {
		case 0:
			for (int i = 0; i < this.count; i++) {
				Button s = (Button) this.particles
						.elementAt(i);
				// Speed grows with radius: radius 0 falls 15 + 9 = 24 stored units (2.4 on screen)
				// per update, radius 3 falls 60.
				s.y += 15 * (s.radius + 1)
						+ 3 * (3 - s.radius);

				s.index++;

				// Shift binds looser than +, so this is (1 + radius) * 4: 4 stored units at radius
				// 0, 16 at radius 3.
				s.x += 1 + s.radius << 2;

				if (s.y
						/ 10 > BoardCamera.getInstance().viewY
						+ game.nothing.main.Game.screenHeight
						- 50 * (4 - s.radius)) {
					this.respawn(s);
				}
				WeatherEffect.wrapAround(s);
			}
			break;

		case 3:
			for (int i = 0; i < this.count; i++) {
				Button s = (Button) this.particles
						.elementAt(i);
				// Slower than kind 0, at 5 per update for radius 0 and 15 for radius 2, with a
				// sideways drift of (1 + radius) * 2.
				s.y += 5 * (1 + s.radius);
				s.x += 1 + s.radius << 1;

				if (s.y
						/ 10 > BoardCamera.getInstance().viewY
						+ game.nothing.main.Game.screenHeight
						- 30 * (3 - s.radius)) {
					this.respawn(s);
				}
				WeatherEffect.wrapAround(s);
			}
			break;

		case 2:
			// Bounded by the live vector size because this loop can remove particles.
			for (int i = 0; i < this.particles.size(); i++) {
				Button s = (Button) this.particles
						.elementAt(i);
				s.y += 20;

				// When MathUtil.random(5) yields 2 the drift direction flips; x then moves one
				// screen unit per update.
				if (MathUtil.random(5) == 2) {
					s.state = -s.state;
				}
				s.x += 10 * s.state;

				if (s.y
						/ 10 > BoardCamera.getInstance().viewY
						+ game.nothing.main.Game.screenHeight
						- 40 * (3 - s.radius)) {
					// index goes up on each pass of the bottom line. Once it exceeds 5, or once
					// consumed is set, the particle is removed instead of respawned, and i-- keeps
					// the loop on the element that shifted into this slot.
					s.index++;
					if (s.index > 5 || this.consumed) {
						this.particles.removeElement(s);
						i--;
						this.count = this.particles.size();
						if (this.particles.size() == 0) {
							this.remove();
						}
					} else {
						this.respawn(s);
					}
				}
				WeatherEffect.wrapAround(s);
			}
			break;

		case 1:
			for (int i = 0; i < this.count; i++) {
				Button s = (Button) this.particles
						.elementAt(i);
				// Falls one screen unit per update and drifts sideways by width screen units.
				s.y += 10;
				s.x += 10 * s.width;
				s.frames++;
				if (s.frames >= s.state) {
					s.frames = 0;
				}
				// Recycled below its depth line, or when more than marginX outside either side of
				// the view.
				if (s.y
						/ 10 > BoardCamera.getInstance().viewY
						+ game.nothing.main.Game.screenHeight
						- 40 * (3 - s.radius)
						|| s.x
								/ 10 < BoardCamera
										.getInstance().viewX
										- game.nothing.main.Game.marginX
						|| s.x
								/ 10 > BoardCamera
										.getInstance().viewX
										+ game.nothing.main.Game.screenWidth
										+ game.nothing.main.Game.marginX) {
					// A particle leaving below y 24 leaves a spark in World.effects before it
					// respawns.
					if (s.y
							/ 10 > 24) {
						int sparkX = s.x / 10;
						int sparkY = s.y / 10;
						Button spark = new Button(sparkX, sparkY);
						spark.state = 200;
						spark.index = MathUtil.random(4);
						spark.renderer = new TimedEffect(spark, sparkX, sparkY);
						World.effects.addElement(spark);
					}
					this.respawn(s);
				}
			}
			break;
		}
	}

	/**
	 * When consumed, the particle is dropped and count shrinks, so the callers' count-bounded
	 * loops end sooner. Otherwise it gets a new depth and a position on a 5-unit grid: x from 20
	 * left of the view across screenWidth + 40, y from topInset above the view top down through
	 * the screen height.
	 */
	private void respawn(Button s) {
		if (this.consumed) {
			this.particles.removeElement(s);
			this.count = this.particles.size();
			if (this.particles.size() == 0) {
				this.remove();
				return;
			}
		} else {
			s.x = (BoardCamera.getInstance().viewX - 20 + MathUtil
					.random((game.nothing.main.Game.screenWidth + 40) / 5) * 5)
					* 10;
			s.y = (BoardCamera.getInstance().viewY
					- game.nothing.main.Game.topInset
					+ MathUtil.random(game.nothing.main.Game.screenHeight / 5) * 5)
					* 10;
			if (this.kind == 3) {
				s.radius = MathUtil.random(3);
			} else {
				s.radius = MathUtil.random(4);
			}
		}
	}

	private static void wrapAround(Button s) {
		// horizontal offset depending on the particle's depth
		int scrollX = BoardCamera.getInstance().viewX
				* ((2 - s.radius) * 20) / 120;
		// Wraps by screenWidth + 20 when the shifted position leaves the view by more than 10.
		// With screenWidth 240 that moves it 260 units (2600 stored).
		if (s.x / 10 + scrollX < BoardCamera.getInstance().viewX
				- 10) {
			s.x += (game.nothing.main.Game.screenWidth + 20)
					* 10;
		}
		if (s.x / 10 + scrollX > BoardCamera.getInstance().viewX
				+ game.nothing.main.Game.screenWidth
				+ 10) {
			s.x -= (game.nothing.main.Game.screenWidth + 20)
					* 10;
		}
	}

	public WeatherEffect(byte kind, boolean doubled) {
		this.kind = 0;
		this.count = 0;
		this.particles = new Vector();
		this.kind = kind;
		this.count = 0;
		switch (kind) {
		case 0:
			// A 240x320 screen gives 120 * 160 / 1000 + 50 = 69 particles.
			this.count = game.nothing.main.Game.screenWidth / 2 * (game.nothing.main.Game.screenHeight / 2) / 1000 + 50;
			break;

		case 1:
			this.count = 10;
			// Each sheet is loaded once from the image archive and reused by later instances until
			// clears().
			if (WeatherEffect.cobaySprite == null) {
				ImageArchive.load(Strings.imageArchiveName);
				WeatherEffect.cobaySprite = SpriteSheet.load(
						"cobay", 16 * Panel.scale, 10 * Panel.scale);
				ImageArchive.dispose();
			}
			break;

		case 2:
			// A 240x320 screen gives 76800 / 2000 = 38 particles.
			this.count = game.nothing.main.Game.screenWidth * game.nothing.main.Game.screenHeight / 2000;
			if (WeatherEffect.flowerSprite == null) {
				ImageArchive.load(Strings.imageArchiveName);
				WeatherEffect.flowerSprite = SpriteSheet.load(
						"flD", 7 * Panel.scale, 4 * Panel.scale);
				ImageArchive.dispose();
			}
			WeatherEffect.currentSprite = WeatherEffect.flowerSprite;

			for (int i = 0; i < this.count; i++) {
				// Starts spread over twice the screen width from marginX left of the view, and
				// from the view bottom up to one screen height above its top.
				Button s = new Button(
						(BoardCamera.getInstance().viewX
								- game.nothing.main.Game.marginX + MathUtil
									.random(game.nothing.main.Game.screenWidth << 1)) * 10,
						(BoardCamera.getInstance().viewY
								+ game.nothing.main.Game.screenHeight - MathUtil
									.random(game.nothing.main.Game.screenHeight << 1)) * 10);
				s.height = 1;
				s.radius = 1 + MathUtil.random(3);
				s.state = MathUtil.random(2);

				// state is the drift direction and must be -1 or 1, so a 0 becomes -1.
				if (s.state == 0) {
					s.state = -1;
				}
				this.particles.addElement(s);
			}
			// Returns so that kind 2 skips the shared setup loop below.
			return;

		case 3:
			// A 240x320 screen gives 76800 / 1000 = 76 particles.
			this.count = game.nothing.main.Game.screenWidth * game.nothing.main.Game.screenHeight / 1000;
			if (WeatherEffect.snowSprite == null) {
				ImageArchive.load(Strings.imageArchiveName);
				WeatherEffect.snowSprite = SpriteSheet.load(
						"tuyet", 5 * Panel.scale, 5 * Panel.scale);
				ImageArchive.dispose();
			}
			WeatherEffect.currentSprite = WeatherEffect.snowSprite;
		}

		// Shared setup for kinds 0, 1 and 3; any other kind keeps count 0 and gets no particles.
		for (int i = 0; i < this.count; i++) {
			Button s = null;
			s = new Button(
					(BoardCamera.getInstance().viewX
							- 20 + MathUtil.random((game.nothing.main.Game.screenWidth + 40) / 5)
										* 5)
							* 10,
					(BoardCamera.getInstance().viewY
							- 20 + MathUtil
								.random(game.nothing.main.Game.screenHeight / 5) * 5) * 10);

			if (kind == 3) {
				s.radius = MathUtil.random(3);
			} else {
				s.radius = MathUtil.random(4);
			}
			// state sets the kind 1 animation length, and frames starts at a random point below it
			// so particles are out of step.
			s.state = 16 + (MathUtil.random(3) << 2);
			s.width = MathUtil.randomRange(-1, 1);
			s.frames = MathUtil.random(s.state);
			this.particles.addElement(s);
		}
	}

	public static void cinitclone() {
	}

	private byte kind;
	private int count;
	private Vector particles;
	static SpriteSheet cobaySprite = null;
	private static SpriteSheet flowerSprite = null;
	private static SpriteSheet snowSprite = null;
	private static SpriteSheet currentSprite = null;

	static {
		Static.regClass(77);
		cinitclone();
	}

	/**
	 * Dropping the cached sheets makes the next construction of each kind load them again.
	 */
	public static void clears() {
		WeatherEffect.cobaySprite = null;
		WeatherEffect.flowerSprite = null;
		WeatherEffect.snowSprite = null;
		WeatherEffect.currentSprite = null;
	}
}
