/*
 * One rectangle in a sprite sheet, stored unscaled and multiplied by Panel.scale when cut out and
 * drawn at a point.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame
{
	public short kind;
	public short imageIndex;
	public short srcX;
	public short srcY;
	public short width;
	public short height;
	public final void paintFrame(final Graphics graphics, final int x, final int y, final int anchor)
	{
		graphics.drawRegion(Badges.get(this.imageIndex).image, this.srcX * Panel.scale, this.srcY * Panel.scale, this.width * Panel.scale, this.height * Panel.scale, 0, x, y, anchor);
	}
}
