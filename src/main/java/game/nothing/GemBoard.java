/*
 * Runs an 8x8 gem-swapping board for a two-seat, turn-based match that is driven partly by local
 * input and partly by server messages. startLevel fills the grid from a server byte grid, and
 * onFrame drops the tiles into place. Once they settle, the seat that owns the turn is offered
 * select and pass menu items if any move exists. Keys or drags pick two neighbouring cells;
 * resetRound swaps them, and onFrame either reports the pair to the server or swaps it back.
 * applyMatch clears the cells the server names, spawns particles, collapses the columns and tweens
 * each seat's bars. The tiles, cursor, swapTarget, swapping and animating fields are shared by all
 * of these, and swapping and animating gate every input path.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Used as a singleton: getInstance builds it lazily and clears drops it, so the next call builds a
 * fresh board and reloads its sprites.
 */
public final class GemBoard extends RoomScreen {

	// 8x8 grid of tiles; a tile's depth is its gem kind.
	private Button[][] tiles = new Button[8][8];
	int offsetX;       // screen x offset for board centering
	int offsetY;       // screen y offset of the board
	/**
	 * Set to 24 * Panel.scale on screens wider than 250 px, otherwise 16. The board spans tileSize
	 * << 3 pixels in each direction.
	 */
	int tileSize;         // current tile dimension

	// Swap state
	// cursor = index of tile under touch/crosshair.
	// swapTarget = tile selected for swapping (-1 = none).
	// When a swap completes without a match, the pair reverses positions.
	int swapTarget;
	private int comboStep = -1;

	// Player slot screen X positions (player left, enemy right)
	private int playerSlotX, enemySlotX;

	// Turn timer: -1 = inactive, >=0 = countdown frames, -2 = returning to slot
	private byte turnTimer = -1;

	/**
	 * Particle Buttons of three sorts. Those with state >= 1 are one-frame flashes. Those with
	 * visible set are sparks that fall under gravity. The rest home in on colX/rowY.
	 */
	private Vector effects = new Vector();
	/**
	 * Stays true from resetRound until both swapped tiles have slid back into their cells in
	 * onFrame. While it is set, the select key, drags and cursor keys are ignored.
	 */
	boolean swapping = false;

	// Tiles are still dropping into place
	private boolean animating = false;

	// Menu items shown during the board interaction phase.
	MenuItem waitState, resetState;

	/**
	 * Particle frames, each 11 * Panel.scale square, loaded in the constructor and drawn by
	 * paintEffects.
	 */
	private SpriteSheet gemSprites;
	/**
	 * Size of one gem cell in the gem image. A tile's kind times gemSize gives the source row in
	 * paintOverlay.
	 */
	private byte gemSize;

	/**
	 * Cell index from 0 to 63, equal to row * 8 + column, so / 8 gives the row and % 8 the column.
	 */
	int cursor = 0;

	/**
	 * Reset to -1 at level start and in refreshAll. When a unit finishes returning to its slot, a
	 * unit with this id gets state 10 and held item 10; any other unit gets state 0.
	 */
	public int lastPlayer = -1;

	boolean moved = false;
	/**
	 * Gives a 30-frame turn timer instead of 20 and selects the other turn badge. It is cleared
	 * once a unit is back in its slot.
	 */
	public boolean bonus = false;
	/**
	 * True only after startLevel when the local player owns the turn. It makes the first settle of
	 * the board offer the menu (or send action 24 when no move exists) and is then cleared.
	 */
	boolean playerTurn = false;

	/**
	 * Key 20 is the select command and key 21 the pass command, matching the MenuItems built in
	 * the constructor. Selecting only takes effect on the local player's own turn, with the select
	 * menu up and the board idle. Otherwise the same key cancels the pending selection. The key is
	 * then handed on to RoomScreen.
	 */
	public final void onKey(int k) {
		if (k == 20 && !swapping) {
			// Select the tile under the cursor, or cancel a pending selection
			if (swapTarget == -1 && this.middleItem == waitState && targetId == GameMidlet.player.id && !animating) {
				swapTarget = cursor;
			} else {
				swapTarget = -1;
			}
		}

		if (k == 21) {
			applySlotPositions();
		}

		super.onKey(k);
	}

	/**
	 * Ends the local turn: sends a message with header 49, then clears targetId and hides the menu
	 * so input stops. An IOException from the header is only printed, and finish still runs.
	 */
	private void applySlotPositions() {
		NetSender n = NetSender.getInstance();
		try {
			n.writeHeader((byte) 49);
		} catch (IOException e) {
			e.printStackTrace();
		}
		n.finish();
		targetId = -1;
		this.middleItem = RoomScreen.emptyMenu;
		this.rightItem = null;
	}

	public static GemBoard instance;

	public static GemBoard getInstance() {
		if (instance == null) {
			instance = new GemBoard();
		}
		return instance;
	}

	/**
	 * Example: with scale 2 on a 480 px-wide screen, tileSize is 48, the board is 384 px wide and
	 * offsetX is (480 - 384) / 2 = 48.
	 */
	public final void initLayout() {
		super.initLayout();
		if (Game.screenWidth > 250) {
			tileSize = 24 * (Panel.scale);
			// gemSize is a byte, so 24 * Panel.scale must stay at or below 127.
			gemSize = (byte) (24 * Panel.scale);
		} else {
			tileSize = 16;
			gemSize = 16;
		}

		// Health and stamina bar width, also used for slot spacing in resetPlayers and for
		// particle targets.
		barWidth = 40 * (Panel.scale);
		// Keeps the current offsetX while a turn timer is running during a game. It is only
		// recomputed when the board is idle or out of game.
		if (turnTimer == -1 || !inGame) {
			offsetX = (Game.screenWidth - (tileSize << 3)) / 2;
		}
		// Half a tile plus 2 pixels of top margin, which leaves room for the cursor clip border;
		// screens under 160 px high use no margin.
		this.offsetY = (tileSize / 2) + 2;
		if (Game.screenHeight < 160) {
			this.offsetY = 0;
		}
	}

	/**
	 * name becomes the id of the seat that owns the turn and textId the turn length in seconds.
	 * initLayout must run before resetPlayers because the slot positions read offsetX, tileSize
	 * and barWidth. swapTarget is cleared before fillBoard starts the drop animation.
	 */
	public final void startLevel(int name, int textId, byte[][] grid) {
		BaseScreen.buildBuffer();
		super.onLayout(name, textId);
		moved = false;
		this.targetId = name;
		turnSeconds = textId;
		this.middleItem = null;
		this.rightItem = null;
		lastPlayer = -1;

		// Example: turnSeconds 15 sets the deadline 15000 ms ahead. onFrame compares currentMillis
		// against it.
		deadlineMillis = System.currentTimeMillis() + (turnSeconds * 1000);

		if (GameMidlet.player.id == targetId) {
			playerTurn = true;
		}

		initLayout();

		resetPlayers();
		inGame = true;
		swapTarget = -1;
		this.fillBoard(grid);
		Game.hideWaitDialog();
	}

