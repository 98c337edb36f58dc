/*
 * Shows a recharge list over a parent screen. open loads the coin icon and layout, and onKey turns
 * the chosen entry into an action. In mode 0 the entry's detail picks the path: a link to confirm,
 * a two-field card form, a -76 server packet, or else a -91 Controller packet carrying the entry's
 * value. In mode 1 both buttons open an amount dialog whose result, handled under key 100, is sent
 * with a flag taken from the selected row. update, onFrame and paint share the selected row
 * (state), subState, mode and the layout fields that computeLayout sets before updateLayout
 * configures the viewport.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton list screen. Mode 0 lists items, and mode 1 (World.state 25) shows two fixed buttons.
 * subState 1 replaces either with the player info view.
 */
public final class ItemListScreen extends BaseScreen {
	/**
	 * Rows are cast to TextEntry in mode 0. updateLayout and update skip work while this is null,
	 * but onFrame and drawItemsList read it without a check, so it must be set before mode 0 is
	 * shown.
	 */
	Vector items;
	public static ItemListScreen instance;
	/**
	 * 0 is the item list and 1 is the two transfer buttons; loadResources sets it from
	 * World.state.
	 */
	private int mode = 0;
	/**
	 * 0 shows the list or the buttons, 1 shows the player info view. toggleView flips it and open
	 * resets it.
	 */
	private int subState = 0;
	private BaseScreen parentScreen;
	private MenuItem firstCommand;
	private MenuItem secondCommand;
	private MenuItem thirdCommand;
	/**
	 * Loaded once from the main archive and cleared on back, so the next open reloads it.
	 * drawItemsList uses its width, so it must be loaded before mode 0 is painted.
	 */
	private Image coinIcon;
	private int listX;
	private int listY;
	private int listWidth;
	private int listHeight;
	private int rowHeight;
	/**
	 * Marquee offset for the selected label, moved by onFrame between a negative bound and 1.
	 */
	int scrollOffset;
	/**
	 * -1 moves the label left and 1 moves it right.
	 */
	private int scrollDirection;
	static {
		Static.regClass(23);
		cinitclone();
	}

	public static ItemListScreen getInstance() {
		if (instance == null)
			instance = new ItemListScreen();
		return instance;
	}

	public final void open(BaseScreen parentScreen) {
		// Resources and layout come first, then the selection is reset, then onShow builds the
		// soft keys before the base class enter runs.
		this.loadResources();
		this.subState = 0;
		this.state = 0;
		this.parentScreen = parentScreen;
		this.onShow();
		super.enter();
	}

	public final void loadResources() {
		// The archive is opened only when the icon is missing, and it is disposed right after the
		// read.
		if (coinIcon == null) {
			ImageArchive.load(Strings.mainFile);
			coinIcon = ImageArchive.loadImage("coin");
			ImageArchive.dispose();
		}
		String str = null;
		if (World.state == 25) {
			mode = 1;
			str = Strings.listTitles[1];
		} else {
			str = Strings.listTitles[0];
			mode = 0;
		}
		// computeLayout runs first so setItems gets the current size. updateLayout runs last so
		// the viewport uses the final listY.
		computeLayout();
		ScrollList.getInstance().setItems(str, listWidth, listHeight, 2);
		// With the main menu open, the list is moved to 26 pixels below the soft key bar.
		if (MainMenuScreen.menuOpen)
			ScrollList.getInstance().y = 1 + (Game.softKeyHeight + 25);
		listY = ScrollList.getInstance().y;
		updateLayout();
	}

	public final void setState(int index, boolean confirmed) {
		// Confirming the row that is already selected fires the middle soft key, or the left one
		// when there is no middle. The base class then applies the index.
		if (confirmed && this.state == index) {
			if (middleItem != null)
				activate(middleItem);
			else if (leftItem != null) {
				activate(leftItem);
			}
		}
		super.setState(index, confirmed);
	}

