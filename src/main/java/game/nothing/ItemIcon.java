/*
 * Menu item drawn as its ScrollText row's badge icon, centred on the given point, in place of
 * text.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ItemIcon extends MenuItem {
	
	private final ScrollText item;

	ItemIcon(String name, Action action, ScrollText item) {
		super(name, action);
		this.item = item;
	}

	public final void paint(Graphics g, int x, int y) {
		Badges.draw(g, item.offset, x, y, Graphics.VCENTER | Graphics.HCENTER);
	}
}