	/**
	 * Places every occupied seat (id != -1) on a common baseline near the bottom of the screen.
	 * The local player goes in the left slot facing right and the other seat in the right slot
	 * facing left. Only the non-local units are added to World.
	 */
	public final void resetPlayers() {
		BoardCamera.getInstance().reset();
		int sx = this.offsetX;
		int space = this.tileSize << 3;
		// Narrow screens lay the slots out over screen height minus 50, starting from 25, instead
		// of over the board width.
		if (Game.screenWidth < 250) {
			space = Game.screenHeight - 50;
			sx = 25;
		}
		for (int i = 0; i < maxPlayers; i++) {
			MapUnit p = (MapUnit) players.elementAt(i);
			if (p.id != -1) {
				if (p.id != GameMidlet.player.id) {
					World.addUnit(p);
				}
				p.targetY = p.y = Game.screenHeight - Game.softKeyHeight - (Panel.marginTop / 2);
				// The assignment to sx happens only when the unit sits above the bottom of the
				// board. Example: offsetX 48, barWidth 80, scale 2 gives 48 - 80 - 30 = -62, which
				// is clamped to 0.
				if (p.y < (this.tileSize << 3) && (sx = (this.offsetX - barWidth) - (15 * Panel.scale)) < 0) {
					sx = 0;
				}
				if (Game.screenHeight < 160) {
					p.targetY = p.y = Game.screenHeight - 10;
				}

				if (p.id == GameMidlet.player.id) {
					// With sx 0, scale 2 and barWidth 80, the local slot is at 0 + 30 + 80 = 110.
					playerSlotX = (sx + (15 * Panel.scale) + barWidth);
					p.targetX = p.x = playerSlotX;
					p.savedDirection = 0;
					p.facing = 0;
				} else {
					enemySlotX = ((sx + space) - (15 * Panel.scale) - barWidth);
					p.targetX = p.x = enemySlotX;
					p.savedDirection = PlayerData.FACING_LEFT;
					p.facing = PlayerData.FACING_LEFT;
				}
				p.offsetY = 0;
				p.setPhase((byte) 0);
				p.joinState(p.state);
			}
		}
	}

	/// Populate the 8x8 grid with new tiles.
	/// Each tile starts above the board and falls into its row.
	final void fillBoard(byte[][] grid) {
		int delay = 0;
		animating = true;
		for (int r = 7; r >= 0; r--) {
			// delay restarts at 20 on each row and drops by one per column, so column 7 starts
			// with radius -20 and column 0 with -13. Since onFrame adds radius to y and then
			// radius += 2, a more negative start gives a longer toss.
			delay = 20;
			for (int c = 7; c >= 0; c--) {
				this.tiles[r][c] = new Button(c * tileSize, r * tileSize, (grid[r][c]));
				// frames stores the resting y (row * tileSize), which the fall loop in onFrame
				// clamps to.
				this.tiles[r][c].frames = (this.tiles[r][c].y);
				this.tiles[r][c].radius = (-(delay));
				delay--;
				this.tiles[r][c].visible = true;
				// Tiles start above the board at -(c * tileSize + 24), so columns further right
				// start higher; visible = true marks the tile as still falling.
				this.tiles[r][c].y = (-((c * tileSize) + 24));
			}
		}
	}