	public final void onKey(final int keyCode) {
		// The ids come from onShow's items: 0 is back, and 1 and 2 select. 100 reads the text of
		// the dialog opened with id 100 below.
		switch (keyCode) {
			case 0:
				// Back stops viewport scrolling, returns to the parent and drops the icon.
				game.nothing.main.Game.viewport.scrolling = false;
				parentScreen.enter();
				coinIcon = null;
				return;
			case 1:
			case 2: {
				if (this.mode == 0) {
					final TextEntry textEntry = (TextEntry) items.elementAt(this.state);
					// The markers are tested in order (link, card, server), so a detail that holds
					// several of them takes the first matching path.
					if (textEntry.detail.indexOf(Strings.httpPrefix) != -1) {
						// The username marker in the link is replaced with the player's name
						// before the confirmation is shown.
						final String link = game.nothing.main.Game.textFont.replace(textEntry.detail,
								Strings.usernameSuffix, ((PlayerData) GameMidlet.player).name);
						Game.showConfirm(Strings.doYouWant, new OpenLinkAction(link));
						return;
					}
					if (textEntry.detail.indexOf("napthe:") != -1) {
						// prefix is everything up to and including the marker, and the code is
						// what remains once it is removed, e.g. 'napthe:12' leaves '12'.
						final String prefix = textEntry.detail.substring(0,
								textEntry.detail.indexOf("napthe:") + "napthe:".length());
						final String code = game.nothing.main.Game.textFont.replace(textEntry.detail, prefix, "");
						final String label = textEntry.label;
						// Two card fields use input modes 0 and 1. The OK item hands them, with
						// the code, to ValidateAndSubmitAction, and the form becomes the active
						// screen.
						final CardSlot[] fields = new CardSlot[2];
						fields[0] = new CardSlot();
						fields[1] = new CardSlot();
						fields[0].setInputMode(0);
						fields[1].setInputMode(1);
						FormPopup.getInstance().init(fields, label, Strings.cardFieldLabels,
								new MenuItem(Strings.ok, new ValidateAndSubmitAction(this, code, fields)));
						game.nothing.main.Game.activeScreen = FormPopup.getInstance();
						return;
					}
					if (textEntry.detail.indexOf("ServerNap:") != -1) {
						final String prefix = textEntry.detail.substring(0, textEntry.detail.indexOf("ServerNap:")
								+ ("ServerNap:").length());
						final String code = game.nothing.main.Game.textFont.replace(textEntry.detail, prefix, "");
						// Sends the code as a UTF string under command -76, then closes the menu.
						final PacketWriter packetWriter = ServerRequest.getInstance();
						packetWriter.openStream((byte) -76);
						packetWriter.writeUtf(code);
						packetWriter.finish();
						Game.closeMenu();
						return;
					}
					// With no marker the menu is closed first, then the entry's value goes out
					// under command -91.
					Game.closeMenu();
					PacketWriter packetWriter = Controller.getInstance();
					final String value = textEntry.value;
					packetWriter.openStream((byte) -91);
					packetWriter.writeUtf(value);
					packetWriter.finish();
					return;
				}
				// In mode 1 either command asks for an amount in a dialog with id 100.
				Game.messageDialog.show(Strings.moneyLabel, 100, 1);
				return;
			}
			case 100: {
				try {
					// An empty field returns before any wait dialog or request.
					if (game.nothing.main.Game.messageDialog.panel.getText().equals(""))
						return;
					Game.showWaiting();
					// parseInt throws on non-numeric text, and the catch then hides the wait
					// dialog shown just before.
					final int amount = Integer.parseInt(game.nothing.main.Game.messageDialog.panel.getText());
					// The flag is 1 for the first button (state 0) and 0 for the second.
					RoomSender.getInstance().sendIntByte75(amount, state == 0 ? 1 : 0);
					Game.flushInput();
					Game.closeMenu();
					return;
				} catch (Exception ex) {
					Game.hideWaitDialog();
					return;
				}
			}
		}
	}

	public final void onShow() {
		// Left selects with id 1, middle selects with id 2 and right goes back with id 0. onFrame
		// later clears left or middle to suit the mode.
		firstCommand = new MenuItem(Strings.listTitles[0], 1);
		leftItem = firstCommand;
		secondCommand = new MenuItem(Strings.select, 2);
		middleItem = secondCommand;
		thirdCommand = new MenuItem(Strings.backLabel, 0);
		rightItem = thirdCommand;
	}

	public ItemListScreen() {
		super();
		new Point3(0, 1);
		this.scrollOffset = 0;
		this.scrollDirection = -1;
	}

