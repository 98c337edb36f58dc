/*
 * Menu item that paints a result summary over the game background. It draws the card at screen
 * centre, then the name, a stat line with percent and bonus, a count, and an achievement label,
 * each one font height lower. A badge icon follows below those lines when one is set.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;
import game.nothing.main.Game;

public final class ResultPanel extends MenuItem {
	private final MapUnit card;
	private final byte percent, bonus;
	private final int count;
	private final short iconIndex;

	ResultPanel(Action action, MapUnit card, byte percent, byte bonus, int count, short iconIndex) {
		super(null, action);

		this.card = card;
		this.percent = percent;
		this.bonus = bonus;
		this.count = count;
		this.iconIndex = iconIndex;	}

	@Override
	public final void paint(Graphics g, int w, int h) {
		Game.drawBackground(g);

		// y starts below one list cell plus twice the panel padding and moves down as scale grows;
		// at scale 1 the 30*(scale-1) term is zero.
		final int mlePadding = (Panel.padding << 1), y = ScrollList.cellHeight + mlePadding + 10*Panel.scale + 30*(Panel.scale - 1) + ListMenu.originY;
		final byte f = Panel.fontHeight;

		card.paintAt(g, Game.screenWidth/2, y, false);
		// card is cast to PlayerData for its name, so it must be one.
		Game.font.drawText(g, new StringBuffer(String.valueOf(Strings.nameLabel)).append(((PlayerData) card).name).toString(), Game.screenWidth/2, y + f, 2);
		Game.font.drawText(g, new StringBuffer(String.valueOf(Strings.statLabels[3])).append(percent).append(" (").append(bonus).append("%)").toString(), Game.screenWidth/2, y + (f << 1), 2);
		Game.font.drawText(g, new StringBuffer(String.valueOf(Strings.fishBittenLabel)).append(count).toString(), Game.screenWidth/2, y + f*3, 2);
		Game.font.drawText(g, new StringBuffer(String.valueOf(Strings.achievement)).append(": ").toString(), Game.screenWidth/2, y + (f << 2), 2);

		// iconIndex -1 means no badge; otherwise the icon sits at y+f*6, two rows below the
		// achievement line at y+f*4.
		if (iconIndex != -1) ((GameSprite) Badges.getItem(iconIndex)).drawSprite(g, Game.screenWidth/2, y + f*6, 3);
	}
}
