package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class LabeledItem extends MenuItem {
	public void paint(Graphics g, int x, int y) {
		// Rows stack upward from the item's vertical middle: title, then subtitle one font height
		// above it, then the icon 5 px higher.
		Badges.drawIcon(g, this.icon.iconId, x, y + this.height / 2
				- Panel.lineGap - Panel.fontHeight - 5, 40 - 7);
		game.nothing.main.Game.font.drawText(g,
				this.title, x, y + this.height / 2 - Panel.lineGap, 0 | 1 << 1);
		game.nothing.main.Game.boldFont.drawText(
				g, this.subtitle, x, y + this.height / 2
						- Panel.lineGap - Panel.fontHeight, 0 | 1 << 1);
	}

	LabeledItem(String label, Action action, ShopItem icon, int height,
			String title, String subtitle) {
		super(label, action);
		this.icon = icon;
		this.height = height;
		this.title = title;
		this.subtitle = subtitle;
	}

	private final int height;
	private final String title;
	private final String subtitle;
	private final ShopItem icon;
}