	public final void paint(final Graphics graphics) {
		// The backdrop is either the main menu background with a header showing balances 0 and 2,
		// or the parent's overlay.
		Game.dimScreen(graphics);
		if (MainMenuScreen.menuOpen) {
			MainMenuScreen.drawBackground(graphics);
			Draw.drawHeader(graphics, Strings.rechargeTitle.toUpperCase(),
					new StringBuffer(String.valueOf(GameMidlet.player.balances[0])).append(Strings.coin)
							.toString(),
					new StringBuffer(String.valueOf(GameMidlet.player.balances[2])).append(Strings.gold)
							.toString());
		} else if (parentScreen != null)
			parentScreen.paintOverlay(graphics);
		// While the card form is the active screen, painting stops after the backdrop.
		if (FormPopup.instance != null && game.nothing.main.Game.activeScreen == FormPopup.instance) {
			return;
		}
		// Outside the main menu the content starts below the list title row and one padding, and
		// the clip height drops the title row and two paddings.
		if (!MainMenuScreen.menuOpen) {
			ScrollList.getInstance().paint(graphics);
			graphics.translate(0, listY + ScrollList.cellHeight + Panel.padding);
			graphics.setClip(listX + 5, 0, listWidth - 10,
					ScrollList.getInstance().height - ScrollList.cellHeight - 2 * Panel.padding);
		} else {
			graphics.translate(0, listY);
			graphics.setClip(listX + 5, 0, listWidth - 10, listHeight);
		}
		if (this.subState == 1) {
			// The info view splits the height into six bands, with lines centred at
			// bandHeight/2 + k*bandHeight.
			// For height 180, title 20 and padding 4, bandHeight = 28 and lines fall at 14, 42, 70 and 98.
			final int bandHeight = (listHeight - ScrollList.cellHeight + (Panel.padding << 1)) / 6;
			Game.font.drawText(graphics,
					new StringBuffer(String.valueOf(Strings.accountLabel))
							.append(((PlayerData) GameMidlet.player).name).toString(),
					listX + listWidth / 2, bandHeight / 2, 2);
			Game.font.drawText(graphics,
					new StringBuffer(String.valueOf(Strings.incomeLabel))
							.append(GameMidlet.player.info).toString(),
					listX + listWidth / 2, bandHeight / 2 + bandHeight, 2);
			// The third line shows balance 2 with the gold suffix, and a fourth status line is
			// added unless balance 1 is -1.
			Game.font.drawText(graphics,
					new StringBuffer(String.valueOf(GameMidlet.player.balances[2]))
							.append(Strings.gold).toString(),
					listX + listWidth / 2, bandHeight / 2 + (bandHeight << 1), 2);
			if (GameMidlet.player.balances[1] != -1)
				Game.font.drawText(graphics, CityScreen.getStatusText(), listX + listWidth / 2,
						bandHeight / 2 + bandHeight * 3, 2);
		}
		else {
			// Shifts the content up by the viewport's scroll target before the rows are drawn.
			graphics.translate(0, -Viewport.scrollTarget);
			if (this.mode == 0)
				this.drawItemsList(graphics);
			else
				this.drawButtons(graphics);
		}
		if (MainMenuScreen.menuOpen) {
			MainMenuScreen.drawBackground(graphics);
		}
		super.paint(graphics);
	}

	final void updateLayout() {
		// Nothing is configured until items is set.
		if (items == null)
			return;
		final int itemCount = items.size();
		// State 25 uses a fixed two rows, e.g. rowHeight 30 gives content 60. Otherwise 5 items of
		// 30 give 150. The visible height subtracts the title row and three paddings.
		int contentHeight = itemCount * rowHeight;
		int rowCount = itemCount;
		if (World.state == 25) {
			rowCount = 2;
			contentHeight = rowHeight << 1;
		}
		Game.viewport.configure(listX, listY + (MainMenuScreen.menuOpen ? 0 : (ScrollList.cellHeight + Panel.padding)),
				listWidth, rowHeight, listWidth, contentHeight, listWidth,
				listHeight - (ScrollList.cellHeight + 2 * Panel.padding)
						- Panel.padding,
				rowCount);
	}

	final void computeLayout() {
		// In the main menu the list is 8 pixels wider than the screen and fills the height below a
		// 25-pixel band and the soft keys, plus two paddings. Otherwise it copies the main menu
		// panel size.
		if (MainMenuScreen.menuOpen) {
			listWidth = game.nothing.main.Game.screenWidth + 8;
			listHeight = game.nothing.main.Game.screenHeight - 25 - Game.softKeyHeight
					+ (Panel.padding << 1);
		} else {
			listWidth = MainMenuScreen.getInstance().panelWidth;
			listHeight = MainMenuScreen.getInstance().panelHeight;
		}
		rowHeight = BaseScreen.itemHeight;
		// Centres the list, e.g. centerX 120 and width 200 give listX 20.
		listX = game.nothing.main.Game.centerX - listWidth / 2;
	}

	/**
	 * Only the selected label is shifted by scrollOffset. Text is centred in its row, e.g.
	 * rowHeight 30 and fontHeight 12 put row 1 at 5+30+15-6 = 44.
	 */
	private void drawButtons(Graphics graphics) {
		for (int i = 0; i < 2; ++i) {
			if (!active && i == state) {
				Draw.drawSelection(graphics, listX + 3 * Panel.scale, i * rowHeight + 5,
						listWidth - 6 * Panel.scale, rowHeight);
			}
			Game.textFont.drawText(graphics, Strings.transferOptions[i],
					listX + 10 + (state == i ? scrollOffset : 0),
					5 + i * rowHeight + rowHeight / 2 - Panel.fontHeight / 2, 0);
		}
	}

