/*
 * Holds an image together with its width and height cached as shorts and a frame value, which is 0
 * when built from an image and -1 when empty.
 */
package game.nothing;

import javax.microedition.lcdui.Image;

public final class CachedImage {
	public CachedImage(Image img) {
		this.image = img;
		this.frame = 0;
		this.width = (short) this.image.getWidth();
		this.height = (short) this.image.getHeight();
	}

	public CachedImage() {
		this.frame = -1;
	}

	public Image image;
	public int frame;
	public short width;
	public short height;
}