	/**
	 * Each frame it: checks the turn deadline; slides swapped tiles; resolves a finished swap;
	 * drops falling tiles; moves particles; runs the seats' attack and return sequence; tweens bar
	 * bonuses; and counts down score popups.
	 */
	public final void onFrame() {
		super.onFrame();
		if (!inGame && !isLoading) {
			updateOwnerMenu();
			return;
		}
		// currentMillis is only refreshed here, and the deadline is zeroed so the timeout fires
		// once. If the local player still has the select menu up, the turn is passed
		// automatically.
		if (deadlineMillis != 0 && (currentMillis = System.currentTimeMillis()) > deadlineMillis) {
			deadlineMillis = 0L;
			if (this.targetId == GameMidlet.player.id && this.middleItem == waitState) {
				applySlotPositions();
			}
		}
		boolean shifting = false;
		boolean candidate = false;

		// flags == 1 marks a tile sliding back to its own cell after resetRound.
		for (int i = 64 - 1; i >= 0; i--) {
			if (this.tiles[i / 8][i % 8] != null && this.tiles[i / 8][i % 8].flags == 1) {
				int done = 0;
				Button t = this.tiles[i / 8][i % 8];
				// Each frame closes half the remaining gap and snaps once both halves are at most
				// 1. Example: 48 px apart becomes 24, 12, 6, 3, then snaps. done is -1 only on the
				// following frame, when the tile is exactly in place.
				if (t.x == t.colX && t.y == t.rowY) {
					done = -1;
				} else if ((Math.abs((t.colX - t.x) / 2) <= 1) && (Math.abs((t.rowY - t.y) / 2) <= 1)) {
					t.x = t.colX;
					t.y = t.rowY;
					done = 0;
				} else {
					if (t.x != t.colX) {
						t.x += (t.colX - t.x) / 2;
					}
					if (t.y != t.rowY) {
						t.y += (t.rowY - t.y) / 2;
					}

					done = (MathUtil.distance(t.x, t.y, t.colX, t.rowY) <= t.count / 5) ? 2 : 1;
				}
				if (done == -1) {
					this.tiles[i / 8][i % 8].flags = 0;
					candidate = true;
				} else {
					shifting = true;
				}
			}
		}

		// Runs once both swapped tiles have settled. If neither cell now completes a line, cursor
		// and swapTarget are exchanged and resetRound swaps the pair back, and the menu is offered
		// again. Otherwise the mover reports the pair to the server.
		if (candidate == true && swapping) {
			if (!wouldMatch(cursor) && !wouldMatch(swapTarget)) {
				int tmp = cursor;
				cursor = swapTarget;
				swapTarget = tmp;
				resetRound();
				this.middleItem = waitState;
				this.rightItem = resetState;
			} else if (this.targetId == GameMidlet.player.id) {
				NetSender.getInstance().sendTwoInts(swapTarget, cursor);
			}
			swapping = false;
			swapTarget = -1;
		}

		// Falling is only advanced when no tile is sliding, so a swap and a drop never move
		// together.
		if (shifting == false) {
			boolean fall = false;
			for (int i = 64 - 1; i >= 0; i--) {
				if (this.tiles[i / 8][i % 8] != null && this.tiles[i / 8][i % 8].visible) {
					// x moves by index, which decays by one each frame toward ±1. y moves by
					// radius, which grows by 2 each frame. A tile lands when y reaches frames, and
					// clearing visible marks it as no longer falling.
					this.tiles[i / 8][i % 8].x += this.tiles[i / 8][i % 8].index;
					if (this.tiles[i / 8][i % 8].index > 1 || this.tiles[i / 8][i % 8].index < -1) {
						this.tiles[i / 8][i % 8].index -= (this.tiles[i / 8][i % 8].index / MathUtil.abs(this.tiles[i / 8][i % 8].index));
					}
					this.tiles[i / 8][i % 8].y += this.tiles[i / 8][i % 8].radius;
					this.tiles[i / 8][i % 8].radius += 2;
					if (this.tiles[i / 8][i % 8].y >= this.tiles[i / 8][i % 8].frames) {
						this.tiles[i / 8][i % 8].y = (this.tiles[i / 8][i % 8].frames);
						this.tiles[i / 8][i % 8].visible = false;
					} else {
						fall = true;
					}
				}
			}
			// Runs once, on the frame the whole board has come to rest after a fill or collapse.
			// On the first fill of the local player's turn, it offers the menu if a move exists
			// and otherwise sends action 24. On later settles it scans for new runs when
			// pendingCascade is set.
			if (!fall) {
				if (animating) {
					if (targetId == GameMidlet.player.id) {
						if (!playerTurn) {
							if (pendingCascade) {
								checkRoundEnd();
							}
						} else {
							if (hasPossibleMove()) {
								this.middleItem = waitState;
								this.rightItem = resetState;
							} else {
								NetSender.getInstance().sendAction24();
							}
						}
						playerTurn = false;
					}
				}
				animating = false;
			}
		}

		if (comboStep != -1) {
			if (comboStep % 10 == 0) {
				for (int r = 4 - comboStep / 10; r < 4 + comboStep / 10; r++) {
					for (int c = 4 - comboStep / 10; c < 4 + comboStep / 10; c++) {
						spawnParticles(this.tiles[r][c].x + 12, this.tiles[r][c].y + 12, this.tiles[r][c].depth);
						this.tiles[r][c].depth = -1;
					}
				}
			}
			comboStep += 2;
			if (comboStep >= 50) {
				showTeamMenu();
				comboStep = -1;
			}
		}
		// Flashes count up from 1 and are removed when they reach 3.
		for (int i = 0; i < effects.size(); i++) {
			Button pt = (Button) effects.elementAt(i);
			if (pt.state >= 1) {
				pt.state++;
				if (pt.state == 3) {
					effects.removeElement(pt);
					continue;
				}
			}
			// Sparks fall like tiles. Their frame counter only advances while flags is 1, up to
			// 19, which paintEffects draws as frames / 5. A spark is removed once y plus offsetY
			// passes Game.fireState.
			if (pt.visible) {
				pt.x += pt.index;
				if (pt.index > 1 || pt.index < -1) {
					pt.index -= pt.index / MathUtil.abs(pt.index);
				}

				pt.y += pt.radius;
				pt.radius++;
				if (pt.flags == 1 && pt.frames < 19) {
					pt.frames++;
				}
				if ((pt.y + (offsetY)) > Game.fireState) {
					effects.removeElement(pt);
				}
			} else {
				// Homing particles: radius holds the heading, which turns by ticks * flags each
				// frame until it is within 10 of the direct angle to the target. After that it
				// locks on and the speed flags2 grows by 2 a frame. The >> 10 divides the products
				// of MathUtil.cos/sin back down, and the particle is removed once it is closer
				// than one step.
				int ang = MathUtil.angle((pt.colX - pt.x), (-(pt.rowY - pt.y)));
				if (MathUtil.abs(ang - pt.radius) > 10) {
					pt.radius -= pt.ticks * pt.flags;
					pt.radius = MathUtil.angleIndex(pt.radius);
				} else {
					pt.radius = ang;
					pt.flags2 += 2;
				}

				// frames cycles through 1 to 4, and paintEffects draws it as frames / 2 + 1.
				if (pt.frames >= 4) {
					pt.frames = 0;
				}
				pt.frames++;
				int cx = ((pt.flags2 * MathUtil.cos(pt.radius)) >> 10);
				int cy = -(pt.flags2 * MathUtil.sin(pt.radius)) >> 10;

				if (MathUtil.distance(pt.x, pt.y, pt.colX, pt.rowY) >= pt.flags2) {
					pt.x += cx;
					pt.y += cy;
				} else {
					effects.removeElement(pt);
				}
			}
		}
		// actionState -1 means a unit is moving to a target set in applyMatch. On arrival with no
		// timer running, the other seat gets held item 20 and state 4, and a 20 or 30 frame timer
		// starts. When the timer passes 0 it becomes -2 and the unit is sent back to its slot.
		// Arriving back ends the sequence.
		for (int i = 0; i < 2; i++) {
			MapUnit p = (MapUnit) players.elementAt(i);
			if (p.actionState == -1 && (MathUtil.abs(p.targetX - p.x) < 10)) {
				if (turnTimer == -2) {
					turnTimer = -1;
					p.actionState = 0;
					if (p.id == lastPlayer) {
						p.setState((byte) 10);
						p.setHeldItem(10);
					} else {
						p.state = 0;
						if (lastPlayer != -1) {
							p.setHeldItem(9);
						}
					}
					bonus = false;
					if (p.id == GameMidlet.player.id) {
						p.facing = 0;
					}
				} else if (p.actionState == -1) {
					if (p.idle && ((Game.frameCounter % 6) == 3)) {
						spawnSparks((p.x), (p.y - p.ticks), 0);
					}
					if (turnTimer == -1) {
						for (int j = 0; j < 2; j++) {
							MapUnit other = (MapUnit) players.elementAt(j);
							if (other.id != p.id) {
								other.setHeldItem(20);
								other.state = 4;
								other.flagged = true;
								p.flagged = true;
							}
						}
						turnTimer = 20;
						if (bonus) {
							turnTimer = 30;
						}
					} else if (turnTimer >= 0) {
						turnTimer--;
						if (turnTimer == -1) {
							turnTimer = -2;
							if (p.id == GameMidlet.player.id) {
								p.targetX = playerSlotX;
							} else {
								p.targetX = enemySlotX;
							}
						}
					}
				}
			}

			// Moves pending bonusA into maxHealth by at most energy / 100 + 1 per frame, clamped
			// so the bonus stops at exactly 0. Example: energy 250 gives a step of 3, so bonusA 7
			// is applied as 3, 3, 1. bonusB feeds maxStamina in the same way, with its step also
			// taken from energy.
			if (p.bonusA > 0) {
				int mod = (p.energy / 100) + 1;
				if (p.bonusA - mod < 0) {
					mod = p.bonusA;
				}
				p.bonusA -= mod;
				p.maxHealth += mod;
			} else if (p.bonusA < 0) {
				int mod = (p.energy / 100) + 1;
				if (p.bonusA + mod > 0) {
					mod = -p.bonusA;
				}
				p.maxHealth -= mod;
				p.bonusA += mod;
			}
			if (p.bonusB > 0) {
				int mod = (p.energy / 100) + 1;
				if (p.bonusB - mod < 0) {
					mod = p.bonusB;
				}
				p.bonusB -= mod;
				p.maxStamina += mod;
			} else if (p.bonusB < 0) {
				int mod = (p.energy / 100) + 1;
				if (p.bonusB + mod > 0) {
					mod = -p.bonusB;
				}
				p.maxStamina -= mod;
				p.bonusB += mod;
			}
		}
		// Popup state is a lifetime in frames; applyMatch starts it at 40 and adds 20 for each
		// repeat of the same kind.
		for (int i = 0; i < popups.size(); i++) {
			Button pt = (Button) popups.elementAt(i);
			pt.state--;
			if (pt.state <= 0) {
				popups.removeElement(pt);
			}
		}
	}

