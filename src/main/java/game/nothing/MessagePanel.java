/*
 * Shows a list of text lines in a box above the soft-key bar, as a single shared screen. Callers
 * set the lines first, since setLines fills the lines, height and indent that paint reads. show
 * switches to the panel only when there is at least one line. Key 0 closes the dialog and drops
 * the instance, so the next getInstance builds a new one.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessagePanel extends Screen {

	private static MessagePanel instance;

	static {
		Static.regClass(57);
		cinitclone();
	}

	public static MessagePanel getInstance() {
		if(instance == null)
			instance = new MessagePanel();
		return instance;
	}

	public final void onKey(int key) {
		switch (key) {
			case 0:
				// closes the panel and drops the shared instance
				Game.closeDialog();
				instance = null;
				break;
		}
	}

	public MessagePanel() {
		super();
		leftItem = new MenuItem(Strings.close, 0);
	}

	public final void show() {
		if(lines != null && lines.size() > 0)
			Game.activeScreen = this;
	}

	public final void paint(Graphics g) {
		// the panel sits just above the bottom bar
		yPos = Game.screenHeight - Game.softKeyHeight - panelHeight - 10;

		Draw.drawPanel(g, 8, yPos, Game.screenWidth - 16, panelHeight, 0);

		// Moves the pen inside the box: padding plus 5, less half a font height.
		yPos += Panel.padding + 5 - (Panel.fontHeight / 2);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			Game.textFont.drawText(g, line, textX, yPos + 3, 0);
			yPos += Panel.fontHeight;
		}

		super.paint(g);
	}
	private int yPos = 0;

	private int panelHeight;
	private Vector lines;
	public final void setLines(Vector lines) {
		this.lines = lines;
		// Height is one font row per line plus padding on both sides plus 10; for example, 3 lines
		// at font height 12 with padding 4 give 36 + 8 + 10 = 54.
		panelHeight = (this.lines.size() * Panel.fontHeight) + (Panel.padding << 1) + 10;

		textX = 40;
		// Screens narrower than 200 pixels get a 20-pixel indent instead of 40.
		if(Game.screenWidth < 200)
			textX = 20;
	}
	private int textX;

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}
}
