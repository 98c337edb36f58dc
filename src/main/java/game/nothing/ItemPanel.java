/*
 * Draws a detail panel for a menu entry: the unit and an optional sprite at the top, then a column
 * of text rows for name, stats, a scrolling description and a status line. Each row is drawn only
 * when its values apply, and each drawn row moves the next one down by 15 scaled pixels.
 */
package game.nothing;

import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class ItemPanel extends MenuItem {

	private final MapUnit unit;
	private final EnemySprite sprite;
	private final ScrollText text;

	ItemPanel(String label, Action action, MapUnit unit, EnemySprite sprite, ScrollText text) {
		super(label, action);
		this.unit = unit;
		this.sprite = sprite;
		this.text = text;
	}

	/**
	 * The x and y arguments are not used for placement; y is overwritten with a fixed start. The
	 * unit is cast to PlayerData, so it must be one.
	 */
	public final void paint(Graphics g, int x, int y) {
		unit.paintAt(g, ListMenu.panelWidth / 2, 37 * Panel.scale, false);
		if (sprite != null) {
			sprite.paintAt(g, ListMenu.panelWidth / 2 + 15 * Panel.scale, 37 * Panel.scale, unit.energy);
		}

		y = 40 * Panel.scale;
		int yStep = 15 * Panel.scale;
		game.nothing.main.Game.font.drawText(g, Strings.nameLabel + ((PlayerData) unit).name, 0, y, 0);

		// For the player's own team the first stat row shows the global player stats instead of
		// the unit's level and progress.
		if (((PlayerData) unit).team == ((PlayerData) GameMidlet.player).team) {
			if (GameMidlet.playerStats.flagF > 0 || GameMidlet.playerStats.flagG > 0) {
				game.nothing.main.Game.font.drawText(g,
						Strings.statLabels[0] + GameMidlet.playerStats.flagF + " + " + GameMidlet.playerStats.flagG + "%",
						0, y += yStep, 0);
			}
		} else if (unit.level > 0 || unit.progress > 0) {
			game.nothing.main.Game.font.drawText(g,
					Strings.statLabels[0] + unit.level + " + " + (unit.progress > 0 ? (unit.progress + "%") : ""), 0,
					y += yStep, 0);
		}

		if (unit.attribute > 0 || unit.subAttribute > 0) {
			game.nothing.main.Game.font.drawText(g,
					Strings.statLabels[1] + unit.attribute + " + " + (unit.subAttribute > 0 ? (unit.subAttribute + "%") : ""), 0,
					y += yStep, 0);
		}

		int scrollOffset = 0;
		// Only text wider than 125 scaled pixels scrolls; advance is called on every paint, and a
		// negative offset leaves the text unshifted.
		if (text.limit > 125 * Panel.scale) {
			text.advance(100 * Panel.scale);
			if (text.offset >= 0) {
				scrollOffset = text.offset;
			}
		}

		game.nothing.main.Game.font.drawText(g, text.label, 0 - scrollOffset, y += yStep, 0);

		if (unit.values[1] != -1) {
			game.nothing.main.Game.font.drawText(g, CityScreen.getStatusText(), 0, y += yStep, 0);
		}
	}
}
