/*
 * Shows a modal popup with a title and a body built from marked-up text and images, which scrolls
 * by keys, drag and fling. show parses the text into ScrollText lines and Rect image entries with
 * content y positions, sizes the box to fit and computes the scroll limit; paint draws only the
 * entries inside the visible band. update moves a target position, scrollPos, from input and eases
 * the drawn position, scrollOffset, toward it each frame. The scroll state is static and shared by
 * every instance; getInstance keeps one instance until action 0 closes it or clears resets it.
 */
package game.nothing;

import b.Static;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPopup extends Screen {
	public static TextPopup instance;

	private int x;
	private int bannerX;
	private int y;
	private int width;
	private int height;
	private Vector lines;
	private Vector rects;
	private Hashtable images;
	private String title;
	private String text;
	private int lineX;
	private int lineY;
	private int maxWidth;
	private int btnWidth;
	private byte btnState;
	/**
	 * Position currently drawn, in content pixels; it may run past 0..maxScroll while dragging or
	 * flinging.
	 */
	private static int scrollOffset;
	/**
	 * Accumulator for the easing step; it keeps the sub-pixel remainder in its low four bits.
	 */
	private static int scrollVel;
	/**
	 * Target position that scrollOffset eases toward.
	 */
	private static int scrollPos;
	private static int prevScrollOffset;
	private static int maxScroll;
	private static int scrollSpeed;
	private static int lineHeight;
	private int touchStartScroll;
	private boolean isDragging;
	/**
	 * Fling speed in tenths of a pixel per frame while inside the scroll range.
	 */
	private int flingVelocity;
	private int frameCounter;
	/**
	 * Frame and pointer y of the last sample, taken every third global frame while held; release
	 * compares against them to detect a fling.
	 */
	private int flingHoldFrame;
	private int flingStartTouchY;

	/**
	 * Default line height; the constructor replaces it with Panel.lineGap.
	 */
	public static void cinitclone() {
		TextPopup.lineHeight = 14;
	}

	/**
	 * Creates the popup lazily; it stays the same object until onKey(0) or clears sets instance to
	 * null.
	 */
	public static TextPopup getInstance() {
		if (TextPopup.instance == null) {
			return TextPopup.instance = new TextPopup();
		}
		return TextPopup.instance;
	}

	@Override
	public final void onKey(final int action) {
		switch (action) {
		// Closes the popup: empties the line and image lists, clears the image table passed to
		// show (the same object, not a copy), and drops the singleton so the next getInstance
		// builds a new one.
		case 0: {
			this.lines.removeAllElements();
			this.rects.removeAllElements();
			this.images.clear();
			game.nothing.main.Game.activeScreen = null;
			game.nothing.main.Game.resetState();
			TextPopup.instance = null;
			return;
		}
		// Action 1 comes from the back item that show adds when btnState is not -1, and asks for
		// screen btnState.
		case 1: {
			Controller.getInstance().requestScreen(this.btnState);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Starts with only the OK item (action 0); images stays null until show sets it.
	 */
	public TextPopup() {
		this.lines = new Vector();
		this.rects = new Vector();
		this.title = "";
		this.text = "";
		this.lineX = 5;
		this.lineY = 5;
		this.maxWidth = 0;
		this.btnWidth = 30;
		this.touchStartScroll = 0;
		this.updateSize();
		super.leftItem = new MenuItem(Strings.ok, 0);
		TextPopup.lineHeight = Panel.lineGap;
	}

	/**
	 * Full-size box with a 10 pixel margin on each side; show may shrink it afterwards, so
	 * relayout must call this first or the box could only get smaller.
	 */
	private void updateSize() {
		this.width = game.nothing.main.Game.screenWidth - 20;
		this.height = game.nothing.main.Game.screenHeight - game.nothing.main.Game.softKeyHeight - 20;
	}

	public final void relayout() {
		this.updateSize();
		this.show(this.images, this.title, this.text, this.btnState);
	}

	private void addSegments(final String segment) {
		final int colorMarkerIndex = segment.indexOf("\u0118");
		if (colorMarkerIndex != -1) {
			String plainText = segment.substring(0, colorMarkerIndex);
			final String segmentBeforeColor = "";
			this.addParagraph(plainText, segmentBeforeColor);
			plainText = segment.substring(colorMarkerIndex + 1);
			final int newlineIndex2 = plainText.indexOf("\n");
			if (newlineIndex2 != -1) {
				final String segmentWithColor = plainText.substring(0, newlineIndex2);
				final String colorPrefix = "\u0118";
				this.addParagraph(segmentWithColor, colorPrefix);
				this.addSegments(plainText.substring(newlineIndex2 + 1));
				return;
			}
			this.addParagraph(plainText, "\u0118");
			return;
		} else {
			final String coloredLine = segment;
			final String defaultColor = "";
			this.addParagraph(coloredLine, defaultColor);
		}
	}

	private void addParagraph(final String text, final String defaultTextColor) {
		if (text.equals("")) {
			return;
		}
		int specialTagIndex = text.indexOf("\u0119");
		if (specialTagIndex == -1) {
			this.addWrappedLines(text, defaultTextColor, 0);
			return;
		}
		String beforeTag = text.substring(0, specialTagIndex);
		String emptyText = "";
		if (!beforeTag.equals(emptyText)) {
			this.addWrappedLines(beforeTag, defaultTextColor, 0);
		}
		int colorValue = Integer.parseInt(text.substring(specialTagIndex + 1, specialTagIndex + 2));
		String afterTag = text.substring(specialTagIndex + 2, text.length());
		int newlineIndex = afterTag.indexOf("\n");
		if (newlineIndex != -1) {
			this.addWrappedLines(afterTag.substring(0, newlineIndex), defaultTextColor, colorValue);
			this.addParagraph(afterTag.substring(newlineIndex + 1), defaultTextColor);
		} else {
			this.addWrappedLines(afterTag, defaultTextColor, colorValue);
		}
	}

	/**
	 * Text containing "tem" is wrapped and measured with Game.font, any other text with
	 * Game.textFont, both to width - 30 - 8*scale. Each wrapped line advances lineY by one line
	 * height before it is placed, so lineY holds the y of the last line, and maxWidth tracks the
	 * widest line for box sizing.
	 */
	private void addWrappedLines(final String text, final String textColor, final int colorValue) {
		boolean shouldIndent = false;
		String[] wrappedLines = null;
		int charIndex = text.indexOf("tem");
		if (charIndex != -1) {
			shouldIndent = true;
			wrappedLines = game.nothing.main.Game.font.wrapText(text, this.width - 30 - 8 * Panel.scale);
		} else {
			wrappedLines = game.nothing.main.Game.textFont.wrapText(text, this.width - 30 - 8 * Panel.scale);
		}
		for (int i = 0; i < wrappedLines.length; ++i) {
			int lineWidth = 0;
			if (shouldIndent == true) {
				lineWidth = game.nothing.main.Game.font.stringWidth(wrappedLines[i]);
			} else {
				lineWidth = game.nothing.main.Game.textFont.stringWidth(wrappedLines[i]);
			}
			if (lineWidth > this.maxWidth) {
				this.maxWidth = lineWidth;
			}
			this.lineY += TextPopup.lineHeight;
			final String lineText = new StringBuffer(String.valueOf(textColor)).append(wrappedLines[i]).toString();
			final ScrollText textElement = new ScrollText(this.lineX, this.lineY, lineText);
			// The tag picks the horizontal offset in paint and is passed on as the drawText
			// anchor.
			textElement.tag = colorValue;
			this.lines.addElement(textElement);
		}
	}

	public final void show(final Hashtable images, final String title, String text, final byte btnState) {
		this.frameCounter = 0;
		if (btnState != -1) {
			super.middleItem = new MenuItem(Strings.backLabel, 1);
		}
		this.btnState = btnState;
		this.maxWidth = 0;
		// The title tab is the title width plus 20 scaled pixels, but at least 50 + 20 scaled.
		this.btnWidth = game.nothing.main.Game.textFont.stringWidth(title) + 20 * Panel.scale;
		if (this.btnWidth < 50 + 20 * Panel.scale) {
			this.btnWidth = 50 + 20 * Panel.scale;
		}
		this.images = images;
		this.title = title;
		this.text = text;
		this.lines.removeAllElements();
		this.rects.removeAllElements();
		// segments separated by the image marker alternate between text and image entries
		boolean isImageEntry = false;
		this.lineX = 0;
		// Starting at -10 puts the first line, after its line-height step, at lineHeight - 10.
		this.lineY = -10;
		int imageMarkerIndex;
		while ((imageMarkerIndex = text.indexOf("\u00b5")) != -1) {
			String segmentBeforeImage = text.substring(0, imageMarkerIndex);
			final String remainingText = text.substring(imageMarkerIndex + 1, text.length());
			text = remainingText;
			if (isImageEntry) {
				// image entry: key, anchor, and a flag that aligns its bottom with the previous image
				final String imageData = segmentBeforeImage;
				final int firstCommaIndex = imageData.indexOf(",");
				final String imageName = imageData.substring(0, firstCommaIndex);
				final String afterFirstComma = imageData.substring(firstCommaIndex + 1, imageData.length());
				final int secondCommaIndex = afterFirstComma.indexOf(",");
				final String anchorStr = afterFirstComma.substring(0, secondCommaIndex);
				final int anchor = Integer.parseInt(anchorStr);
				final String extraDataStr = afterFirstComma.substring(secondCommaIndex + 1, afterFirstComma.length());
				final int extraData = Integer.parseInt(extraDataStr);
				boolean drawSlideEffect;
				if (extraData != 0) {
					drawSlideEffect = true;
				} else {
					drawSlideEffect = false;
				}
				final Image imageObject = (Image) this.images.get(imageName);
				int imageIndex = 0;
				// Anchors TOP | HCENTER and TOP | RIGHT select column 1 and 2; any other anchor stays in
				// column 0. Paint multiplies the column by half the inner width to get x.
				if (anchor == (Graphics.TOP | Graphics.HCENTER)) {
					imageIndex = 1;
				} else if (anchor == (Graphics.TOP | Graphics.RIGHT)) {
					imageIndex = 2;
				}
				// The Rect stores the numeric key, the column, a y just below the last line, and
				// the anchor; paint reads the key back from height and the anchor from width, and
				// flags is set to the image height for culling.
				final Rect rect = new Rect(Integer.parseInt(imageName), imageIndex, this.lineY + TextPopup.lineHeight + 5, anchor);
				imageObject.getWidth();
				rect.flags = imageObject.getHeight();
				// Bottom-aligns with the previous image, which must exist. Example: previous at y
				// 50 with height 20, new height 30: the previous moves to 60 and the new one is
				// put at 60 + 20 - 30 = 50, so both end at 80.
				if (drawSlideEffect) {
					final Rect newRect = (Rect) this.rects.elementAt(this.rects.size() - 1);
					final Image lastImage = (Image) this.images.get(new StringBuffer(String.valueOf(newRect.height)).toString());
					final int lastImageHeight = lastImage.getHeight();
					if (imageObject.getHeight() > lastImageHeight) {
						newRect.y += imageObject.getHeight() - lastImageHeight;
					}
					rect.y = newRect.y + lastImageHeight - imageObject.getHeight();
				}
				// Minus 10 so that the next line, after adding lineHeight, sits lineHeight - 10
				// below the image.
				this.lineY = rect.y + imageObject.getHeight() - 10;
				this.rects.addElement(rect);
				segmentBeforeImage = "";
			}
			isImageEntry = !isImageEntry;
			while (true) {
				int lineMarkerIndex;
				while ((lineMarkerIndex = segmentBeforeImage.indexOf("\u00b6")) != -1) {
					final String color = segmentBeforeImage.substring(0, lineMarkerIndex);
					segmentBeforeImage = segmentBeforeImage.substring(lineMarkerIndex + 1, segmentBeforeImage.length());
					try {
						// a hex value before the marker stands for a separator line of that color
						Integer.parseInt(color, 16);
						final String line = "\u00b6" + color;
						this.addSegments(line);
						this.lineY -= TextPopup.lineHeight / 2;
					} catch (final Exception e) {
						this.addSegments(color);
					}
				}
				if (!segmentBeforeImage.equals("")) {
					this.addSegments(segmentBeforeImage.substring(0, segmentBeforeImage.length() - 1));
				}
				if (text.indexOf("\u00b5") != -1 || text.indexOf("\u00b6") == -1) {
					break;
				}
				segmentBeforeImage = text;
				text = "";
			}
		}
		this.addSegments(text);
		this.bannerX = 9 * Panel.scale;
		// Shrinks the box to the widest line plus 20 when that lies between 120 and width - 30,
		// and moves the text start to x 10.
		if (this.maxWidth > 120 && this.maxWidth < this.width - 30) {
			this.width = this.maxWidth + 20;
			this.bannerX = 10;
		}
		// Shrinks the height to the content plus two lines and margins when that fits.
		if (this.lineY + 10 + (TextPopup.lineHeight << 1) < this.height - 30) {
			this.height = this.lineY + 10 + (TextPopup.lineHeight << 1) + 20;
		}
		// The scroll limit is the content bottom minus the visible height left after the title
		// cell, padding and two lines; short content gives 0, which means no scrolling.
		TextPopup.maxScroll = this.lineY - (this.height - ScrollList.cellHeight - 2 * Panel.padding - (TextPopup.lineHeight << 1));
		if (TextPopup.maxScroll < 0) {
			TextPopup.maxScroll = 0;
		}
		TextPopup.scrollOffset = 0;
		TextPopup.scrollPos = 0;
		// Centers the box above the soft key bar.
		this.x = (game.nothing.main.Game.screenWidth - this.width) / 2;
		this.y = (game.nothing.main.Game.screenHeight - game.nothing.main.Game.softKeyHeight - this.height) / 2;
	}

	@Override
	public final void update() {
		++this.frameCounter;
		boolean hasInput = false;
		// Halves scrollSpeed toward zero each frame. Arithmetic shift rounds down, so 10 goes 5,
		// 2, 1, 0, but -10 goes -5, -3, -2, -1 and would stay at -1, which the next check clears.
		if (TextPopup.scrollSpeed != 0) {
			final int speed = TextPopup.scrollSpeed;
			TextPopup.scrollSpeed = speed + (-speed >> 1);
		}
		if (TextPopup.scrollSpeed == -1) {
			TextPopup.scrollSpeed = 0;
		}
		// A press inside the box starts a drag and remembers the scroll offset at that moment.
		if (game.nothing.main.Game.pointerPressed && game.nothing.main.Game.touchInRect(this.x, this.y, this.width, this.height) && !this.isDragging) {
			this.touchStartScroll = TextPopup.scrollOffset;
			this.isDragging = true;
			this.flingVelocity = 0;
		}
		if (this.isDragging) {
			final int dragDy = game.nothing.main.Game.dragDeltaY();
			if (game.nothing.main.Game.pointerDown) {
				if (game.nothing.main.Game.frameCounter % 3 == 0) {
					this.flingStartTouchY = game.nothing.main.Game.pointerY;
					this.flingHoldFrame = this.frameCounter;
				}
				TextPopup.scrollPos = this.touchStartScroll + dragDy;
				this.flingVelocity = 0;
				// Past either end the drag moves the content by half the finger distance.
				if (TextPopup.scrollPos < 0 || TextPopup.scrollPos > TextPopup.maxScroll) {
					TextPopup.scrollPos = this.touchStartScroll + dragDy / 2;
				}
				TextPopup.scrollOffset = TextPopup.scrollPos;
			}
			if (game.nothing.main.Game.pointerReleased) {
				this.isDragging = false;
				final int flingTime = this.frameCounter - this.flingHoldFrame;
				final int flingDelta = this.flingStartTouchY - game.nothing.main.Game.pointerY;
				// A release counts as a fling only for a move over 40 pixels since the last
				// sample, within 10 frames, and while inside the scroll range. Example: 60 pixels
				// in 3 frames gives 60 / 3 * 10 = 200.
				if (MathUtil.abs(flingDelta) > 40 && flingTime < 10 && TextPopup.scrollPos > 0 && TextPopup.scrollPos < TextPopup.maxScroll) {
					this.flingVelocity = flingDelta / flingTime * 10;
				}
				this.flingHoldFrame = -1;
				if (Math.abs(dragDy) < 10) {
					TextPopup.scrollPos = this.touchStartScroll + dragDy;
				}
			}
		}
		// Keys 2 and 8 move the target 14 pixels up or down; only key moves are clamped here.
		if (game.nothing.main.Game.keysDown[2]) {
			TextPopup.scrollPos -= 14;
			hasInput = true;
		} else if (game.nothing.main.Game.keysDown[8]) {
			hasInput = true;
			TextPopup.scrollPos += 14;
		}
		if (hasInput) {
			if (TextPopup.scrollPos < 0) {
				TextPopup.scrollPos = 0;
			}
			if (TextPopup.scrollPos > TextPopup.maxScroll) {
				TextPopup.scrollPos = TextPopup.maxScroll;
			}
		}
		if (this.flingVelocity != 0) {
			// Outside the range a fling loses a quarter of its speed and moves at half rate,
			// stopping when speed/10 reaches 1 or less.
			if (TextPopup.scrollOffset < 0 || TextPopup.scrollOffset > TextPopup.maxScroll) {
				this.flingVelocity -= this.flingVelocity / 4;
				TextPopup.scrollOffset += this.flingVelocity / 20;
				if (MathUtil.abs(this.flingVelocity) / 10 <= 1) {
					this.flingVelocity = 0;
				}
			}
			// Overshoot is capped at half the box height past either end, and the fling stops
			// there.
			if (TextPopup.scrollOffset < 0) {
				if (TextPopup.scrollOffset < -(this.height / 2)) {
					TextPopup.scrollOffset = -(this.height / 2);
					TextPopup.scrollPos = 0;
					this.flingVelocity = 0;
				}
			} else if (TextPopup.scrollOffset > TextPopup.maxScroll) {
				final int halfHeight = this.height / 2;
				if (TextPopup.scrollOffset > TextPopup.maxScroll + halfHeight) {
					TextPopup.scrollOffset = TextPopup.maxScroll + (this.height / 2);
					TextPopup.scrollPos = TextPopup.maxScroll;
					this.flingVelocity = 0;
				}
			} else {
				// Example: velocity 200 moves 20 pixels this frame, then decays by a tenth to 180.
				TextPopup.scrollOffset += this.flingVelocity / 10;
			}
			// The target follows the fling so the easing below does not pull against it.
			TextPopup.scrollPos = TextPopup.scrollOffset;
			this.flingVelocity -= this.flingVelocity / 10;
			if (this.flingVelocity / 10 == 0) {
				this.flingVelocity = 0;
			}
		} else if (TextPopup.scrollOffset < 0) {
			// Without a fling, an overshoot at either end resets the target to that end, and the
			// easing below brings the content back.
			TextPopup.scrollPos = 0;
		} else if (TextPopup.scrollOffset > TextPopup.maxScroll) {
			TextPopup.scrollPos = TextPopup.maxScroll;
		}
		if (TextPopup.scrollOffset != TextPopup.scrollPos) {
			// Eases a quarter of the distance per frame and keeps the fraction in scrollVel.
			// Example: target 100, offset 0, scrollVel 0: 400 is added, the offset moves 400 >> 4
			// = 25, and 400 & 15 = 0 remains.
			TextPopup.prevScrollOffset = (TextPopup.scrollPos - TextPopup.scrollOffset << 2);
			TextPopup.scrollVel += TextPopup.prevScrollOffset;
			TextPopup.scrollOffset += TextPopup.scrollVel >> 4;
			TextPopup.scrollVel &= 0xF;
		}
		super.update();
	}

	@Override
	public final void paint(final Graphics g) {
		game.nothing.main.Game.dimScreen(g);
		Draw.drawList(g, this.x, this.y, this.height, this.width, 0, 0, ScrollList.getInstance().cellWidth, this.btnWidth, ScrollList.cellHeight, 1, 1, ScrollList.getInstance().timers, ScrollList.getInstance().values, this.title);
		// Clips to the inner area below the title cell, then translates so entries are drawn in
		// content coordinates shifted up by scrollOffset.
		final int clipX = this.x + 4;
		final int clipY = this.y + ScrollList.cellHeight + 4 * Panel.scale;
		final int clipW = this.width - 8;
		final int clipH = this.height - ScrollList.cellHeight - 8 * Panel.scale;
		g.setClip(clipX, clipY, clipW, clipH);
		g.translate(this.x + this.bannerX, this.y + ScrollList.cellHeight);
		g.translate(0, -TextPopup.scrollOffset);
		g.setColor(0);
		for (int i = 0; i < this.lines.size(); ++i) {
			final ScrollText e = (ScrollText) this.lines.elementAt(i);
			// Skips lines outside the visible band.
			if (e.y > TextPopup.scrollOffset - 10 && e.y < TextPopup.scrollOffset + this.height) {
				// Separator entries are one pixel high and span the screen width minus twice the
				// line x.
				if (e.label.length() > 2 && e.label.substring(0, 1).equals("\u00b6")) {
					final String colorHex = e.label.substring(1, e.label.length());
					final int colorVal = Integer.parseInt(colorHex, 16);
					final int width = game.nothing.main.Game.screenWidth - (e.x << 1);
					ScrollList.fillBox(e.x, e.y, width, 1, colorVal, g);
				} else {
					final int baseX = e.x;
					int alignOffset = 0;
					// Tag 2 shifts the line to the middle of the inner width, tag 1 to its right
					// side.
					if (e.tag == 2) {
						alignOffset = (this.width - 30) / 2 + 4;
					} else if (e.tag == 1) {
						alignOffset = this.width - 30 + 10;
					}
					final int finalX = baseX + alignOffset;
					if (e.label.length() > 2 && e.label.substring(0, 1).equals("\u0118")) {
						final String processedLabel = e.label.substring(1, e.label.length());
						game.nothing.main.Game.font.drawText(g, processedLabel, finalX, e.y, e.tag);
					} else {
						game.nothing.main.Game.textFont.drawText(g, e.label, finalX, e.y, e.tag);
					}
				}
			}
		}
		for (int i = 0; i < this.rects.size(); ++i) {
			final Rect rect = (Rect) this.rects.elementAt(i);
			if (rect.y + rect.flags > TextPopup.scrollOffset && rect.y < TextPopup.scrollOffset + this.height) {
				final Image image = (Image) this.images.get(new StringBuffer(String.valueOf(rect.height)).toString());
				// Column 0, 1 or 2 times half the inner width gives the left, middle or right
				// position, matching the anchor.
				final int imageX = rect.x * ((this.width - (this.bannerX << 1)) / 2);
				g.drawImage(image, imageX, rect.y, rect.width);
			}
		}
		super.paint(g);
	}

	/**
	 * Resets the singleton and all static scroll state; lineHeight stays 0 until the next
	 * constructor sets it from Panel.lineGap.
	 */
	public static void clears() {
		TextPopup.instance = null;
		TextPopup.scrollOffset = 0;
		TextPopup.scrollVel = 0;
		TextPopup.scrollPos = 0;
		TextPopup.prevScrollOffset = 0;
		TextPopup.maxScroll = 0;
		TextPopup.scrollSpeed = 0;
		TextPopup.lineHeight = 0;
	}

	static {
		Static.regClass(8);
		cinitclone();
	}
}
