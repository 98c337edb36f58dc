/*
 * Holds a point that eases toward a target by halving the remaining gap on each step, and draws
 * itself through Draw.drawMover. The id sets its column (id mod 4) and row (id div 4) in a
 * four-column grid, and half marks columns 2 and 3.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;
import game.nothing.main.Game;

public final class Mover {
	public byte kind, id;
	public int targetX, targetY, speed, col, row, half, currentX, currentY;
	public boolean flipped, visible;
	public int[] table;

	public Mover(byte id) {
		this.id = id;
		kind = 0;
		// The default table maps each index 0 through 12 to itself.
		table = new int[13];
		table[1] = 1;
		table[2] = 2;
		table[3] = 3;
		table[4] = 4;
		table[5] = 5;
		table[6] = 6;
		table[7] = 7;
		table[8] = 8;
		table[9] = 9;
		table[10] = 10;
		table[11] = 11;
		table[12] = 12;
		col = this.id%4;
		row = this.id/4;
		half = col < 2 ? 0 : 1;	}
	public Mover(byte id, boolean hasInjection) {
		this(id);

		if (hasInjection) {
			// This table shifts entries: 3 to 12 map to 1 to 10, 0 maps to 11, 1 maps to 12, and 2
			// stays 0.
			table = new int[13];
			table[0] = 11;
			table[1] = 12;
			table[3] = 1;
			table[4] = 2;
			table[5] = 3;
			table[6] = 4;
			table[7] = 5;
			table[8] = 6;
			table[9] = 7;
			table[10] = 8;
			table[11] = 9;
			table[12] = 10;	}	}

	public final void render(Graphics g) {
		Draw.drawMover(g, this);	}

	/**
	 * Returns -1 if already at the target, 0 when snapped onto it, 2 if within speed/5 after the
	 * step, else 1. For example, moving from 0 toward 10 steps to 5.
	 */
	public final int moveStep() {
		int status = -1;			// Didn't move

		if (currentX != targetX || currentY != targetY) {
			// Integer halving snaps once each gap is at most 3, since 3/2 is 1 but 4/2 is 2.
			if (Math.abs((targetX - currentX)/2) <= 1 && Math.abs((targetY - currentY)/2) <= 1) {
				// Got close enough
				currentX = targetX;
				currentY = targetY;

				status = 0;	// Reached target
			} else {
				if (currentX != targetX) currentX += (targetX - currentX)/2;
				if (currentY != targetY) currentY += (targetY - currentY)/2;

				// Check if close enough
				if (MathUtil.distance(currentX, currentY, targetX, targetY) <= speed/5) status = 2;
				else status = 1;	}	}

		return status;	}
}
