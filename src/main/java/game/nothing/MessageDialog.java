/*
 * Shows a modal message box above the soft keys, with an input slot below the wrapped text. setup
 * sizes the box to the message, wraps the text, and builds a fresh slot and cancel item. show or
 * showWithAction then adds the OK item and makes the dialog the active screen. Key result 120 (the
 * cancel item's result) clears the active screen, and every other key goes to the current screen.
 * update copies the slot's result once the slot reports done.
 */
package game.nothing;

import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends Screen
{
	private String[] lines;
	CardSlot panel = new CardSlot();
	private Action onClose;
	private int panelWidth;
	private int panelHeight;

	public MessageDialog()
	{
		panel.visible = false;
	}

	public final void onKey(int key)
	{
		switch(key) {
		case 120:
			Game.activeScreen = null;
			break;
		default:
			Game.currentScreen.onKey(key);
			break;
		}
	}

	public final void layout()
	{
		panel.x = Game.centerX - panel.width/2;
		// Puts the slot 8 px above the soft-key band, less the band's extra 5 px: with
		// softKeys[0].y = 300 and height 20, y = 300 - 5 - 20 - 8 = 267.
		panel.y = Game.screenHeight - (Game.screenHeight - Game.softKeys[0].y + 5)-panel.height-8;
	}

	public final void show(String message, int result, int okResult)
	{
		setup(message, okResult);
		leftItem = new MenuItem(Strings.ok, result);
		Game.activeScreen = this;
		panel.setVisible(true);
	}

	private void setup(String message, int okResult)
	{
		// Width is the message width plus 20, capped at the screen width minus 40 and raised to at
		// least half the screen: a 240 px screen and 50 px of text give 70, raised to 120.
		panelWidth = Game.screenWidth-40;
		panelHeight = 70*Panel.scale;
		if (Game.font.stringWidth(message)+20 < panelWidth)
			panelWidth = Game.font.stringWidth(message)+20;
		if (panelWidth < Game.screenWidth/2)
			panelWidth = Game.screenWidth/2;
		lines = Game.font.wrapText(message, panelWidth-20);
		// A new slot on every showing, so no text or result from an earlier showing carries over.
		panel = new CardSlot();
		panel.visible = false;
		panel.width = panelWidth - 10;
		layout();
		panel.setText("");
		panel.setInputMode(okResult);
		rightItem = new MenuItem(Strings.cancelLabel, 120);
		Game.activeScreen = this;
	}

	public final void showWithAction(String message, Action onClose, int okResult)
	{
		setup(message, okResult);
		this.onClose = onClose;
		leftItem = new MenuItem(Strings.ok, this.onClose);
		Game.activeScreen = this;
	}

	public final void paint(Graphics g)
	{
		Game.dimScreen(g);
		Draw.drawPanel(g, Game.centerX - panelWidth/2,
				Game.screenHeight - panelHeight-(Game.screenHeight - Game.softKeys[0].y + 5),
				panelWidth, panelHeight, 0);
		// Text is centered above the slot and shifted up by half the block's height: 3 lines at
		// font height 12 start 12 + 6 = 18 px above that center.
		int textY = Game.screenHeight - panelHeight-(Game.screenHeight - Game.softKeys[0].y + 5)
				+ (panelHeight-panel.height-8)/2
				- (lines.length >> 1)*Panel.fontHeight - Panel.fontHeight/2;
		for (int i = 0; i < lines.length; i++, textY += Panel.fontHeight)
			Game.font.drawText(g, lines[i], Game.centerX, textY, 2);
		panel.paint(g);
		super.paint(g);
	}

	public final void onPress(int key)
	{
		panel.handleKey(key);
	}

	public final void update()
	{
		panel.update();
		if (panel.isDone())
			result = panel.getResult();
		super.update();
	}
}
