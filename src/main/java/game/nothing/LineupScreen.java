/*
 * Runs the local player's hand during a card round. onEnter takes the dealt cards, sorts them by
 * id and spreads them from the screen centre. update turns pointer drags and key presses into
 * cursor moves, reordering and selection. onFrame steps card animations, enforces the turn
 * deadline and picks the soft-key items, and paintOverlay draws seats, countdown, hand and the
 * last played set. Server events arrive through onMessage, onTurnChanged and setOverflow, which
 * replace the played set, shrink the hand and restart the deadline. A card is selected when its
 * flipped flag is set; selectedBytes and selectedHead cache that selection sorted and classified,
 * and onIdle sends it after checking it against the last played set.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Card table screen: the local hand, the last played cards, turn timers and seat labels.
public final class LineupScreen extends RoomScreen {
	/**
	 * Lazily created by getInstance and dropped by clears.
	 */
	private static LineupScreen instance;

	/**
	 * When true, onEnter sets confirmPending if it is the local player's turn and the dealt hand
	 * holds card id 0.
	 */
	public boolean	autoConfirm = true;

	/**
	 * Set by a press inside the hand's hit box and kept until the pointer is released.
	 */
	private boolean		dragging;
	/**
	 * While set, the next horizontal drag picks up the card under the cursor as dragIndex.
	 */
	private boolean		dragStarted;
	/**
	 * Cleared by onFrame when the last played card's moveStep returns 0.
	 */
	private boolean		tempShown;
	/**
	 * While set, onIdle refuses any play whose selection lacks card id 0.
	 */
	private boolean		confirmPending;

	/**
	 * Hand index of the card being moved, or -1 when none is carried.
	 */
	private int			dragIndex;
	private int			dragSlot;
	/**
	 * Card size shared by all instances, set by applySlotPositions and zeroed by clears.
	 */
	private static int	itemWidth;
	private static int	itemHeight;
	/**
	 * Vertical centre of the hand row.
	 */
	private int			baseY;
	/**
	 * Horizontal centre of the first card; later cards sit seatGap apart.
	 */
	private int			firstCardX;
	/**
	 * Cursor index into items.
	 */
	private int			exitY;

	/**
	 * The local hand as Mover objects, kept in display order.
	 */
	private Vector		items;
	/**
	 * Cards shown in the table centre by setOverflow.
	 */
	private Vector		overflowItems;
	/**
	 * The last played set, animated from its player's seat towards the centre.
	 */
	private Vector		tempItems;
	/**
	 * Sorted ids of the flipped cards in the hand.
	 */
	private byte[]		selectedBytes;
	/**
	 * Ids of the last played set; an empty array means a new play need not beat anything.
	 */
	private byte[]		tempBytes;
	/**
	 * CardRules.classifyHand of selectedBytes; -1 when the selection is not a recognised
	 * combination.
	 */
	private byte 		selectedHead;
	private byte		tempIndex;

	private MenuItem stopButton;
	private MenuItem retryButton;

	static {
		Static.regClass(78);
		// Seeds the shared random used to scatter played cards in onMessage.
		cinitclone();
	}

	{
		// Runs before the constructor body, so no card is carried or pending confirmation at
		// start.
		dragIndex = -1;
		tempShown = false;
		dragging = dragStarted = false;
		confirmPending = false;
		dragSlot = 0;
	}

	public static void cinitclone() {
		MathUtil.random.setSeed(System.currentTimeMillis());
	}

	public static LineupScreen getInstance() {
		if (instance == null) {
			instance = new LineupScreen();
			return instance;
		}
		return instance;
	}

	/**
	 * Clears all round state before the base reset; turnId -1 means it is nobody's turn.
	 */
	public void resetScreen() {
		tempItems = new Vector();
		tempIndex = -1;
		tempBytes = new byte[0];
		exitY = -1;
		selectedBytes = new byte[0];
		selectedHead = -1;
		turnId = -1;
		overflowItems = new Vector();
		super.resetScreen();
	}

	/**
	 * Sorts the Movers by ascending id in place with pairwise swaps, O(n²). Both elements are
	 * re-read each step because a swap changes what sits at i. Example: ids 5, 2, 9 become 2, 5, 9
	 * after the first outer pass; equal ids are not swapped.
	 */
	private static void sortByKey(Vector items) {
		int n = items.size();
		for (int i = 0; i < n - 1; i++) {
			for(int j = i + 1; j < n; j++){
				Mover m1 = (Mover) items.elementAt(i);
				Mover m2 = (Mover) items.elementAt(j);
				if (m1.id <= m2.id) continue;
				Object swap = items.elementAt(j);
				items.setElementAt(items.elementAt(i), j);
				items.setElementAt(swap, i);
			}
		}
	}

	/**
	 * Code 21 shows Strings.confirmSkip with 70 as its answer code; 70 passes the turn by clearing
	 * turnId and sending action 49; 20 drops a carried card. Every code still reaches the base
	 * handler.
	 */
	public void onKey(int key) {
		switch (key) {
		case 21: {
			Game.showMessage(Strings.confirmSkip, 70);
			break;
		}
		case 70: {
			turnId = -1;
			confirmPending = false;
			NetSender.getInstance().sendAction49();
			break;
		}
		case 20: {
			dragIndex = -1;
			break;
		}
		}
		
		super.onKey(key);
	}

	public LineupScreen() {
		// stopButton is the only soft key while a card is carried; retryButton is the pass key on
		// the local turn.
		stopButton = new MenuItem(Strings.cancelLabel, 20);
		retryButton = new MenuItem(Strings.passLabel, 21);
		applySlotPositions();
	}

	private void applySlotPositions() {
		// Sizes follow screen width, and a Panel.scale of 2 overrides both.
		baseY = Game.fireState - Game.topInset;
		if (Game.screenWidth < 150) {
			itemWidth = 26;
			itemHeight = 32;
		} else {
			itemWidth = 54;
			itemHeight = 72;
		}
		if (Panel.scale == 2) {
			itemWidth = 144;
			itemHeight = 194;
		}
	}

	/**
	 * Recomputes sizes after the base layout and reflows the hand with a fresh gap; tempItems is
	 * nulled, so no played set is drawn until the next play arrives.
	 */
	public void initLayout() {
		super.initLayout();
		applySlotPositions();
		if (inGame) {
			layoutItems(false);
		}
		tempItems = null;
	}

	public void refreshAll() {
		resetScreen();
		super.refreshAll();
	}

	// Toggles the selection of the card under the cursor.
	private void showTeamMenu() {
		Mover item = (Mover) items.elementAt(exitY);
		item.flipped = !item.flipped;
		selectedBytes = selectedBytesOf();
		// The combination bubble appears only for a recognised selection; setSelected does the
		// same toggle silently.
		selectedHead = CardRules.classifyHand(selectedBytes);
		if (selectedHead != -1) {
			RoomScreen.showBubble(Strings.cardCombos[selectedHead], 10, -1);
		}
		layoutItems(false);
	}

	/**
	 * Sends the current selection as a play. If confirmPending is set and the selection lacks id
	 * 0, or if a previous set exists and CardRules.beats rejects the selection, a chat line is
	 * shown and nothing is sent, so the turn stays open. After a send the local turn ends and the
	 * right soft key is hidden.
	 */
	protected void onIdle() {
		super.onIdle();
		if (confirmPending) {
			boolean found = false;
			for (int i = 0; i < selectedBytes.length; i++) {
				if (selectedBytes[i] == 0) {
					found = true;
				}
			}
			if (!found) {
				RoomScreen.showChat(GameMidlet.player.id, Strings.mustFireThreeSpades);
				return;
			}
			confirmPending = false;
		}
		if (tempBytes.length != 0) {
			boolean beats = CardRules.beats(selectedBytes, selectedHead, tempBytes, tempIndex);
			if (!beats) {
				RoomScreen.showChat(GameMidlet.player.id, Strings.notSameOrSmaller);
				return;
			}
		}
		NetSender.getInstance().sendByteArray(selectedBytes);
		turnId = -1;
		rightItem = null;
	}

	/**
	 * Sets the cursor card's selection to a given state, used by vertical drags and taps.
	 */
	private void setSelected(boolean selected) {
		Mover item = (Mover) items.elementAt(exitY);
		item.flipped = selected;
		selectedBytes = selectedBytesOf();
		selectedHead = CardRules.classifyHand(selectedBytes);
		layoutItems(false);
	}

	/**
	 * With no carried card the cursor wraps: 5 cards, exitY 4, dir +1 gives 0. With a carried card
	 * it swaps places with its neighbour, does not wrap at either end, and the cursor follows it;
	 * positions snap at once.
	 */
	private void placePlayer(int dir) {
		if (dragIndex == -1) {
			exitY += dir;
			if (exitY >= items.size()) {
				exitY = 0;
			}
			if (exitY < 0) {
				exitY = items.size() - 1;
			}
		} else {
			if (dragIndex + dir >= 0 && dragIndex + dir < items.size()) {
				Mover item = (Mover) items.elementAt(dragIndex + dir);
				items.setElementAt(items.elementAt(dragIndex), dragIndex + dir);
				items.setElementAt(item, dragIndex);
				dragIndex += dir;
				exitY = dragIndex;
			}
			layoutItems(true);
		}
	}

	public void update() {
		super.update();
		if (inGame) {
			int n = items.size();
			if (items != null && n > 0) {
				// Hit box runs from the left edge of the first card to the right edge of the last.
				// Example: firstCardX 40, width 54, gap 20, 5 cards gives x 13 and width 134.
				if (Game.pointerPressed
						&& Game.touchInRect(firstCardX - itemWidth / 2, baseY - itemHeight / 2 - 30, seatGap * (n - 1) + itemWidth, itemHeight + 15)) {
					// Consumes the press so it is handled only once.
					dragging = true;
					Game.pointerPressed = false;
					// Slot from the press offset divided by the gap: left edge 13, gap 20, press
					// at x 75 gives 62 / 20 = 3.
					dragSlot = (Game.pressX - (firstCardX - itemWidth / 2)) / seatGap;
					// The last card shows its whole width, wider than a gap, so a press on its
					// right part still picks it.
					if (dragSlot >= n)
						dragSlot = n - 1;
					dragStarted = true;
					exitY = dragSlot;
				}
				if (dragging) {
					int ddx = Game.dragDeltaX();
					int ddy = Game.dragDeltaY();
					if (Game.pointerDown) {
						// A vertical drag beyond 10 pixels sets the selection: positive dy
						// selects, negative clears.
						if (ddy > 10) {
							setSelected(true);
						} else if (ddy < -10) {
							setSelected(false);
						} else if (MathUtil.abs(ddx) > 10) {
							// The first horizontal move past 10 pixels picks up the cursor card.
							if (dragStarted) {
								dragIndex = exitY;
							}
							dragStarted = false;
							// Slot under the current pointer position, with the same arithmetic as
							// the press.
							int slot = (Game.pointerX - (firstCardX - itemWidth / 2)) / seatGap;
							if (exitY != slot) {
								// While carrying a card, it moves one slot per frame towards the
								// pointer and the method returns, so a long drag takes several
								// frames.
								if (dragIndex != -1) {
									if (slot < dragIndex)
										placePlayer(-1);
									else if (slot > dragIndex) {
										placePlayer(1);
									}
									exitY = dragIndex;
									dragStarted = true;
									return;
								}
								dragStarted = false;
							}
							// Without a carried card the cursor just follows the pointer, clamped
							// to 0 .. size - 1.
							exitY = slot;
							if (exitY < 0) {
								exitY = 0;
							}
							if (exitY >= items.size())
								exitY = items.size() - 1;
							layoutItems(true);
						}
					}
					if (Game.pointerReleased) {
						dragging = false;
						dragIndex = -1;
						// A release within 10 pixels on both axes counts as a tap and toggles the
						// cursor card.
						if (MathUtil.abs(ddx) <= 10 && MathUtil.abs(ddy) <= 10)
							setSelected(!((Mover) items.elementAt(exitY)).flipped);
					}
				}
			}
			// Keys 6 and 4 step the cursor, or the carried card, by one slot.
			if (Game.isKeyPressed(6)) {
				placePlayer(1);
			} else if (Game.isKeyPressed(4)) {
				placePlayer(-1);
			}
			// Key 2 first drops a carried card; otherwise it toggles the cursor card.
			if (Game.isKeyPressed(2)) {
				if (dragIndex != -1) {
					dragIndex = -1;
					layoutItems(true);
					return;
				}
				showTeamMenu();
				layoutItems(true);
			}
			// Key 8 deselects a selected cursor card, or else picks up the cursor card for moving.
			if (Game.isKeyPressed(8)) {
				Mover item = (Mover) items.elementAt(exitY);
				if (item.flipped) {
					showTeamMenu();
					layoutItems(true);
					return;
				}
				dragIndex = exitY;
				layoutItems(true);
			}
		}
	}

	public void onFrame() {
		super.onFrame();
		if (inGame && items != null && items.size() > 0) {
			// Steps cards from last to first and stops at the first one whose moveStep returns 1,
			// so earlier cards wait their turn; a return of -1 hides the card.
			for (int i = items.size() - 1; i >= 0; i--) {
				Mover item = (Mover) items.elementAt(i);
				int state = item.moveStep();
				if (state == 1) {
					break;
				}
				if (state == -1) {
					item.visible = false;
				}
			}
		}
		// currentMillis is refreshed only while a deadline is set. On expiry during the local turn
		// a pass (action 49) is sent; the deadline is cleared either way, so this fires once.
		if (RoomScreen.deadlineMillis != 0L && (RoomScreen.currentMillis = System.currentTimeMillis()) > RoomScreen.deadlineMillis) {
			if (turnId == GameMidlet.player.id) {
				NetSender.getInstance().sendAction49();
				turnId = -1;
			}
			RoomScreen.deadlineMillis = 0L;
		}
		if (!inGame && !isLoading) {
			updateOwnerMenu();
			rightItem = null;
			return;
		}
		// While a card is carried, only stopButton is offered.
		if (dragIndex != -1) {
			leftItem = null;
			rightItem = null;
			middleItem = stopButton;
			return;
		}
		if (isStarting) {
			leftItem = null;
			middleItem = RoomScreen.spectatorMenu;
			rightItem = null;
		} else if (turnId == GameMidlet.player.id) {
			rightItem = retryButton;
			if (selectedBytesOf().length > 0) {
				if (selectedHead != -1) {
					middleItem = RoomScreen.fightMenu;
				} else {
					middleItem = null;
				}
			} else {
				middleItem = null;
			}
		} else {
			rightItem = null;
			middleItem = null;
		}
		// The played set keeps animating until its last card's moveStep reports 0.
		if (tempItems != null && tempShown) {
			for (int i = 0; i < tempItems.size(); i++) {
				Mover item = (Mover) tempItems.elementAt(i);
				if (item != null) {
					int state = item.moveStep();
					if (i == tempItems.size() - 1 && state == 0) {
						tempShown = false;
					}
				}
			}
		}
	}

	/**
	 * With instant false the gap and first position are recomputed and cards glide there; with
	 * instant true the previous gap is reused and cards snap. Example, width 240, 10 cards, no alt
	 * layout: gap 180 / 10 + 1 = 19 capped to 12, firstCardX = (240 - (120 + 42)) >> 1 + 27 = 66.
	 */
	private void layoutItems(boolean instant) {
		if (items.size() > 0 && !instant) {
			int widthBy = 12;
			if (Game.useAltLayout) {
				widthBy = (Game.screenWidth - itemWidth / 2) / items.size();
				// Caps the alt gap at two thirds of a card: width 54 gives 18 << 1 = 36.
				if (widthBy > itemWidth / 3 << 1) {
					widthBy = itemWidth / 3 << 1;
				}
			}
			seatGap = (Game.screenWidth - 60) / items.size() + 1;
			if (seatGap > widthBy) {
				seatGap = widthBy;
			}
			// The gap never drops below 9 pixels in the normal layout.
			if (seatGap < 9) {
				seatGap = 9;
			}
			// The alt layout uses its own gap directly, ignoring both clamps above.
			if (Game.useAltLayout) {
				seatGap = widthBy;
			}
			firstCardX = (Game.screenWidth - (seatGap * items.size() + (itemWidth - seatGap)) >> 1) + itemWidth / 2;
			// Keeps the first card from crossing the left edge when the row is wider than the
			// screen.
			if (firstCardX < itemWidth / 2) {
				firstCardX = itemWidth / 2;
			}
		}
		int len = items.size();
		int idx = firstCardX;
		for (int i = 0; i < len; i++) {
			Mover item = (Mover) items.elementAt(i);
			int ly = 0;
			// Selected cards are raised by 8 pixels per screen mode step.
			if (item.flipped) {
				ly = -8 * (Game.screenMode + 1);
			}
			int cidx = idx;
			int cidy = baseY + ly;
			item.targetX = cidx;
			item.targetY = cidy;
			// Speed is the distance to the target before the carried-card offset is added.
			item.speed = MathUtil.distance(item.currentX, item.currentY, item.targetX, item.targetY);
			// The carried card is lowered so it stands apart from the row.
			if (i == dragIndex && !Game.useAltLayout) {
				item.targetY += 8 * (Game.screenMode + 1);
			}
			idx += seatGap;
			if (instant) {
				item.currentX = item.targetX;
				item.currentY = item.targetY;
			}
		}
	}

	public void paint(Graphics g) {
		paintOverlay(g);
		super.paint(g);
	}

	/**
	 * Seats use Panel.scale outside a round and scale 1 inside; during a round the local player's
	 * body is skipped, but head and badge are still drawn.
	 */
	public void paintPlayers(Graphics g) {
		int rz = Panel.scale;
		if (inGame || isLoading) {
			rz = 1;
		}
		for (int i = 0; i < game.nothing.RoomScreen.maxPlayers; i++) {
			MapUnit p = (MapUnit) game.nothing.RoomScreen.players.elementAt(i);
			if (p.id == -1) {
				continue;
			}
			if (p.id != GameMidlet.player.id || !inGame) {
				p.paintAt(g, p.x * rz, p.y * rz, false);
			}
			p.paintHead(g, p.x * rz, p.y * rz);
			// The badge sits 50 units above the seat, plus 10 pixels per scale step above 1.
			RoomScreen.paintBadge(g, p.x * rz, (p.y - 50) * rz - 10 * (rz - 1), p);
		}
	}

	public void paintOverlay(Graphics g) {
		super.paintOverlay(g);
		if (inGame || isLoading) {
			// Whenever tempShown is false, the played set is also drawn into the shared screen
			// buffer and tempShown is set again.
			if (tempItems != null && tempItems.size() != 0) {
				paintTempItems(g);
				if (!tempShown) {
					paintTempItems(BaseScreen.screenBuffer.getGraphics());
					tempShown = true;
				}
			}
		}
		paintPlayers(g);
		if (inGame || isLoading) {
			// Labels are offset by seat layout: 2 is raised by 100, 1 moves left and 3 moves right
			// by 10; names appear only on screens wider than 160.
			for (int i = 0; i < 4; i++) {
				MapUnit currentPlayer = (MapUnit) game.nothing.RoomScreen.players.elementAt(i);
				if (currentPlayer.id != -1) {
					int baseShiftY = 0;
					int displayLayout = 0;
					if (game.nothing.RoomScreen.slotLayout[i] == 2) {
						baseShiftY = -100;
					}
					if (game.nothing.RoomScreen.slotLayout[i] == 1) {
						displayLayout = -10;
					} else if (game.nothing.RoomScreen.slotLayout[i] == 3) {
						displayLayout = 10;
					}
					if (Game.screenWidth > 160) {
						Game.boldFont.drawText(g, currentPlayer.label,
								RoomScreen.slotPositions[game.nothing.RoomScreen.slotLayout[i]].x + displayLayout,
								RoomScreen.slotPositions[game.nothing.RoomScreen.slotLayout[i]].y + 5 + baseShiftY,
								RoomScreen.slotPositions[game.nothing.RoomScreen.slotLayout[i]].z);
					}
					if (currentPlayer.id == turnId) {
						if (middleItem != RoomScreen.spectatorMenu) {
							String countdown = "";
							if (RoomScreen.deadlineMillis != 0L) {
								// Seconds left come from a negative difference: 12,400 ms before
								// the deadline gives -12, shown as 12. With no deadline the box is
								// empty.
								long diff = RoomScreen.currentMillis - RoomScreen.deadlineMillis;
								diff /= 1000L;
								countdown = (new StringBuffer(String.valueOf(countdown))).append(-diff).toString();
							}
							int iconX = RoomScreen.slotPositions[game.nothing.RoomScreen.slotLayout[i]].x;
							int iconY = RoomScreen.slotPositions[game.nothing.RoomScreen.slotLayout[i]].y + 13 * Panel.scale;
							// For layout 2 the timer box sits just above the hand row.
							if (game.nothing.RoomScreen.slotLayout[i] == 2) {
								iconY = baseY - itemHeight / 2 - 20 * Panel.scale;
							}
							ScrollList.fillBox(iconX - 10 * Panel.scale, iconY, 20 * Panel.scale, Panel.fontHeight, 0xFFFCAD, g);
							g.setColor(0x051300);
							g.drawRect(iconX - 10 * Panel.scale, iconY, 20 * Panel.scale, Panel.fontHeight);
							Game.smallFont.drawText(g, countdown, iconX, iconY + 1, 2);
						}
					}
				}
			}
		}
		if (inGame) {
			paintLineup(g);
		}
		if (inGame || isLoading) {
			paintQueue(g);
		}
		RoomScreen.paintBubbles(g);
		Game.drawBackground(g);
	}

	private void paintLineup(Graphics g) {
		if (!inGame || items == null || items.size() <= 0)
			return;
		int size = items.size();
		int markerX = 0;
		int markerY = 0;
		for (int i = 0; i < size; i++) {
			Mover item = (Mover) items.elementAt(i);
			// while a card is still being dealt only its back is drawn
			Mover draw = new Mover((byte) -1, false);
			draw.currentX = item.currentX;
			draw.currentY = item.currentY;
			// Once onFrame has hidden a card, its real Mover replaces the placeholder.
			if (!item.visible) {
				draw = (Mover) items.elementAt(i);
			}
			// On narrow screens every card is drawn small. Otherwise the last card, the carried
			// card, its left neighbour and selected cards are drawn in full, and the rest as
			// overlapped or moving strips.
			if (Game.screenWidth < 150) {
				Draw.drawMover(g, draw, false);
			} else if (i != size - 1 && i != dragIndex && !item.flipped && i != dragIndex - 1 && (draw == null || !draw.flipped)) {
				if (seatGap <= 14 && draw.currentX == draw.targetX && draw.currentY == draw.targetY) {
					Draw.drawOverlapped(g, draw);
				} else {
					Draw.drawMoving(g, draw);
				}
			} else {
				draw.render(g);
			}
			if (i == exitY) {
				// The cursor marker bobs 2 pixels, changing every 5 frames.
				markerY = draw.currentY - itemHeight / 2 - 2 + (Game.frameCounter % 10 > 4 ? 2 : 0);
				markerX = draw.currentX - itemWidth / 2 + 5 * Panel.scale;
			}
			// Drag arrows show on 3 of every 10 frames, at scale 1 only.
			if (i == dragIndex && Game.frameCounter % 10 > 6 && Panel.scale == 1) {
				ScrollList.bigSprites.drawFrame(0, item.currentX - 40, item.currentY - 30, 0, g);
				ScrollList.bigSprites.drawFrame(0, item.currentX - 10, item.currentY - 30, 3, g);
			}
		}
		// Drawn once after the loop, at the position recorded for the cursor card.
		BoardScreen.getInstance().upButton.drawFrame(0, markerX, markerY, 0, 33, g);
	}
	
	/**
	 * Centre cards are repositioned on every paint. The gap is min(12, (width - 60) / size + 1):
	 * width 240 with 20 cards gives 10.
	 */
	private void paintQueue(Graphics g) {
		if (overflowItems == null || overflowItems.size() == 0)
			return;
		int size = overflowItems.size();
		int itemDelta = 12;
		if ((itemDelta = (Game.screenWidth - 60) / size + 1) > 12) {
			itemDelta = 12;
		}
		int ldx = Game.centerX - (itemDelta * size >> 1) + 6;
		int ldy = (Game.screenHeight + Game.topInset) / 2;
		for (int i = 0; i < size; i++) {
			Mover item = (Mover) overflowItems.elementAt(i);
			item.currentX = ldx;
			item.currentY = ldy;
			ldx += itemDelta * Panel.scale;
			if (Game.screenWidth < 150) {
				Draw.drawMover(g, item, false);
			} else if (i == size - 1) {
				item.render(g);
			} else {
				Draw.drawOverlapped(g, item);
			}
		}
	}
	
	/**
	 * Positions are left alone here because the Movers' own animation moves them.
	 */
	private void paintTempItems(Graphics g) {
		int size = tempItems.size();
		for (int i = 0; i < size; i++) {
			Mover item = (Mover) tempItems.elementAt(i);
			if (Game.screenWidth < 150) {
				Draw.drawMover(g, item, false);
			} else if (i == size - 1) {
				item.render(g);
			} else {
				Draw.drawOverlapped(g, item);
			}
		}
	}

	/**
	 * Starts a round with the dealt hand for the player whose turn it is. The sort runs before
	 * positioning; every card starts at the screen centre, so the closing layoutItems(false) makes
	 * them fly out to their slots. The deadline is now plus seconds, and the cursor starts at
	 * index 2.
	 */
	public void onEnter(int id, byte seconds, Vector data) {
		BaseScreen.buildBuffer();
		applySlotPositions();
		super.onLayout(id, seconds);
		inGame = true;
		confirmPending = false;
		if (autoConfirm && id == GameMidlet.player.id) {
			for (int i = 0; i < data.size(); i++) {
				Mover item = (Mover) data.elementAt(i);
				if (item.id == 0) {
					confirmPending = true;
					break;
				}
			}
		}
		overflowItems = null;
		tempItems = new Vector();
		tempIndex = -1;
		tempBytes = new byte[0];
		isStarting = false;
		items = data;
		sortByKey(data);
		for (int i = 0; i < items.size(); i++) {
			Mover item = (Mover) items.elementAt(i);
			item.currentX = Game.centerX;
			item.currentY = (Game.screenHeight + Game.topInset) / 2;
			item.visible = true;
		}
		for (int i = 0; i < game.nothing.RoomScreen.maxPlayers; i++) {
			game.nothing.RoomScreen.players.elementAt(i);
		}
		RoomScreen.turnSeconds = seconds;
		RoomScreen.deadlineMillis = System.currentTimeMillis() + seconds * 1000;
		if (id == GameMidlet.player.id) {
			rightItem = retryButton;
		}
		PlayerData blamePlayer = RoomScreen.findPlayer(id);
		RoomScreen.showBubble(blamePlayer.name + Strings.turnSuffix, 20, blamePlayer.id);
		tempIndex = -1;
		tempBytes = new byte[0];
		exitY = 2;
		turnId = id;
		resetPlayers();
		layoutItems(false);
	}

	/**
	 * Shows a play by player layout (-1 for none), removes it from the local hand if it was ours,
	 * then hands the turn to turn.
	 */
	public void onMessage(int layout, byte[] bytes, int turn) {
		int y = 0;
		int x = 0;
		confirmPending = false;
		if (layout != -1) {
			int layoutIdx = RoomScreen.indexOfPlayer(layout);
			int rot = game.nothing.RoomScreen.slotLayout[layoutIdx];
			byte[] msgBytes = bytes;
			// Start point by seat layout: 0 above the screen centre, 1 off the left edge, 3 off
			// the right edge, and 2 at the bottom or at the lowest-indexed hand card whose id is
			// among the played ids.
			switch (rot) {
			case 0:
				x = Game.centerX;
				y = -27;
				break;
			case 1:
				x = -10;
				y = (Game.screenHeight + Game.topInset) / 2 - 20;
				break;
			case 2:
				x = Game.centerX;
				y = Game.screenHeight + Game.topInset - 20;
				for (int i = items.size() - 1; i >= 0; i--) {
					Mover item = (Mover) items.elementAt(i);
					for (int byte_il = 0; byte_il < msgBytes.length; byte_il++) {
						if (item.id != msgBytes[byte_il])
							continue;
						x = item.currentX;
						y = item.currentY;
						break;
					}
				}
				break;
			case 3:
				x = Game.screenWidth + 10;
				y = (Game.screenHeight + Game.topInset) / 2 - 20;
				break;
			default:
				break;
			}
			// The landing spot is jittered by up to 19 pixels across and 24 down.
			int idx = Game.centerX + MathUtil.random.nextInt(20);
			int idy = Game.centerY - 20 * Panel.scale + MathUtil.random.nextInt(25);
			if (Game.screenWidth < 150) {
				idy += 20;
			}
			int size = msgBytes.length;
			int widthBy = 12;
			// Targets run left to right: width 240 and 3 cards give gap 12 and rx 24, so cards
			// land at idx - 24, idx - 12 and idx at scale 1.
			if ((widthBy = (Game.screenWidth - 60) / size + 1) > 12) {
				widthBy = 12;
			}
			int rx = (widthBy * size >> 1) + 6;
			tempShown = true;
			tempItems = new Vector();
			tempBytes = msgBytes;
			for (int i = 0; i < size; i++) {
				Mover item = new Mover(msgBytes[i]);
				item.currentX = x + i * seatGap;
				item.currentY = y;
				item.targetX = idx - rx;
				item.targetY = idy;
				rx -= widthBy * Panel.scale;
				tempItems.addElement(item);
			}
			tempIndex = CardRules.classifyHand(tempBytes);
		}
		// Our own play leaves the hand, and the cursor resets to the first card.
		if (layout == GameMidlet.player.id) {
			removeBytes(bytes);
			exitY = 0;
			layoutItems(false);
		}
		turnId = turn;
		// Pass is offered when nothing is selected, otherwise the play menu.
		if (turnId == GameMidlet.player.id) {
			if (selectedBytesOf().length == 0) {
				rightItem = retryButton;
			} else {
				rightItem = RoomScreen.fightMenu;
			}
		} else {
			rightItem = null;
		}
		// A turn length of 0 falls back to 30 seconds before the deadline is restarted.
		if (RoomScreen.turnSeconds == 0) {
			RoomScreen.turnSeconds = 30;
		}
		RoomScreen.deadlineMillis = System.currentTimeMillis() + RoomScreen.turnSeconds * 1000;
	}

	/**
	 * Shows a pass by layout, or Strings.firstTurn when that player's name is empty. With reset
	 * the played set is cleared, so onIdle skips the beats check for the next play.
	 */
	public void onTurnChanged(int layout, int turn, boolean reset) {
		if (reset) {
			BaseScreen.buildBuffer();
		}
		PlayerData player = RoomScreen.findPlayer(layout);
		String text = null;
		if (player.name.equals("")) {
			text = Strings.firstTurn;
		} else {
			text = Strings.passLabel;
		}
		RoomScreen.showBubble(text, 60, player.id);
		turnId = turn;
		if (reset) {
			tempItems = new Vector();
			tempIndex = -1;
			tempBytes = new byte[0];
		}
		if (turnId == GameMidlet.player.id) {
			if (selectedBytesOf().length == 0) {
				rightItem = retryButton;
			} else {
				rightItem = RoomScreen.fightMenu;
			}
		} else {
			rightItem = null;
		}
		RoomScreen.deadlineMillis = System.currentTimeMillis() + RoomScreen.turnSeconds * 1000;
	}

	/**
	 * Shows the given cards sorted in the centre; when layout matches a known player's id and a
	 * hand exists, the local hand is emptied.
	 */
	public void setOverflow(int layout, byte[] data) {
		PlayerData player = RoomScreen.findPlayer(layout);
		CardRules.sortCards(data);
		overflowItems = new Vector();
		for (int i = 0; i < data.length; i++) {
			Mover item = new Mover(data[i]);
			overflowItems.addElement(item);
		}
		if (player == null || player.id != layout || items == null) {
			return;
		}
		items.removeAllElements();
	}

	/**
	 * Disables the player, adds card_damage to experience clamped at 0 (5 plus -8 gives 0) and
	 * card_health to value, mirroring value to the local player; the chat shows rank s + 1 even
	 * when no player is found.
	 */
	public static void applyEffect(int id, byte s, int card_health, int card_damage) {
		MapUnit p = RoomScreen.findPlayer(id);
		if (p != null) {
			p.enabled = false;
			int e = p.experience + card_damage;
			if (e < 0) {
				e = 0;
			}
			p.setExperience(e);
			p.setValue(p.getValue() + card_health);
			if (p.id == GameMidlet.player.id) {
				GameMidlet.player.setValue(p.getValue());
			}
		}
		RoomScreen.showChat(id, (new StringBuffer(String.valueOf(Strings.rankPrefix))).append(s + 1).toString());
	}

	/**
	 * Makes onFrame offer only the spectator menu.
	 */
	public static void setStarting() {
		isStarting = true;
	}

	/**
	 * Shows the text as the local player's bubble and marks it as the local turn.
	 */
	public void sendChat(String text) {
		RoomScreen.showBubble(text, 100, GameMidlet.player.id);
		turnId = GameMidlet.player.id;
	}

	/**
	 * Clearing inGame makes update, onFrame and paint skip the hand.
	 */
	public static void exitGame() {
		BaseScreen.buildBuffer();
		inGame = false;
	}

	/**
	 * Walks backwards so removing an element does not shift the ones still to be checked.
	 */
	private void removeBytes(byte[] bytes) {
		int len = items.size();
		for (int i = len - 1; i >= 0; i--) {
			Mover item = (Mover) items.elementAt(i);
			for (int j = 0; j < bytes.length; j++) {
				if (item.id != bytes[j])
					continue;
				items.removeElementAt(i);
			}
		}
	}

	/**
	 * Collects the ids of flipped cards and sorts them with CardRules.sortCards; returns an empty
	 * array when nothing is selected.
	 */
	private byte[] selectedBytesOf() {
		Vector vector = new Vector();
		for (int i = 0, len = items.size(); i < len; i++) {
			Mover item = (Mover) items.elementAt(i);
			if (item.flipped) {
				vector.addElement(item);
			}
		}
		byte[] bytes = new byte[vector.size()];
		for (int i = 0; i < bytes.length; i++) {
			Mover item = (Mover) vector.elementAt(i);
			bytes[i] = item.id;
		}
		CardRules.sortCards(bytes);
		return bytes;
	}

	/**
	 * The next getInstance builds a fresh screen, whose constructor recomputes the card size.
	 */
	public static void clears() {
		instance = null;
		itemWidth = 0;
		itemHeight = 0;
	}

}