	private void drawItemsList(final Graphics graphics) {
		// With a 16-pixel icon textOffset is 30, so the icon centres at listX+15 and the text
		// starts at listX+30.
		final int textOffset = 14 + this.coinIcon.getWidth();
		// The first pass draws the highlights and icons for all rows; the labels follow in a
		// second pass.
		for (int size = this.items.size(), i = 0; i < size; ++i) {
			if (i == this.state && !this.active) {
				if (MainMenuScreen.menuOpen) {
					// In the main menu a flat colour fill replaces the selection frame.
					graphics.setColor(14328855);
					graphics.fillRect(this.listX, i * this.rowHeight, this.listWidth
							- 3 * Panel.scale, this.rowHeight);
				} else
					Draw.drawSelection(graphics, this.listX + 6, i * this.rowHeight,
							this.listWidth - 6 * Panel.scale, this.rowHeight);
			}
			graphics.drawImage(this.coinIcon, this.listX + textOffset / 2,
					i * this.rowHeight + this.rowHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		for (int size = this.items.size(), j = 0; j < size; ++j) {
			final TextEntry textEntry = (TextEntry) this.items.elementAt(j);
			// The clip's y equals scrollTarget because of the earlier translate by -scrollTarget,
			// so the clip stays at the visible top. It replaces the clip set in paint and keeps
			// labels out of the icon column.
			graphics.setClip(this.listX + textOffset - 3, Viewport.scrollTarget, this.listWidth
					- textOffset - 2, this.listHeight
					- (MainMenuScreen.menuOpen ? 0
							: (ScrollList.cellHeight + 2 * Panel.padding)));
			Game.textFont.drawText(graphics, textEntry.label, this.listX + textOffset, j
					* this.rowHeight + this.rowHeight / 2 - Panel.fontHeight / 2, 0);
		}

	}

	public final void update() {
		super.update();
		if (items != null)
			moveByKeys(this.state, 1, World.state == 25 ? 2 : items.size());
		if (!MainMenuScreen.menuOpen) {
			// Outside the main menu, key states 4 or 6, or a tap on the list title row, toggle the
			// info view.
			if (Game.keyStates[4] || Game.keyStates[6])
				this.toggleView();
			if (Game.pointerPressed && Game.touchInRect(0, ScrollList.getInstance().y,
					game.nothing.main.Game.screenWidth, ScrollList.cellHeight)) {
				// Clears the press so a single tap toggles only once.
				Game.pointerPressed = false;
				this.toggleView();
			}
		}
	}

	private void toggleView() {
		String msgStr = null;
		if (this.subState == 0) {
			// Entering the info view hides the left soft key and shows title 2. Leaving it
			// restores the title of the current mode.
			this.subState = 1;
			this.leftItem = null;
			msgStr = Strings.listTitles[2];
		} else {
			if (this.mode == 1)
				msgStr = Strings.listTitles[1];
			else
				msgStr = Strings.listTitles[0];
			this.subState = 0;
		}
		ScrollList.getInstance().setLabel(msgStr, this.subState);
	}


	public final void onPress(final int n) {
	}

	public final void onFrame() {
		if (parentScreen != null)
			parentScreen.onFrame();
		int width = 0;
		if (this.mode == 0) {
			final TextEntry textEntry = (TextEntry) this.items
					.elementAt(this.state);
			width = game.nothing.main.Game.textFont.stringWidth(textEntry.label);
		} else
			width = game.nothing.main.Game.textFont
					.stringWidth(Strings.transferOptions[this.state]);
		// Labels wider than listWidth - 20 marquee one pixel per frame down to -(width -
		// (listWidth - 30)), then back up past 0. E.g. width 250 in a 200 list moves between -80
		// and 1.
		if (width > this.listWidth - 20) {
			this.scrollOffset += this.scrollDirection;
			if (this.scrollOffset <= -(width - (this.listWidth - 30)))
				this.scrollDirection = 1;
			if (this.scrollOffset > 0) {
				this.scrollDirection = -1;
			}
		} else
			this.scrollOffset = 0;
		// Soft keys are reset every frame. The list view gets left only outside state 25 and
		// middle only in state 25. The info view gets neither.
		if (this.subState == 0) {
			if (World.state != 25) {
				this.leftItem = this.firstCommand;
				this.middleItem = null;
				return;
			}
			this.leftItem = null;
			this.middleItem = this.secondCommand;
		} else {
			this.leftItem = null;
			this.middleItem = null;
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		// With the instance gone, getInstance builds a fresh screen.
		instance = null;
	}
}
