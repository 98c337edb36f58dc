/*
 * Singleton text-entry panel with a cancel key, a send key and an input slot placed just above the
 * soft keys. open() feeds a first key into the slot and arms the static pending flag only if that
 * produced text. While the flag is set, forwardKey passes further keys on to the slot. Sending
 * hands the text to the listener and clears the slot.
 */
package game.nothing;

import b.Static;

import javax.microedition.lcdui.Graphics;

public final class TextInputScreen extends Panel {
	public void layout() {
		// The slot's bottom edge sits 5 above the soft-key bar, measured up from Game.fireState.
		this.input.y = game.nothing.main.Game.fireState
				- game.nothing.main.Game.softKeyHeight
				- this.input.height - 5;
		this.input.width = game.nothing.main.Game.screenWidth - 10;
	}

	public void onKey(int i) {
		switch (i) {
		// Code 0 is the cancel item's value: it empties the slot and clears pending without
		// calling the listener.
		case 0:
			this.input.setText("");
			TextInputScreen.pending = false;
			this.input.setFocused(true);
			break;

		case 1:
			long t = System.currentTimeMillis();
			// submits less than two seconds apart are ignored
			if (t - this.lastSubmit < 2000L) {
				return;
			}
			// With no listener the text stays in the slot and lastSubmit is not updated.
			if (this.listener != null) {
				this.listener.onText(this.input.getText());
				this.input.setText("");
				TextInputScreen.pending = false;
				this.input.setFocused(true);
				// The two-second window counts only from the last send that reached a listener.
				this.lastSubmit = t;
			}
			break;
		}
	}

	public static TextInputScreen getInstance() {
		if (TextInputScreen.instance == null) {
			TextInputScreen.instance = new TextInputScreen();
		}
		return TextInputScreen.instance;
	}

	public void forwardKey(int code) {
		if (TextInputScreen.pending) {
			this.input.handleKey(code);
		}
	}

	public void open(int prefill, TextListener listener) {
		// Does nothing while another screen is active.
		if (game.nothing.main.Game.activeScreen != null) {
			return;
		}

		this.input.handleKey(prefill);

		// If the first key leaves the slot empty, the listener and pending stay as they were.
		if (!this.input.getText().equals("")) {
			this.listener = listener;
			TextInputScreen.pending = true;
		}

	}

	public void update() {
		this.input.update();
		super.update();
	}

	public void paint(Graphics g) {
		super.paint(g);
		this.input.paint(g);
	}

	public static void cinitclone() {
		TextInputScreen.pending = false;
	}

	static {
		Static.regClass(76);
		cinitclone();
	}

	/**
	 * Drops the singleton, so getInstance builds a fresh one next time.
	 */
	public static void clears() {
		TextInputScreen.instance = null;
		TextInputScreen.pending = false;
	}

	protected TextInputScreen() {
		this.leftItem = new MenuItem(Strings.cancelLabel, 0);
		this.middleItem = new MenuItem(Strings.sendLabel, 1);
		this.input = new CardSlot();
		this.input.cursorVisible = false;
		this.input.setFocused(true);
		this.layout();
		// Centering uses the width that layout() just set, so layout must run first; a 240-wide
		// screen gives width 230 and x 5.
		this.input.x = (game.nothing.main.Game.screenWidth - this.input.width) / 2;
		this.input.refresh();
		this.rightItem = this.input.getCommand();
	}

	private long lastSubmit;
	public TextListener listener;
	public static TextInputScreen instance;
	public static boolean pending;
	private CardSlot input;
}
