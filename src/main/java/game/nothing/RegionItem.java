/*
 * Menu item whose paint draws only its icon, the region regionId from ListPanel.store, at the
 * given point.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class RegionItem extends MenuItem
{
	private final int regionId;

	RegionItem(final String label, final int command, final int regionId)
	{
		super(label, command);
		this.regionId = regionId;
	}

	@Override
	public final void paint(final Graphics graphics, final int x, final int y)
	{
		ListPanel.store.drawFrame(this.regionId, x, y, 0, 3, graphics);
	}
}
