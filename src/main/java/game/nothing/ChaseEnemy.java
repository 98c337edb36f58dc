/*
 * Animal that chases the player and shows a bitten message on contact, but only while the static
 * active flag is set and the shown farm is not the player's own; otherwise it wanders or walks
 * back to lastPosition. The static fields are shared by every instance: count tracks constructed
 * instances, and mapId of -1 turns returning off. cinitclone and clears reset this state to
 * different values.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

public final class ChaseEnemy extends Animal {
	public static boolean	active,
							alerted;
	public static Point3 lastPosition;
	public static byte count;
	public static short mapId;

	static {
		Static.regClass(2);
		cinitclone();	}

	// Resets the static state to its initial values
	public static void cinitclone() {
		active = false;
		alerted = false;
		count = 0;
		mapId = -1;	}
	
	public ChaseEnemy() {
		super();	}
	public ChaseEnemy(int type, byte property) {
		super(0, type, property);
		// count rises only in this constructor; the no-argument constructor leaves it unchanged.
		++count;
	}


	public final void place() {
		// Both coordinates are random multiples of 4 added to fixed offsets; x starts after
		// pondColumns + 3 tiles of 24 px.
		setPosition((FarmScreen.pondColumns + 3)*24 + (MathUtil.random((World.mapWidth - FarmScreen.plotColumns - FarmScreen.pondColumns - 5)*6) << 2),
				48 + (MathUtil.random(30) << 2));
	}
	public final void update() {
		if (active && FarmScreen.farmId != ((PlayerData) GameMidlet.player).id) {
			if (state < 3) step();

			// The alert fires once, because alerted stays true until cinitclone or clears runs.
			// Without it the message would repeat each update while the player stays within 24 on
			// both axes.
			if (!alerted && MathUtil.abs(((GameObject) GameMidlet.player).x - x) <= 24
					&& MathUtil.abs(((GameObject) GameMidlet.player).y - y) <= 24) {
				alerted = true;
				Game.showMessage(Strings.bittenByDog, new ReturnToMenuAction());

				// The dialog timeout starts now, in tenths of a second, the same unit as
				// currentTimeMillis()/100.
				Game.dialog.timeoutTicks = 20;
				Game.dialog.lastTouchTick = System.currentTimeMillis()/ 100;	}	}

		// A loaded animal switches into returning mode unless mapId is -1, which forces returning
		// off.
		if (mapId == -1) returning = false;
		else if (loaded && !returning) returning = true;	}

	public final void onUpdate() {
		destination = new Point3();

		chooseTarget();	}

	public final void chooseTarget() {
		if (active && FarmScreen.farmId != ((PlayerData) GameMidlet.player).id) {
			// Chasing uses state 8 while energy exceeds 20 and nothing is carried, else state 6.
			if (energy > 20 && !loaded) state = 8;
			else state = 6;

			destination = new Point3(((GameObject) GameMidlet.player).x, ((GameObject) GameMidlet.player).y);
		} else if (returning) {
			state = 2;
			destination = lastPosition;
		} else destination = new Point3(288 + (MathUtil.random(126) << 2), 24 + (MathUtil.random(36) << 2));	}

	public final void step() {
		// When not returning and random(2) yields 0, the animal pauses for 200 idle ticks before
		// the base step.
		if (!returning && MathUtil.random(2) == 0) idleTicks = 200;

		// Within 18 of lastPosition the return ends, the load is dropped, and foodEaten runs.
		if (returning && MathUtil.distance(lastPosition.x, lastPosition.y, x, y) < 18) {
			returning = false;
			loaded = false;

			idleTicks = 200;
			FarmScreen.getInstance().foodEaten(mapId, id);	}
		super.step();

		// While chasing, idle time is cleared after the base step, so the pursuit does not pause.
		if (active && FarmScreen.farmId != ((PlayerData) GameMidlet.player).id) idleTicks = 0;	}

	/**
	 * Unlike cinitclone, sets mapId to 0 rather than -1 and also nulls lastPosition.
	 */
	public static void clears() {
		active = false;
		alerted = false;
		lastPosition = null;
		count = 0;
		mapId = 0;	}
}
