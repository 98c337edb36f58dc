/*
 * Image cut into equal frames stacked vertically. Frame n is the region that starts at y =
 * n*frameHeight and spans the full frame width.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	public Image image;
	public int frameWidth, frameHeight, frameCount;

	public SpriteSheet(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Integer division drops a partial frame at the bottom; a height of 100 with frameHeight
		// 32 gives 3 frames.
		frameCount = image.getHeight()/frameHeight;	}
	public static SpriteSheet load(String fileName, int frameWidth, int frameHeight) {
		return new SpriteSheet(ImageArchive.loadImage(fileName), frameWidth, frameHeight);
	}

	public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g ) {
		if (frame < 0 || frame >= frameCount) return; // return on invalid frame

		final int h =frame*frameHeight;
		g.drawRegion(image, 0,h, frameWidth, frameHeight, transform, x, y, anchor);
	}
	/**
	 * Unlike the anchored overload, this one skips the frame range check and always uses anchor 0.
	 */
	public final void drawFrame(int frame, int x, int y, int transform, Graphics g ) {
		final int h =frame*frameHeight;
		g.drawRegion(image, 0,h, frameWidth, frameHeight, transform, x, y, 0);
	}
}
