package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class MenuIconItem extends MenuItem {
	public void paint(Graphics g, int x, int y) {
		// The icon is centred on the point one pixel in from the item's top-left corner.
		World.tileSheet.drawFrame(this.index, x + 1, y + 1, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}

	MenuIconItem(String label, Action action, int index) {
		super(label, action);
		this.index = index;
	}

	private final int index;
}
