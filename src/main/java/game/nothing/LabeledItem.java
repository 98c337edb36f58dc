package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class LabeledItem extends MenuItem {
	public void paint(Graphics g, int x, int y) {
		// Rows stack upward from the item's vertical middle: price, then name one font height
		// above it, then the icon 5 px higher.
		Badges.drawIcon(g, this.icon.iconId, x, y + this.height / 2
				- Panel.lineGap - Panel.fontHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
		game.nothing.main.Game.font.drawText(g,
				this.price, x, y + this.height / 2 - Panel.lineGap, 2);
		game.nothing.main.Game.boldFont.drawText(
				g, this.name, x, y + this.height / 2
						- Panel.lineGap - Panel.fontHeight, 2);
	}

	LabeledItem(String label, Action action, ShopItem icon, int height,
			String price, String name) {
		super(label, action);
		this.icon = icon;
		this.height = height;
		this.price = price;
		this.name = name;
	}

	private final int height;
	private final String price;
	private final String name;
	private final ShopItem icon;
}