	/**
	 * For each cell (i, j), pattern k names two other cells: (i + knightOffsetsB[k][0], j +
	 * knightOffsetsA[k][0]) and (i + knightOffsetsB[k][1], j + knightOffsetsA[k][1]). If both are
	 * on the board and match the cell's kind, one swap can complete a line. Example: k = 0 checks
	 * (i, j + 1) and (i, j - 2), where the gem at j - 2 could move into j - 1. Every tile must
	 * already be filled.
	 */
	final boolean hasPossibleMove() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				for (int k = 0; k < knightOffsetsA.length; k += (1)) {
					if ((i + knightOffsetsB[k][0]) >= 0 && (i + knightOffsetsB[k][0]) < 8 && (i + knightOffsetsB[k][1]) >= 0 && (i + knightOffsetsB[k][1]) < 8 && (j + knightOffsetsA[k][0]) >= 0 && (j + knightOffsetsA[k][0]) < 8 && (j + knightOffsetsA[k][1]) >= 0 && (j + knightOffsetsA[k][1]) < 8 && this.tiles[i][j].depth == this.tiles[i + knightOffsetsB[k][0]][j + knightOffsetsA[k][0]].depth && this.tiles[i][j].depth == this.tiles[i + knightOffsetsB[k][1]][j + knightOffsetsA[k][1]].depth) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * id is a gem kind, and -1, a cleared cell, produces nothing. Kinds 0 and 4 make sparks at the
	 * cell and kind 5 makes nothing. Kind 1 homes toward the turn owner's sprite, or toward its
	 * gold icon when it has gold. Kinds 2 and 3 home toward the current ends of its health and
	 * stamina bars. x and y are board-relative, so offsetX and offsetY are added for screen
	 * positions.
	 */
	private void spawnParticles(int x, int y, int id) {
		if (id == -1)
			return;
		MapUnit p = RoomScreen.findPlayer(targetId);
		if (p == null) {
			return;
		}
		int dx = 0, dy = 0;
		switch (id) {
		case 0:
			spawnSparks((x + offsetX), (y + (offsetY)), 0);
			return;
		case 1:
			dx = p.x;
			dy = (p.y - (p.ticks / 2));
			if (p.gold > 0) {
				if (p.id == GameMidlet.player.id) {
					dx = playerSlotX - 20 - (7);
				} else {
					dx = enemySlotX + (7) + 20;
				}
				dy = p.y - 22;
			}
			break;
		case 2:
			if (p.id == GameMidlet.player.id) {
				// Example: playerSlotX 110, barWidth 80, maxHealth 50, energy 100 gives 110 - 20 -
				// 80 + 40 = 50.
				dx = (playerSlotX - 20 - (barWidth) + (p.maxHealth * (barWidth)) / p.energy);
			} else {
				dx = enemySlotX + (barWidth - ((p.maxHealth * (barWidth)) / p.energy)) + 20 - ((p.maxHealth * (barWidth)) / p.energy);
			}
			dy = p.y - 2 - (10 * Panel.scale);
			break;
		case 3:
			if (p.id == GameMidlet.player.id) {
				dx = playerSlotX - 20 - (barWidth) + ((p.maxStamina * (barWidth)) / p.threshold);
			} else {
				dx = enemySlotX + (barWidth - ((p.maxStamina * (barWidth)) / p.threshold)) + 20 - ((p.maxStamina * (barWidth)) / p.threshold);
			}
			dy = p.y - (5 * Panel.scale);
			break;
		case 4:
			spawnSparks((x + offsetX), (y + (offsetY)), (4));
			return;
		case 5:
			return;
		default:
			break;
		}

		// A flash marks the source cell, then three homing particles follow, or just one for kind
		// 1.
		Button pt = new Button((x + offsetX), (y + (offsetY)));
		pt.state = 1;
		effects.addElement(pt);
		for (int i = 0; i < ((id != 1) ? 3 : 1); i++) {

			pt = new Button((x + offsetX), (y + (offsetY)));
			pt.count = (short) id;
			pt.frames = MathUtil.random(3);
			pt.index = MathUtil.angle((dx - x), (-(dy - y)));
			// flags is -1, 0 or 1, which turns the start heading by -90, 0 or +90 so the particles
			// curve in. Each particle starts 10 units along that heading.
			pt.flags = (byte) (MathUtil.randomRange(-1, 1));
			pt.radius = MathUtil.angleIndex(pt.index + ((pt.flags) * 90));

			int cx = ((10 * MathUtil.cos(pt.radius)) >> 10);
			int cy = -(10 * MathUtil.sin(pt.radius)) >> 10;

			pt.colX = (short) dx;
			pt.rowY = (short) dy;
			pt.x += cx;
			pt.y += cy;
			pt.frames = 0;
			pt.flags2 = (byte) (MathUtil.random(4) + 4);
			pt.ticks = (short) (10 + MathUtil.random(5));
			effects.addElement(pt);
		}
	}

	/**
	 * Adds a flash plus three falling sparks with a random sideways speed and an upward start
	 * speed. d is stored in flags2.
	 */
	private void spawnSparks(int x, int y, int d) {
		if (d == -1)
			return;

		Button pt = new Button((x), (y));
		pt.state = 1;
		effects.addElement(pt);
		for (int i = 0; i < 3; i++) {
			int rand = MathUtil.randomRange(-1, 1);

			pt = new Button((x), (y));
			pt.visible = true;
			pt.frames = (MathUtil.random(3));
			pt.index = (rand * (MathUtil.random(100) / 10));
			pt.radius = (-MathUtil.random(100) / 10);
			pt.flags2 = (byte) d;
			pt.flags = 1;
			pt.state = 0;
			effects.addElement(pt);
		}
	}

	/**
	 * Reports whether cell sq now ends or sits in a line of three. rowOffsets holds the column
	 * deltas and colOffsets the row deltas, giving six patterns: two cells to the left, one on
	 * each side across, two to the right, and the same three shapes vertically. It is always false
	 * unless a swap is pending and the board is idle.
	 */
	private boolean wouldMatch(int sq) {
		if (swapTarget != -1 && !animating) {
			for (int k = 0; k < rowOffsets.length; k += (1)) {
				if ((sq / 8 + colOffsets[k][0]) >= 0 && (sq / 8 + colOffsets[k][0]) < 8 && (sq / 8 + colOffsets[k][1]) >= 0 && (sq / 8 + colOffsets[k][1]) < 8 && (sq % 8 + rowOffsets[k][0]) >= 0 && (sq % 8 + rowOffsets[k][0]) < 8 && (sq % 8 + rowOffsets[k][1]) >= 0 && (sq % 8 + rowOffsets[k][1]) < 8 && this.tiles[sq / 8][sq % 8].depth == this.tiles[sq / 8 + colOffsets[k][0]][sq % 8 + rowOffsets[k][0]].depth && this.tiles[sq / 8][sq % 8].depth == this.tiles[sq / 8 + colOffsets[k][1]][sq % 8 + rowOffsets[k][1]].depth) {
					return true;
				}
			}
		}
		return false;
	}

	public final void update() {
		super.update();
		// A touch on the board with no pending selection picks the cell under the pointer and
		// starts a drag. Example: offsetX 48, offsetY 26, tileSize 48 and a pointer at (150, 100)
		// give column 2, row 1, cursor 10.
		if (Game.pointerPressed && Game.touchInRect(offsetX, offsetY, (this.tileSize << 3), (this.tileSize << 3)) && swapTarget == -1) {
			Game.pointerPressed = false;
			dragging = true;
			int dx = ((Game.pointerX - offsetX) / this.tileSize);
			int dy = ((Game.pointerY - offsetY) / this.tileSize);
			cursor = ((dy) << 3) + (dx);
		}
		if (!swapping && !animating && this.middleItem == waitState && this.middleItem != RoomScreen.emptyMenu) {
			if (dragging) {
				if (Game.pointerDown) {
					int dx = Game.dragDeltaX();
					int dy = Game.dragDeltaY();
					// A drag of more than half a tile selects the touched cell and moves cursor
					// to its neighbour. The edge checks keep cursor inside the row or board.
					if (dx < (-this.tileSize / 2)) {
						if (cursor % 8 < 7) {
							swapTarget = (cursor);
							cursor++;
							dragging = false;
							resetRound();
						}
					} else if (dx > (this.tileSize / 2)) {
						if (cursor % 8 > 0) {
							swapTarget = (cursor);
							cursor--;
							dragging = false;
							resetRound();
						}
					} else if (dy < (-this.tileSize / 2)) {
						if (cursor / 8 < 7) {
							swapTarget = (cursor);
							cursor += 8;
							dragging = false;
							resetRound();
						}
					} else if (dy > (this.tileSize / 2)) {
						if (cursor >= 8) {
							swapTarget = (cursor);
							cursor -= 8;
							dragging = false;
							resetRound();
						}
					}
				}
				if (Game.pointerReleased) {
					Game.pointerReleased = false;
					dragging = false;
				}
			}
		}
		// Keys 2, 4, 6 and 8 move the cursor up, left, right and down within the board. Each is
		// followed by resetRound, so with a selection pending the move swaps the selected tile
		// with the new cursor cell. Returning after the first key handles one move per update.
		if (inGame && this.middleItem != RoomScreen.emptyMenu) {
			if (Game.isKeyPressed(2)) {
				if (!swapping && !animating) {
					if (cursor >= 8) {
						cursor -= 8;
					}
					resetRound();
				}
				return;
			}
			if (Game.isKeyPressed(4)) {
				if (!swapping && !animating) {
					if (cursor % 8 > 0) {
						cursor--;
					}
					resetRound();
				}
				return;
			}
			if (Game.isKeyPressed(6)) {
				if (!swapping && !animating) {
					if (cursor % 8 < 7) {
						cursor++;
					}
					resetRound();
				}
				return;
			}
			if (Game.isKeyPressed(8)) {
				if (!swapping && !animating) {
					if (cursor / 8 < 7) {
						cursor += 8;
					}
					resetRound();
				}
				return;
			}
		}
	}

	/**
	 * Does nothing when no tile is selected or tiles are still falling. It hides the menu for the
	 * length of the swap; onFrame brings it back if the swap makes no line.
	 */
	final void resetRound() {
		if (swapTarget == -1 || animating) {
			return;
		}
		this.middleItem = RoomScreen.emptyMenu;
		this.rightItem = null;

		swapping = true;
		dragging = false;
		Button piece = this.tiles[cursor / 8][cursor % 8];
		Button targetPiece = this.tiles[swapTarget / 8][swapTarget % 8];

		// Only x, y and kind change places here. Each Button stays in its own grid cell and keeps
		// its own colX/rowY, so setting flags = 1 makes onFrame slide both tiles back to their
		// cells. On screen this looks like the two gems trading places. Both cursor and
		// swapTarget must be valid indices from 0 to 63.
		int ix = piece.x;
		int iy = piece.y;
		short d = piece.depth;

		piece.x = targetPiece.x;
		piece.y = targetPiece.y;
		piece.depth = targetPiece.depth;

		targetPiece.x = ix;
		targetPiece.y = iy;
		targetPiece.depth = d;

		targetPiece.flags = 1;
		piece.flags = 1;
	}

	/**
	 * For each cell that is not the -2 placeholder, it counts equal kinds to the right within the
	 * row and downward within the column, and marks runs of three or more as selected. If any run
	 * is found, the grid flags go to the server. Otherwise a pending reset ends the turn.
	 */
	final void checkRoundEnd() {
		boolean synced = false;
		int i, sameCount, sq, a;
		for (i = 0; i < 64; i++) {
			sq = i;
			if (this.tiles[sq / 8][sq % 8].depth == -2)
				continue;
			sameCount = 0;
			for (a = sq + 1; a % 8 < 8 && (a) < 64; a++) {
				if (!((a / 8) == (sq / 8))) {
					break;
				}
				if (this.tiles[sq / 8][sq % 8].depth != this.tiles[(a) / 8][(a) % 8].depth) {
					break;
				}
				sameCount++;
			}

			// sameCount counts the neighbours beyond sq, so sameCount > 1 means a run of three or
			// more. For example, if cells 3, 4 and 5 match, sameCount = 2 and cells 3 to 5 are
			// marked.
			if (sameCount > 1) {
				for (a = sq; a < sq + sameCount + 1; a++) {
					this.tiles[(a) / 8][(a) % 8].selected = (true);
					synced = true;
				}
			}
			sameCount = 0;

			for (a = sq + 8; a < 64; a += 8) {
				if (!((a % 8 == sq % 8))) {
					break;
				}
				if (this.tiles[sq / 8][sq % 8].depth != this.tiles[(a) / 8][(a) % 8].depth) {
					break;
				}
				sameCount++;
			}
			if (sameCount > 1) {
				// The vertical run steps by 8. Example: sq 2 with sameCount 2 marks cells 2, 10
				// and 18, stopping before 2 + 24 = 26.
				for (a = sq; a < sq + ((sameCount + 1) << 3); a += 8) {
					this.tiles[(a) / 8][(a) % 8].selected = (true);
					synced = (true);
				}
			}
		}
		if (synced) {
			NetSender.getInstance().sendGridFlags(this.tiles);
		} else if (pendingReset) {
			pendingReset = false;
			applySlotPositions();
		}
	}

	/**
	 * Collapses each column by scanning bottom to top. Every cleared cell (-1) pulls each cell
	 * above it down one row, copying kind and y and resetting the target y to that row. The top
	 * cell becomes the -2 placeholder, lifted 24 px. The j++ makes the same row be checked again,
	 * because new content has moved into it. Tiles not already falling start with speed -delay,
	 * and delay grows by one per cell moving upward.
	 */
	private void showTeamMenu() {
		int delay = 0;
		for (int i = 0; i < 8; i++) {
			for (int j = 8 - 1; j >= 0; j--) {
				if (this.tiles[((j << 3) + i) / 8][((j << 3) + i) % 8].depth != -1)
					continue;
				delay = 4;
				int index = (j << 3) + i;
				animating = true;
				for (int cell = index; (cell) / 8 > 0; cell -= 8) {
					this.tiles[(cell) / 8][(cell) % 8].depth = this.tiles[(cell - 8) / 8][(cell - 8) % 8].depth;
					this.tiles[(cell) / 8][(cell) % 8].frames = ((cell) / 8 * tileSize);
					if (!this.tiles[(cell) / 8][(cell) % 8].visible) {
						this.tiles[(cell) / 8][(cell) % 8].radius = -(delay);
						delay++;
						this.tiles[(cell) / 8][(cell) % 8].visible = true;
					}
					this.tiles[((cell) / 8)][((cell) % 8)].y = (this.tiles[((cell - 8) / 8)][((cell - 8) % 8)].y);
				}
				this.tiles[0][index % 8].depth = -2;
				this.tiles[0][index % 8].frames = (0);
				if (!this.tiles[0][index % 8].visible) {
					this.tiles[0][index % 8].radius = -(delay);
					this.tiles[0][index % 8].visible = true;
					this.tiles[0][index % 8].y = 0;
				}
				this.tiles[0][index % 8].y -= 24;

				j++;
			}
		}
	}

	/**
	 * The board overlay is drawn first so RoomScreen's own painting lands on top.
	 */
	public final void paint(Graphics g) {
		paintOverlay(g);
		super.paint(g);
	}

	public final void paintOverlay(Graphics g) {
		super.paintOverlay(g);
		if (!inGame) {
			paintPlayers(g);
			return;
		}
		Game.drawBackground(g);
		g.translate(offsetX, offsetY);

		CachedImage gemImage;

		// One badge row per scoring kind, 17 px apart, placed past the right edge of the board.
		// The scorer's popups stack down from the top and the other seat's stack up from the
		// bottom. depth << 4 picks the 16 px row for that kind, and flags2 is the count drawn
		// beside it.
		if (Badges.get(876).frame != -1) {
			for (int i = 0; i < popups.size(); i++) {
				Button pt = (Button) popups.elementAt(i);
				int y = (i * (16 + 1));
				y -= tileSize / 2;
				y += 8;
				if (pt.frames != GameMidlet.player.id) {
					y = (((tileSize << 3)) - (i * (16 + 1)) + tileSize / 2) - 8;
				}
				g.drawRegion(Badges.get(876).image, 0, (pt.depth << 4), 16, 16, 0, y, ((tileSize << 3)) + tileSize, 3);
				Game.smallFont.drawText(g, (new StringBuffer()).append(pt.flags2).toString(), y, ((tileSize << 3)) + tileSize - (Panel.marginTop / 2), 2);
			}
		}
		// Clips to the board plus a half-tile border so the cursor frame can overhang the edge
		// cells.
		g.setClip(-(tileSize / 2), -(tileSize / 2), (tileSize << 3) + tileSize, (tileSize << 3) + tileSize);

		CachedImage cursorImage;
		// On the owner's turn the cursor blinks off on every tenth frame. While a selection is
		// pending it alternates between the two rows of the cursor image.
		if (cursor >= 0 && this.tiles[cursor / 8][cursor % 8] != null && !(targetId == GameMidlet.player.id && (Game.frameCounter % 10 == 5)) && ((cursorImage = Badges.get((short) ((Game.screenWidth > 250) ? 878 : 879))).frame != -1)) {
			g.drawRegion(cursorImage.image, 0, (swapTarget != -1 && Game.frameCounter % 6 < 3) ? tileSize : 0, tileSize, tileSize, 0, this.tiles[cursor / 8][cursor % 8].x, this.tiles[cursor / 8][cursor % 8].y, 0);
		}
		if ((gemImage = Badges.get((short) ((Game.screenWidth > 250) ? 875 : 876))).frame != -1) {
			for (int r = 0; r < 8; r++) {
				for (int c = 0; c < 8; c++) {
					if (this.tiles[r][c] != null && this.tiles[r][c].depth >= 0) {

						// Cleared cells (-1) and placeholders (-2) fail the depth >= 0 test and
						// are not drawn.
						g.drawRegion(gemImage.image, 0, (this.tiles[r][c].depth * gemSize), gemSize, gemSize, 0, this.tiles[r][c].x, this.tiles[r][c].y, 0);
					}
				}
			}
		}

		Game.drawBackground(g);
		if (Game.screenHeight > 160) {
			paintPlayers(g);
		}

		paintPlayerBars(g);
		Game.drawBackground(g);
		String openMessage = "";
		if (deadlineMillis != 0) {
			// This shows the remaining whole seconds. For example, with 7.5 s left, -(-7500 /
			// 1000) shows 7. currentMillis only advances in onFrame.
			long time = (currentMillis - deadlineMillis) / 1000;
			openMessage += -time;
		}
		Game.font.drawText(g, new StringBuffer().append(openMessage).toString(), offsetX + (tileSize << 3) / 2, offsetY + (tileSize << 3) + Game.font.getCharHeight() + 2, 2);

		paintEffects(g);
		return;
	}

	/**
	 * For each seat it draws: the turn badge while a timer runs; the name, health and stamina
	 * values; gold; and both bars. The local seat's bars sit left of its slot and fill from the
	 * left, while the other seat's sit right of its slot and fill from the right.
	 */
	private void paintPlayerBars(Graphics g) {
		MapUnit player;

		// Fill offsets of the health and stamina bars; the enemy's bars grow from the right
		int healthFillX = 0, staminaFillX = 0;
		for (int i = 0; i < 2; i++) {
			player = (MapUnit) players.elementAt(i);
			CachedImage brick;
			if (turnTimer != -1 && player.actionState == -1 && player.state == 0 && (brick = Badges.get((short) (bonus ? 882 : 881))).frame != -1) {
				g.drawRegion(brick.image, 0, 48 * Panel.scale * (Game.frameCounter % 6 < 3 ? 0 : 1), 48 * Panel.scale, 48 * Panel.scale, 0, player.x, player.y - (player.ticks / 2), 3);
			}
			int barX, healthBonusX, staminaBonusX, textX, anchor, goldIconX, goldTextX;
			if (player.id == GameMidlet.player.id) {
				barX = playerSlotX - (10 + 10 * Panel.scale + barWidth);
				healthFillX = 0;
				staminaBonusX = 0;
				healthBonusX = 0;
				staminaFillX = 0;
				textX = -2;
				anchor = 1;
				goldIconX = barWidth - 7;
				goldTextX = barWidth - 16 * (Panel.scale);
				if (Game.screenHeight > 160) {
					Game.smallFont.drawText(g, player.label, barX + barWidth, player.y, 1);
				}
			} else {
				barX = enemySlotX + (10 + 10 * Panel.scale);
				// Example: barWidth 80, maxHealth 30, energy 100 gives a 24 px fill offset by 56
				// px, so it is right-aligned.
				healthFillX += barWidth - player.maxHealth * barWidth / player.energy;
				staminaFillX += barWidth - player.maxStamina * barWidth / player.threshold;
				healthBonusX = barWidth - (player.maxHealth + player.bonusA) * barWidth / player.energy;
				staminaBonusX = barWidth - (player.maxStamina + player.bonusB) * barWidth / player.threshold;
				textX = barWidth + 2;
				goldIconX = 8;
				anchor = 0;
				goldTextX = 16 * (Panel.scale);
				if (Game.screenHeight > 160) {
					Game.smallFont.drawText(g, player.label, barX, player.y, 0);
				}
			}
			Game.smallFont.drawText(g, (new StringBuffer().append(player.maxHealth)).toString(), barX + textX, player.y - (Panel.marginTop << 1) + 3 * (Panel.scale) - (Panel.marginTop / 2), anchor);
			Game.smallFont.drawText(g, (new StringBuffer().append(player.maxStamina)).toString(), barX + textX, player.y - Panel.marginTop + 3 * (Panel.scale) - (Panel.marginTop / 2), anchor);
			// Gold shows steadily when there is gold and no focus. While focus is above 0 it
			// blinks, and focus only counts down on the frames it is drawn.
			if (player.gold > 0 && player.focus <= 0 || player.focus > 0 && (Game.frameCounter % 6) < 3) {
				Badges.draw(g, 880, barX + goldIconX, player.y - Panel.marginTop * 3, 3);
				Game.smallFont.drawText(g, (new StringBuffer().append(player.gold)).toString(), barX + goldTextX, player.y - Panel.marginTop * 3 - (Panel.marginTop / 2), anchor);
				if (player.focus > 0) {
					player.focus--;
				}
			}
			if (player.bonusA != 0 && (Game.frameCounter % 6) >= 3) {
				g.setColor(0x1D1E1E);
			} else {
				g.setColor(0x000000);
			}

			g.fillRect(barX, player.y - (Panel.marginTop << 1), barWidth, 6 * Panel.scale);
			g.fillRect(barX, player.y - Panel.marginTop, barWidth, 6 * Panel.scale);
			// A positive pending bonus is drawn first, at its full target width, so the current
			// bar overlays it. Both bars flash lighter while a bonus is pending.
			if (player.bonusA > 0) {

				g.setColor(0xFD0A0A);
				g.fillRect(barX + healthBonusX, player.y - 4 - (10 * Panel.scale), (player.maxHealth + player.bonusA) * barWidth / player.energy, 6 * Panel.scale);
			}
			if (player.bonusA != 0 && (Game.frameCounter % 6) >= 3) {
				g.setColor(0xFF5959);
			} else {
				g.setColor(0xFF0000);
			}
			g.fillRect(barX + healthFillX, player.y - (Panel.marginTop << 1), (player.maxHealth * (barWidth)) / player.energy, 6 * Panel.scale);
			g.setColor(0xD7B7B9);
			g.drawRect(barX, player.y - (Panel.marginTop << 1), barWidth, 6 * Panel.scale);
			g.drawRect(barX, player.y - Panel.marginTop, barWidth, 6 * Panel.scale);

			if (player.bonusB > 0) {

				g.setColor(0x398DFF);
				g.fillRect(barX + staminaBonusX, player.y - Panel.marginTop + 1, (player.maxStamina + player.bonusB) * barWidth / player.threshold, 6 * Panel.scale - 1);
			}

			if (player.bonusB == 0 && !player.idle || (Game.frameCounter % 6) < 3) {
				g.setColor(0x0490EF);
			} else {
				g.setColor(0x67C1FF);
			}
			g.fillRect(barX + staminaFillX, player.y - Panel.marginTop + 1, (player.maxStamina * barWidth / player.threshold), 6 * Panel.scale - 1);
		}
	}

	/**
	 * Flashes use badge 877, sparks use frames / 5, and homing particles use frames / 2 + 1; a
	 * particle with negative flags2 is skipped.
	 */
	private void paintEffects(Graphics g) {
		int i;
		for (i = 0; i < effects.size(); i++) {
			Button pt = (Button) effects.elementAt(i);
			if (pt.state > 0) {
				Badges.draw(g, 877, pt.x, pt.y, 3);
			} else if (pt.visible) {

				gemSprites.drawFrame(pt.frames / 5, pt.x, pt.y, 0, 3, g);
			} else {
				if (pt.flags2 < 0) {
					continue;
				}
				gemSprites.drawFrame(pt.frames / 2 + 1, pt.x, pt.y, 0, 3, g);
			}
		}
	}

	/**
	 * Applies the server's result: mark the named squares and count popups per kind when
	 * Game.fireState exceeds 300; clear each marked cell with particles; collapse the columns;
	 * then write each new kind into cell colors[k].z. The collapse must run before the new kinds
	 * are written, or they would be shifted down. Finally the turn owner is sent toward a
	 * defending seat whose experience is above 0, which starts the timer sequence in onFrame.
	 */
	public final void applyMatch(byte[] squares, Point3[] colors, byte combo, Vector texts) {
		int s, i;
		for (i = 0; i < squares.length; i++) {
			s = squares[i];
			tiles[s / 8][s % 8].selected = true;
			if (Game.fireState > 300) {
				boolean found = false;
				for (int j = 0; j < popups.size(); j++) {
					Button pt = (Button) popups.elementAt(j);
					if (pt.depth == tiles[s / 8][s % 8].depth) {
						pt.state += 20;
						found = true;
						pt.flags2++;
						break;
					}
				}
				if (!found) {
					Button pt = new Button();
					pt.depth = tiles[s / 8][s % 8].depth;
					pt.state = 40;
					pt.flags2 = 1;
					pt.frames = targetId;
					popups.addElement(pt);
				}
			}
		}
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				if (this.tiles[r][c].selected) {
					this.tiles[r][c].selected = false;
					spawnParticles(this.tiles[r][c].x + 12, this.tiles[r][c].y + 12, this.tiles[r][c].depth);
					this.tiles[r][c].depth = -1;
				}
			}
		}
		showTeamMenu();
		int cell;
		for (int k = 0; k < colors.length; k++) {
			cell = (colors[k].z);
			tiles[cell / 8][cell % 8].depth = colors[k].kind;
		}
		if (combo > 1) {
			Game.addFloatingText(("Combo x") + (combo), Game.centerX, Game.centerY, 1, 20);
		}
		if (texts.size() > 0) {
			for (int j = 0; j < texts.size(); j++) {
				// Extra texts are staggered by 30 per entry after the first.
				Game.addFloatingText((String) texts.elementAt(j), Game.centerX, Game.centerY + 40, 1, j * 30);
			}
		}
		MapUnit player, p;
		for (int seat = 0; seat < 2; seat++) {
			player = (MapUnit) players.elementAt(seat);
			player.setHeldItem(4);
			if (player.id != targetId) {
				if (player.experience > 0) {
					if ((p = RoomScreen.findPlayer(targetId)).actionState != -1)
						p.setTarget(player.x, player.y);
					p.actionState = -1;
					if (player.gold > 0) {
						player.focus = 20;
					}
				}
			}
		}
		Game.hideWaitDialog();
	}

	/**
	 * Leaves game mode, shows the message panel and resets every seat's timers and held item.
	 */
	public final void refreshAll() {
		super.refreshAll();
		inGame = false;
		moved = false;
		MessagePanel.getInstance().show();
		lastPlayer = -1;
		for (int i = 0; i < players.size(); i++) {
			MapUnit p = (MapUnit) players.elementAt(i);
			p.resetTimers();

			p.setHeldItem(4);
		}
	}

	/**
	 * Set by a touch on the board and cleared on pointer release, on a successful drag step, and
	 * in resetRound.
	 */
	private boolean dragging = false;

	/**
	 * Pattern tables for hasPossibleMove. knightOffsetsA holds column deltas and knightOffsetsB
	 * row deltas, with entry k giving the two partner cells of one 16-pattern test.
	 */
	private int[][] knightOffsetsA = { { 1, -2 }, { 1, -1 }, { 1, -1 }, { 1, 3 }, { 1, 2 }, { 1, 2 }, { 0, 0 }, { 0, -1 }, { 0, 1 }, { 0, 0 }, { 0, -1 }, { 0, 1 }, { -1, 1 }, { -1, 1 }, { -1, -1 }, { 1, 1 } };
	private int[][] knightOffsetsB = { { 0, 0 }, { 0, -1 }, { 0, 1 }, { 0, 0 }, { 0, -1 }, { 0, 1 }, { 1, 3 }, { 1, 2 }, { 1, 2 }, { 1, -2 }, { 1, -1 }, { 1, -1 }, { -1, -1 }, { 1, 1 }, { -1, 1 }, { -1, 1 } };

	/**
	 * Pattern tables for wouldMatch. rowOffsets holds column deltas and colOffsets row deltas,
	 * giving six two-cell patterns.
	 */
	private int[][] rowOffsets = { { -1, -2 }, { 0, 0 }, { 1, 2 }, { 0, 0 }, { -1, 1 }, { 0, 0 } };
	private int[][] colOffsets = { { 0, 0 }, { -1, -2 }, { 0, 0 }, { 1, 2 }, { 0, 0 }, { -1, 1 } };

	private int barWidth;

	/**
	 * Per-kind score popups: depth is the kind, flags2 the count, state the frames left and frames
	 * the scorer's id.
	 */
	private Vector popups = new Vector();
	/**
	 * pendingCascade makes the settled board run checkRoundEnd; pendingReset ends the turn when
	 * that scan finds no run, and is cleared at that point.
	 */
	boolean pendingReset = false, pendingCascade = false;

	/**
	 * The menu items carry key codes 20 and 21, which onKey handles as select and pass. The
	 * particle sheet is loaded while the board archive is open, and the archive is disposed
	 * afterwards.
	 */
	public GemBoard() {
		waitState = new MenuItem(Strings.select, 20);

		resetState = new MenuItem(Strings.passLabel, 21);

		// Particle sprites
		ImageArchive.load(Strings.boardArchive);
		gemSprites = SpriteSheet.load("st", 11 * Panel.scale, 11 * Panel.scale);
		ImageArchive.dispose();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

	static {
		Static.regClass(51);
		cinitclone();
	}
}
