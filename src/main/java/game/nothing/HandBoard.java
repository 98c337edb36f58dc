/*
 * Draws and drives the local player's side of a four-seat card game: a ten-slot hand, the tiles
 * each seat has discarded onto the table, tiles taken from other seats and the groups each seat
 * lays down. The public event methods receive server replies, update the per-seat arrays and start
 * short animations, which onFrame advances every frame. update turns touch and key input into
 * moves inside the hand, while onKey, onIdle, onFrame's timeout and the drop logic send requests
 * through NetSender. Grouping depends only on a value's quotient and remainder by 4: isRun needs
 * three or more values with consecutive quotients and one remainder, and isSet needs three or more
 * distinct values with one quotient. Each hand Mover's kind records its group: 0 is loose, 1 to 3
 * are groups built around taken tiles, and 4 upward are groups found by regroupMelds. The soft-key
 * items in middleItem and rightItem also record which action is expected, and onFrame reads them
 * when the turn timer runs out.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HandBoard
        extends RoomScreen {
    /**
     * Created on first use by getInstance and set back to null by clears, so the next getInstance
     * call builds a fresh screen.
     */
    public static HandBoard instance = null;
    /**
     * Tile lifted out of the hand and being moved; id -1 means nothing is held. While a tile is
     * held, hand[cursorSlot] is an empty Mover that marks where it would drop, and freeSlot counts
     * that hole as occupied.
     */
    private Mover pending;
    /**
     * Slot the held tile was lifted from, or -1. commitPending returns the tile here, and a drop
     * at this same slot skips regrouping and the server check.
     */
    private int heldSlot;
    /**
     * Screen x of slot 0's tile centre, recomputed by layoutHand(false) to centre the hand; touch
     * hit tests subtract half a slot width from it to find the hand's left edge.
     */
    private int baseX;

    /**
     * Set when the round ends or this player has laid down everything. It hides the tiles placed
     * on the table, the cursor arrow and the next-seat star, and it stops the turn holder's label
     * from blinking.
     */
    private boolean hidden = false;

    /**
     * Per-seat discard count. onDiscard adds one, and onTakeResult resets it from rowFlags;
     * paintTiles uses it to centre the placed tiles of seat layout 0 on wide screens.
     */
    private int[] rowCounts = new int[4];
    /**
     * Mover rebuilt for each table tile that paintTiles draws from a plain int value.
     */
    private Mover scratchTile;

    /**
     * placed[row][column] holds the tiles a seat has discarded that still lie on the table. The
     * row comes from indexOfPlayer and the column from rowFlags. Null marks an empty cell, so
     * firstNull gives how many tiles lie before the first gap.
     */
    private Mover[][] placed = new Mover[4][4];
    /**
     * The local hand, ten Movers at all times, with id -1 for an empty slot. freeSlot's first
     * empty index is used as the tile count, so occupied slots are kept at the front; kind holds
     * each tile's group.
     */
    private Mover[] hand = new Mover[10];
    /**
     * Tiles this player has taken from others, filled from index 0 by onTakeResult. An entry with
     * kind 0 ends the list, and isMeldSlot stops there. Touch and keys refuse to lift a hand tile
     * whose id matches one of these.
     */
    private Mover[] melds = new Mover[3];

    /**
     * Groups each seat has laid down, stored as values with -1 between groups. onLayDown appends a
     * new group after one separator, and onAddToRow inserts a single value into an existing group.
     */
    private int[][] rowTiles = new int[4][12];
    /**
     * Up to three values each seat has taken, drawn beside that seat with the group mark for kind
     * 1.
     */
    private int[][] meldTiles = new int[4][3];
    /**
     * Number of takes per seat, used to centre that seat's meldTiles when drawn.
     */
    private int[] meldCounts = new int[4];

    /**
     * Non-empty entries in each seat's rowTiles, recounted after every lay-down and used to centre
     * the drawn rows.
     */
    private int[] tileCounts = new int[4];
    /**
     * Per-seat rows from the round result, replaced whole by onRoundEnd. Each row ends at its
     * first -1 and is drawn for seat layouts 0, 1 and 3.
     */
    private int[][] discardRows = new int[4][11];
    /**
     * Length of each discardRows row before its first -1, used to centre it.
     */
    private byte[] rowSizes = new byte[4];
    /**
     * Column in a seat's placed row where its next discard lands, taken from the server's flag
     * byte in onDiscard and onTakeResult.
     */
    private byte[] rowFlags = new byte[4];

    /**
     * Takes this player has made this round. Each take's tiles get this number as their kind, so
     * taken groups carry kinds 1 to 3.
     */
    private int turnCount;
    /**
     * Highest kind given out by regroupMelds. It restarts at 3 so found groups get 4, 5 and so on
     * and never clash with taken-group kinds; turnCount + (meldLevel - 3) is the number of groups
     * in hand.
     */
    private int meldLevel;
    /**
     * Row of the winner, from the lowest non-negative rank in onRoundEnd, from onWin or from
     * onPlayerWon.
     */
    private int winnerRow;
    /**
     * Copied from a lay-down reply's finished flag; when true the table is hidden and the
     * spectator menu shown.
     */
    private boolean endFlag;
    /**
     * Set after this player lays down. From then on a drawn tile is offered to the laid rows
     * instead of being regrouped in the hand.
     */
    private boolean autoMeld;
    /**
     * Ranks from the round result; -1 skips the seat's chat bubble and -2 shows the burned
     * message.
     */
    private int[] rowRanks = new int[4];
    /**
     * True from moveTile until applyChoice, while the server decides on a move into or out of a
     * taken group; update returns before reading input in that time.
     */
    private boolean busy;
    /**
     * Touch drag state: 0 none, 1 after a downward drag on an already selected tile (an upward
     * drag then lowers it), 2 while a tile is dragged sideways.
     */
    private int holdState = 0;

    /**
     * A drawn tile is flying from ghostPos to dropSlot; onFrame lands it in the hand.
     */
    private boolean ghostActive;
    /**
     * A taken tile, flyTile, is flying from the discarding seat to the taker's seat.
     */
    private boolean flyActive;
    private Mover ghostTile;
    private Mover flyTile;
    private Point3 ghostPos;
    /**
     * Colours for the group-mark bars; paintGroupMark pairs kinds 1 and 4, 2 and 5, 3 and 6 with
     * these three.
     */
    private int colorOne = 0x73AF8;
    private int colorTwo = 0x7E4F8;
    private int colorThree = 0x7F81E;
    /**
     * Horizontal step between hand slots. It is 12 unless the alternative layout widens it in
     * layoutHand or restore.
     */
    private static int cellWidth;
    /**
     * Step for tiles in table rows: cellWidth capped at a quarter of the slot width.
     */
    private static int cellWidthMax;
    /**
     * Hand slot the drawn tile goes to, chosen by receiveTile.
     */
    private int dropSlot = 0;

    /**
     * Current position of the tile being discarded; it moves halfway toward the seat's discard
     * position each frame.
     */
    private Point3 animPos;
    /**
     * While true the discard animation runs and update ignores input.
     */
    private boolean discarding;
    /**
     * Seat id the server named as next. The star is drawn at that seat's label, and onTakeResult
     * takes the placed tile from that seat's row.
     */
    private int targetSlot;
    /**
     * Key-driven level of the cursor tile: 2 selected and raised, 1 plain, 0 lifted into pending.
     * Key 2 raises it, key 8 lowers it, and a tap switches between 1 and 2.
     */
    private int cursorMode;
    /**
     * Value of the last discard on the table. It is the sixth entry in an eat check, the tile
     * placed when the discard animation ends, and the tile a successful take adds.
     */
    private int pendingValue;
    /**
     * Seat id whose discard is on the table.
     */
    private int ownerSeat;
    /**
     * Ids of the selected hand tiles sent with an eat request, padded with -1; onTakeResult moves
     * the first count of them into the new taken group.
     */
    private int[] pickedValues = new int[5];
    /**
     * What applyChoice must complete: -2 nothing, -1 a taken-group tile moved out of its group, 0
     * or more the held tile's former kind while it joins a taken group.
     */
    private int pendingKind = -2;
    /**
     * Label, discard and meld anchors, indexed by seat layout and built by initPositions.
     */
    public static Point3[] labelPositions;
    public static Point3[] discardPositions;
    public static Point3[] meldPositions;
    /**
     * Mover painted for each hand slot: a fresh id -1 Mover at the tile's position while its
     * visible flag is set, otherwise the tile itself.
     */
    private Mover drawTile = null;
    /**
     * Soft-key items for commands 30, 31 and 32, which onKey handles.
     */
    private MenuItem actionA;
    private MenuItem actionB;
    private MenuItem actionC;
    /**
     * Frame counter that moves selectorPos.y down 2 px on the fourth tick and back on the eighth.
     */
    private int blinkTicks;
    private Point3 origin;
    private Point3 selectorPos;
    /**
     * Per hand slot: 0 selected and drawn raised, -1 not selected. It is not shifted when tiles
     * shift, so removeAt clears the index it empties.
     */
    private int[] slotStates = new int[10];
    /**
     * True while a touch is driving the hand, from a press on the hand until the drag or tap is
     * finished.
     */
    private boolean holding = false;

    static {
        Static.regClass(4);
        // Gives both widths their start value of 12 when the class loads.
        cinitclone();
    }

    /**
     * Sets both cell widths to 12. layoutHand(false) later overwrites cellWidthMax, and in the
     * alternative layout also cellWidth.
     */
    public static void cinitclone() {
        HandBoard.cellWidth = 12;
        HandBoard.cellWidthMax = 12;
    }

    public static HandBoard getInstance() {
        if (HandBoard.instance == null) {
            HandBoard.instance = new HandBoard();
        }
        return HandBoard.instance;
    }

    /**
     * Resets the board, then builds the three soft-key items whose command numbers match onKey's
     * cases.
     */
    public HandBoard() {
        this.resetState();
        this.actionA = new MenuItem(Strings.eat, 30);
        this.actionB = new MenuItem(Strings.take, 31);
        this.actionC = new MenuItem(Strings.downPhom, 32);
        System.gc();
    }

    /**
     * Clears the board state before the superclass resets the rest of the screen.
     */
    public final void resetScreen() {
        this.resetState();
        super.resetScreen();
    }

    /**
     * Puts every per-round field back to its start: ten empty hand slots, three empty taken tiles,
     * -1 in every tile row, zero counts, meldLevel 3, no held or selected tile and no running
     * animation. The discard animation restarts at origin.
     */
    private void resetState() {
        for (int i = 0; i < 10; ++i) {
            this.hand[i] = new Mover((byte)-1, true);
            this.slotStates[i] = -1;
            if (i >= 3) continue;
            this.melds[i] = new Mover((byte)-1, true);
        }
        this.placed = new Mover[4][4];
        this.cursorSlot = 0;
        this.pendingValue = -1;
        this.animPos = new Point3();
        this.animPos.x = this.origin.x;
        this.animPos.y = this.origin.y;
        this.discarding = false;
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                if (j < 3) {
                    this.meldTiles[i][j] = -1;
                }
            }
            // rowTiles has 12 columns and discardRows only 11, so the shared loop stops writing
            // discardRows at column 10.
            for (int j = 0; j < 12; ++j) {
                this.rowTiles[i][j] = -1;
                if (j >= 11) continue;
                this.discardRows[i][j] = -1;
            }
            this.rowRanks[i] = -1;
            this.rowCounts[i] = 0;
            this.meldCounts[i] = 0;
            this.tileCounts[i] = 0;
            this.rowSizes[i] = 0;
            this.rowFlags[i] = 0;
        }
        this.turnCount = 0;
        // 3 so that the first group regroupMelds finds gets kind 4.
        this.meldLevel = 3;
        this.pending = new Mover((byte)-1, true);
        this.heldSlot = -1;
        this.cursorMode = 1;
        this.hidden = false;
        this.winnerRow = -1;
        this.endFlag = false;
        this.autoMeld = false;
        this.pendingKind = -2;
        this.busy = false;
        this.targetSlot = -1;
        this.ghostActive = false;
        this.flyActive = false;
        this.ghostPos = new Point3(Game.centerX, Game.centerY, 3);
        this.ghostTile = new Mover((byte)-1, true);
        this.flyTile = new Mover((byte)-1, true);
    }

    /**
     * Recomputes seat anchors after the superclass layout. During a game the hand is laid out
     * again without snapping, so tiles glide to their new places, and the drawn tile's start point
     * moves to the new centre.
     */
    public final void initLayout() {
        super.initLayout();
        this.initPositions();
        if (RoomScreen.inGame) {
            this.layoutHand(false);
        }
        this.ghostPos = new Point3(Game.centerX, Game.centerY, 3);
    }

    /**
     * Places the hand origin 27 px left of centre and one soft-key height above Game.fireState,
     * with selectorPos 24 px further left and above the tiles. Example for the loop below: seat 1
     * at (10, 100) with 30 x 40 slots gives label (10, 100), discards (40, 100) and melds (70,
     * 100).
     */
    private void initPositions() {
        this.origin = new Point3();
        this.selectorPos = new Point3();
        this.origin.x = Game.centerX - 27;
        this.origin.y = Game.fireState - Game.softKeyHeight;
        this.selectorPos.x = this.origin.x - 24;
        this.selectorPos.y = this.origin.y - RoomScreen.slotHeight / 2 - 4;
        // Per seat layout (0 top, 1 left, 2 bottom, 3 right): labels at the seat, the discards one
        // card nearer the centre, the taken and laid melds one more card nearer.
        Point3[] seats = RoomScreen.slotPositions;
        if (seats != null) {
            int w = RoomScreen.slotWidth, h = RoomScreen.slotHeight;
            HandBoard.labelPositions = new Point3[4];
            HandBoard.discardPositions = new Point3[4];
            HandBoard.meldPositions = new Point3[4];
            for (int i = 0; i < 4; ++i) {
                int dx = i == 1 ? 1 : i == 3 ? -1 : 0;
                int dy = i == 0 ? 1 : i == 2 ? -1 : 0;
                // Seat 2 measures its rows from the hand's y rather than its label's y, so they
                // rise above the hand.
                int y = i == 2 ? this.origin.y : seats[i].y;
                HandBoard.labelPositions[i] = new Point3(seats[i].x, seats[i].y, seats[i].z);
                HandBoard.discardPositions[i] = new Point3(seats[i].x + dx * w, y + dy * h, seats[i].z);
                HandBoard.meldPositions[i] = new Point3(seats[i].x + dx * w * 2, y + dy * h * 2, seats[i].z);
            }
        }
        System.gc();
    }

    /**
     * Handles the three board commands, then always passes the command to the superclass, on the
     * early returns too.
     */
    public final void onKey(int command) {
        switch (command) {
            // Eat request: ends any drag and returns a held tile, then gathers up to five selected
            // tiles into pickedValues. The selection plus the table's discard at index 5 must form
            // a run or set, and each selected tile must pass canDiscard, before the ids and the
            // meld type (1 run, 0 set) are sent.
            case 30: {
                this.cancelSelection();
                this.commitPending();
                for (int i = 0; i < this.pickedValues.length; ++i) {
                    this.pickedValues[i] = -1;
                }
                int selectedCount = 0;
                for (int i = 0; i < 10; ++i) {
                    if (this.slotStates[i] != 0) continue;
                    // A sixth selected tile stops the request with a message before anything is
                    // sent.
                    if (selectedCount == 5) {
                        Game.showMessage(Strings.tooManyCards);
                        super.onKey(command);
                        return;
                    }
                    this.pickedValues[selectedCount++] = this.hand[i].id;
                }
                // One selected tile plus the discard makes at most two values, which isRun and
                // isSet never accept.
                if (selectedCount < 2) {
                    Game.showMessage(Strings.notPhom);
                    break;
                }
                int[] values = new int[6];
                for (int i = 0; i < 5; ++i) {
                    if (this.pickedValues[i] != -1) {
                        values[i] = this.pickedValues[i];
                        continue;
                    }
                    values[i] = -1;
                }
                values[5] = this.pendingValue;
                int meldType = -1;
                // isRun and isSet sort values in place through sortValues, so the array is in
                // ascending order, -1 last, from here on.
                if (this.isRun(values)) {
                    meldType = 1;
                }
                // A run needs differing quotients and a set equal ones, so at most one test
                // passes.
                if (this.isSet(values)) {
                    meldType = 0;
                }
                if (meldType == -1) {
                    Game.showMessage(Strings.errInvalid);
                    break;
                }
                // canDiscard can change kinds while it passes tiles, and such changes stay if a
                // later tile fails.
                for (int i = 0; i < values.length; ++i) {
                    if (values[i] == -1) continue;
                    for (int j = 0; j < 10; ++j) {
                        if (values[i] != this.hand[j].id) continue;
                        if (!this.canDiscard(j)) {
                            Game.showMessage(Strings.errInvalid);
                            super.onKey(command);
                            return;
                        }
                        break;
                    }
                }
                // Soft keys are cleared and the empty menu set before sending, as on the other
                // send paths.
                this.clearSelectionMenu();
                RoomScreen.setEmptyMenu();
                NetSender.getInstance().sendIntArrayWithByte(this.pickedValues, (byte)meldType);
                break;
            }
            // Command 31 calls quitGame, which returns a held tile and sends a bare packet with
            // header 63.
            case 31: {
                this.quitGame();
                break;
            }
            // Only the seat whose turn it is (turnId) may send the hand.
            case 32: {
                this.cancelSelection();
                if (GameMidlet.player.id != this.turnId) {
                    Game.showMessage(Strings.waitYourTurn);
                    break;
                }
                this.commitPending();
                int[] array = new int[12];
                byte kind = -1;
                for (int i = 0; i < 10; ++i) {
                    if (this.hand[i].kind != 0 && (kind == -1 || kind == this.hand[i].kind)) {
                        kind = this.hand[i].kind;
                        array[i] = this.hand[i].id;
                        continue;
                    }
                    array[i] = -1;
                }
                this.clearSelectionMenu();
                RoomScreen.setEmptyMenu();
                // The whole ten-slot hand goes out in slot order, empty slots included, after
                // commitPending has put any held tile back.
                NetSender.getInstance().sendSlotList(this.hand);
                break;
            }
            default:
                break;
        }
        super.onKey(command);
    }

    /**
     * Offers actionA and actionB; onFrame reads this pair on timeout and takes command 31's path.
     */
    private void showMeldMenu() {
        this.middleItem = this.actionA;
        this.rightItem = this.actionB;
    }

    /**
     * Fight menu; a timeout while it shows discards the highest loose tile.
     */
    private void showDefaultMenu() {
        this.middleItem = RoomScreen.fightMenu;
        this.rightItem = null;
    }

    private void clearSelectionMenu() {
        this.middleItem = null;
        this.rightItem = null;
    }

    /**
     * actionC alone; a timeout while it shows commits any held tile and activates actionC.
     */
    private void showSortMenu() {
        this.middleItem = this.actionC;
        this.rightItem = null;
    }

    private void showSpectatorMenu() {
        this.middleItem = RoomScreen.spectatorMenu;
        this.rightItem = null;
    }

    /**
     * Drops the hidden flag and resets the board before the superclass leaves the screen.
     */
    public final void leave() {
        this.hidden = false;
        this.resetScreen();
        super.leave();
    }

    // puts the held tile back into the slot it was taken from
    private void commitPending() {
        if (this.heldSlot == -1 || this.pending.id == -1) {
            return;
        }
        if (Game.useAltLayout) {
            this.removeAt(this.cursorSlot);
            this.insertAt(this.heldSlot);
            this.hand[this.heldSlot] = this.pending;
            this.pending = new Mover((byte)-1, true);
            return;
        }
        // removeAt closes the hole at the cursor and insertAt reopens one at heldSlot. Example: a
        // tile lifted from 2 and carried to 5 leaves the tiles from 3 to 5 at 2 to 4; removeAt(5)
        // drops the hole, insertAt(2) moves them back to 3 to 5, and the tile returns to 2.
        this.removeAt(this.cursorSlot);
        this.insertAt(this.heldSlot);
        this.hand[this.heldSlot] = this.pending;
        this.pending = new Mover((byte)-1, true);
    }

    /**
     * Replaces the slot with a fresh empty Mover, so the old object stays with whoever still holds
     * it.
     */
    private void clearSlot(int slot) {
        this.hand[slot] = new Mover((byte)-1, true);
    }

    /**
     * Ends only a sideways touch drag (holding with holdState 2): the held tile is dropped at the
     * cursor through placePending and the slot is deselected. holdState is reset first, so a
     * nested call from placePending's moveTile returns at once.
     */
    private void cancelSelection() {
        if (this.holding && this.holdState == 2) {
            this.holdState = 0;
            this.holding = false;
            if (this.pending.id != -1) {
                this.placePending();
            }
            this.slotStates[this.cursorSlot] = -1;
            Game.pointerDown = false;
        }
    }

    /**
     * Raises the cursor tile one level: once cursorMode is above 0 a held tile is dropped, and
     * level 2 marks the slot selected. The call does nothing when the cursor tile is a taken tile.
     */
    private void selectCurrent() {
        for (int i = 0; i < 3; ++i) {
            // Empty taken entries (id -1) are skipped, so an empty cursor slot never blocks the
            // call.
            if (this.melds[i].id != this.hand[this.cursorSlot].id || this.melds[i].id == -1) continue;
            return;
        }
        if (this.cursorMode < 2) {
            ++this.cursorMode;
        }
        if (this.cursorMode > 0 && this.pending.id != -1) {
            this.placePending();
        }
        if (this.cursorMode == 2) {
            this.slotStates[this.cursorSlot] = 0;
        }
    }

    /**
     * Reads touch and keys once per tick, edits the hand and lays it out again. It returns early
     * while a server reply is awaited, while loading, outside a game, under the empty menu or
     * during a discard animation.
     */
    public final void update() {
        super.update();
        if (this.busy || RoomScreen.isLoading || !RoomScreen.inGame || this.middleItem == RoomScreen.emptyMenu || this.discarding) {
            return;
        }
        // Width of the touch area in slots: the occupied slots, or all ten when the hand is full.
        int slotCount = this.freeSlot();
        if (slotCount == -1) {
            slotCount = 10;
        }
        // A press while a tile is held only keeps the hold and is consumed, so the rectangle test
        // below does not see it.
        if (Game.pointerPressed && this.pending.id != -1) {
            Game.pointerPressed = false;
            this.holding = true;
        }
        // The hit rectangle starts half a slot left of baseX and 20 px above the tiles' top edge
        // and is slotCount cells wide.
        if (Game.pointerPressed && Game.touchInRect(this.baseX - RoomScreen.slotWidth / 2, this.origin.y - RoomScreen.slotHeight / 2 - 20, slotCount * HandBoard.cellWidth, RoomScreen.slotHeight)) {
            Game.pointerPressed = false;
            if (this.pending.id != -1) {
                this.selectCurrent();
                this.holding = false;
                return;
            }
            int lastSlot = this.freeSlot();
            if (lastSlot == -1) {
                lastSlot = 9;
            } else {
                --lastSlot;
            }
            // Example: baseX 20, slot width 24, cellWidth 12 and a press at x 50 give (50 - 8) /
            // 12 = 3, slot 3; a press past the last tile leaves the cursor where it was.
            int touched = (Game.pointerX - (this.baseX - RoomScreen.slotWidth / 2)) / HandBoard.cellWidth;
            this.holding = true;
            if (touched <= lastSlot) {
                this.cursorSlot = touched;
            }
        }
        if (this.holding) {
            int dragX = Game.dragDeltaX();
            int dragY = Game.dragDeltaY();
            if (Game.pointerDown) {
                int touched = (Game.pointerX - (this.baseX - RoomScreen.slotWidth / 2)) / HandBoard.cellWidth;
                // Dragging more than 10 px down presses key 2, the selection path below, and sets
                // holdState 1 if the slot was already selected.
                if (this.holdState != 2 && dragY > 10) {
                    Game.keyStates[2] = true;
                    if (this.slotStates[this.cursorSlot] != -1) {
                        this.holdState = 1;
                    }
                } else if (this.holdState != 2 && dragY < -10) {
                    if (this.holdState == 1) {
                        this.holding = false;
                        this.holdState = 0;
                        Game.keyStates[8] = true;
                    }
                } else if (MathUtil.abs(dragX) > 10) {
                    if (this.holdState != 2) {
                        for (int i = 0; i < 3; ++i) {
                            if (this.melds[i].id != this.hand[this.cursorSlot].id) continue;
                            return;
                        }
                        this.pending = this.hand[this.cursorSlot];
                        this.clearSlot(this.cursorSlot);
                        this.heldSlot = this.cursorSlot;
                    }
                    this.holdState = 2;
                    if (this.cursorSlot - touched > 0) {
                        if (this.pending.id != -1 && touched >= 0) {
                            this.hand[this.cursorSlot] = this.hand[touched];
                            this.clearSlot(touched);
                            this.cursorSlot = touched;
                        }
                    } else {
                        int lastSlot = this.freeSlot();
                        if (lastSlot == -1) {
                            lastSlot = 9;
                        } else {
                            --lastSlot;
                        }
                        if (this.pending.id != -1 && touched <= lastSlot) {
                            this.hand[this.cursorSlot] = this.hand[touched];
                            this.clearSlot(touched);
                            this.cursorSlot = touched;
                        }
                    }
                }
                // Snapping makes the tiles follow the finger without easing.
                this.layoutHand(true);
            }
            // On release a held tile is dropped through cancelSelection; a tap that moved at most
            // 10 px either way switches the slot between selected (2) and plain (1).
            if (Game.pointerReleased) {
                if (this.pending.id != -1) {
                    this.cancelSelection();
                } else if (MathUtil.abs(dragX) <= 10 && MathUtil.abs(dragY) <= 10) {
                    if (this.cursorMode == 1) {
                        this.cursorMode = 2;
                        this.slotStates[this.cursorSlot] = 0;
                    } else if (this.cursorMode == 2) {
                        this.cursorMode = 1;
                        this.slotStates[this.cursorSlot] = -1;
                    }
                }
                this.layoutHand(false);
            }
        }
        // Key 2 runs the same selection step as a downward drag.
        if (Game.isKeyPressed(2)) {
            this.selectCurrent();
            this.layoutHand(false);
        } else if (Game.isKeyPressed(8)) {
            if (this.cursorMode > 0) {
                --this.cursorMode;
            }
            if (this.cursorMode < 2) {
                this.slotStates[this.cursorSlot] = -1;
            }
            if (this.cursorMode == 0 && this.pending.id == -1) {
                for (int i = 0; i < 3; ++i) {
                    if (this.melds[i].id != this.hand[this.cursorSlot].id) continue;
                    return;
                }
                this.pending = this.hand[this.cursorSlot];
                this.clearSlot(this.cursorSlot);
                this.heldSlot = this.cursorSlot;
            }
            this.layoutHand(false);
        } else if (Game.isKeyPressed(4)) {
            int lastSlot = this.freeSlot();
            if (lastSlot == -1) {
                lastSlot = 9;
            } else {
                --lastSlot;
            }
            if (this.pending.id != -1) {
                if (this.cursorSlot > 0) {
                    this.hand[this.cursorSlot] = this.hand[this.cursorSlot - 1];
                    this.clearSlot(this.cursorSlot - 1);
                } else {
                    this.removeAt(0);
                }
            }
            if (this.cursorSlot > 0) {
                --this.cursorSlot;
            } else {
                this.cursorSlot = lastSlot;
            }
            this.layoutHand(false);
        } else if (Game.isKeyPressed(6)) {
            int lastSlot = this.freeSlot();
            if (lastSlot == -1) {
                lastSlot = 9;
            } else {
                --lastSlot;
            }
            if (this.pending.id != -1) {
                if (this.cursorSlot < lastSlot) {
                    this.hand[this.cursorSlot] = this.hand[this.cursorSlot + 1];
                    this.clearSlot(this.cursorSlot + 1);
                } else {
                    this.insertAt(0);
                }
            }
            if (this.cursorSlot < lastSlot) {
                ++this.cursorSlot;
            } else {
                this.cursorSlot = 0;
            }
            this.layoutHand(false);
        }
    }

    /**
     * Advances the deal, discard, drawn-tile and taken-tile animations each frame, then checks the
     * turn timer. Outside a game, and when not loading, it only refreshes the owner menu.
     */
    public final void onFrame() {
        super.onFrame();
        if (!RoomScreen.inGame && !RoomScreen.isLoading) {
            this.updateOwnerMenu();
            return;
        }
        if (RoomScreen.inGame && RoomScreen.inGame && this.hand != null) {
            // When moveStep returns -1 the visible flag is cleared, and paintTiles then draws the
            // tile itself instead of a blank id -1 Mover at its position.
            for (int i = this.hand.length - 1; i >= 0; --i) {
                int step = this.hand[i].moveStep();
                if (step != -1) continue;
                this.hand[i].visible = false;
            }
        }
        int index;
        if (this.discarding && (index = RoomScreen.indexOfPlayer(this.ownerSeat)) != -1) {
            int layout = RoomScreen.slotLayout[index];
            int targetX = HandBoard.discardPositions[layout].x;
            int targetY = HandBoard.discardPositions[layout].y;
            // Halving with integer division: x from 100 toward 20 runs 60, 40, 30, 25, 23, 22, 21
            // and stops within 1 px.
            this.animPos.x += (targetX - this.animPos.x) / 2;
            this.animPos.y += (targetY - this.animPos.y) / 2;
            // On arrival the tile goes into the owner's placed row at its rowFlags column. If the
            // local player discarded, the tile leaves the hand and the cursor moves back to the
            // last tile when its own slot emptied.
            if (Math.abs(targetX - this.animPos.x) <= 1 && Math.abs(targetY - this.animPos.y) <= 1) {
                int row = RoomScreen.indexOfPlayer(this.ownerSeat);
                this.placed[row][this.rowFlags[row]] = new Mover((byte)this.pendingValue, true);
                if (this.ownerSeat == GameMidlet.player.id) {
                    for (int i = 0; i < 10; ++i) {
                        if (this.hand[i].id != this.pendingValue) continue;
                        this.removeAt(i);
                        break;
                    }
                    if (this.hand[this.cursorSlot].id == -1) {
                        this.cursorSlot = this.freeSlot() - 1;
                    }
                }
                this.discarding = false;
                this.clearSlotStates();
            }
            this.layoutHand(false);
        }
        if (this.ghostActive) {
            // The target uses origin.x rather than baseX, and landing needs half the remaining
            // distance to be at most 1 px in both axes, so within 3 px.
            int targetX = this.origin.x + this.dropSlot * HandBoard.cellWidth;
            int targetY = this.origin.y;
            this.ghostPos.x += (targetX - this.ghostPos.x) / 2;
            this.ghostPos.y += (targetY - this.ghostPos.y) / 2;
            if (Math.abs((targetX - this.ghostPos.x) / 2) <= 1 && Math.abs((targetY - this.ghostPos.y) / 2) <= 1) {
                this.hand[this.dropSlot] = this.ghostTile;
                // Exactly three tiles in the local placed row shows actionC to the turn holder;
                // otherwise the fight menu.
                if (HandBoard.firstNull(this.placed[RoomScreen.localIndex]) == 3) {
                    if (GameMidlet.player.id == this.turnId) {
                        this.showSortMenu();
                    }
                } else if (GameMidlet.player.id == this.turnId) {
                    this.showDefaultMenu();
                }
                // After this player has laid down, the drawn tile is tried against each group in
                // their rowTiles. The first group that forms a run or set with it is sent with
                // sendIntList, and onAddToRow handles the reply.
                if (this.autoMeld) {
                    byte value = this.hand[this.dropSlot].id;
                    int[] array = new int[6];
                    for (int i = 0; i < 5; ++i) {
                        array[i] = -1;
                    }
                    int count = 0;
                    for (int i = 0; i < 12; ++i) {
                        // A -1 closes a group: the drawn value fills index 5 and the sorted array
                        // is tested. A failed group is wiped and counting restarts for the next
                        // one.
                        if (this.rowTiles[RoomScreen.localIndex][i] == -1) {
                            count = 0;
                            array[5] = value;
                            HandBoard.sortValues(array);
                            if (!this.isRun(array) && !this.isSet(array)) {
                                for (int j = 0; j < 6; ++j) {
                                    array[j] = -1;
                                }
                                continue;
                            }
                            this.cancelSelection();
                            NetSender.getInstance().sendIntList(array);
                            break;
                        }
                        array[count] = this.rowTiles[RoomScreen.localIndex][i];
                        ++count;
                    }
                } else {
                    // Otherwise the hand's found groups are cleared and rebuilt with the new tile.
                    this.clearGroups();
                    this.regroupMelds();
                }
                this.dropSlot = 0;
                this.ghostActive = false;
                this.ghostPos = new Point3(Game.centerX, Game.centerY, 3);
                this.layoutHand(false);
            }
        }
        if (this.flyActive) {
            // The taken tile halves its distance to the turn holder's seat each frame and stops
            // once a step is at most 1 px.
            int row = RoomScreen.indexOfPlayer(this.turnId);
            int stepX = (RoomScreen.slotPositions[RoomScreen.slotLayout[row]].x - this.flyTile.currentX) / 2;
            int stepY = (RoomScreen.slotPositions[RoomScreen.slotLayout[row]].y - this.flyTile.currentY) / 2;
            this.flyTile.currentX += stepX;
            this.flyTile.currentY += stepY;
            if (Math.abs(stepX) <= 1 && Math.abs(stepY) <= 1) {
                this.flyActive = false;
            }
        }
        // Time since the last turn event, compared with deadlineMillis.
        RoomScreen.elapsedMillis = (int)(Game.nowMillis() - RoomScreen.currentMillis);
        if (RoomScreen.deadlineMillis - RoomScreen.elapsedMillis < 0L) {
            // On timeout the action depends on the menu shown: with the eat/take pair showing,
            // command 31's path runs.
            if (this.middleItem == this.actionA && this.rightItem == this.actionB) {
                this.quitGame();
                this.clearSelectionMenu();
                return;
            }
            if (this.middleItem == RoomScreen.fightMenu) {
                // Starts with slot 0 whatever its kind, then any loose tile in 1 to 9 with a
                // larger id replaces it; example ids 30, 7 (loose), 44 (grouped), 12 (loose) pick
                // slot 0.
                int best = 0;
                for (int i = 1; i < 10; ++i) {
                    if (this.hand[i].kind == 0 && this.hand[i].id > this.hand[best].id) {
                        best = i;
                    }
                }
                this.commitPending();
                this.clearSelectionMenu();
                RoomScreen.setEmptyMenu();
                NetSender.getInstance().sendSingleByte(this.hand[best].id);
                return;
            }
            if (this.middleItem == this.actionC) {
                this.commitPending();
                this.activate(this.actionC);
            }
        }
    }

    /**
     * Sets each tile's target position; with snap true the widths and baseX are kept and tiles
     * jump straight to their targets.
     */
    private void layoutHand(boolean snap) {
        if (!snap) {
            int slotCount = this.freeSlot();
            if (slotCount == -1) {
                slotCount = 10;
            }
            // Alternative layout spreads the tiles across the screen, capped at twice a third of
            // the slot width. Example: screen 240, slot 30, 8 tiles gives (240 - 15) / 8 = 28,
            // capped to (30 / 3) << 1 = 20.
            if (Game.useAltLayout && RoomScreen.inGame && slotCount != 0 && (HandBoard.cellWidth = (Game.screenWidth - RoomScreen.slotWidth / 2) / slotCount) > RoomScreen.slotWidth / 3 << 1) {
                HandBoard.cellWidth = RoomScreen.slotWidth / 3 << 1;
            }
            // Table rows use cellWidth, at most a quarter of the slot width.
            if ((HandBoard.cellWidthMax = HandBoard.cellWidth) > RoomScreen.slotWidth / 4) {
                HandBoard.cellWidthMax = RoomScreen.slotWidth / 4;
            }
            // Centres the hand, counting the last tile's full width. Example: screen 240,
            // cellWidth 20, 8 tiles, slot 30: (240 - (160 + 10)) >> 1 = 35, plus 15 gives baseX
            // 50.
            this.baseX = (Game.screenWidth - (HandBoard.cellWidth * slotCount + (RoomScreen.slotWidth - HandBoard.cellWidth)) >> 1) + RoomScreen.slotWidth / 2;
            if (this.baseX < RoomScreen.slotWidth / 2) {
                this.baseX = RoomScreen.slotWidth / 2;
            }
        }
        for (int i = 0; i < 10; ++i) {
            int lift = 0;
            // Selected tiles are raised 10 px for each step of screenMode plus one.
            if (this.slotStates[i] == 0) {
                lift = 10 * (Game.screenMode + 1);
            }
            this.hand[i].targetX = this.baseX + i * HandBoard.cellWidth;
            this.hand[i].targetY = this.origin.y - lift;
            if (!snap) continue;
            this.hand[i].currentX = this.hand[i].targetX;
            this.hand[i].currentY = this.hand[i].targetY;
        }
    }

    /**
     * Drops the held tile at the cursor. It goes home through commitPending when the drop would
     * break a taken group or land at or past the first empty or taken-group slot. It stays when a
     * neighbour shares its group. Leaving or joining a taken group goes to the server through
     * moveTile. Otherwise it becomes loose and the found groups are rebuilt.
     */
    private void placePending() {
        int meldId = -1;
        // meldId ends as the id of the last taken tile whose kind equals the held tile's, or -1.
        for (int i = 0; i < 3; ++i) {
            if (this.pending.kind != this.melds[i].kind) continue;
            meldId = this.melds[i].id;
        }
        // Set in the slot only so canDiscard can inspect it there.
        this.hand[this.cursorSlot] = this.pending;
        if (meldId != -1) {
            // The group would break without it, so the tile is lifted again and sent back home.
            if (!this.canDiscard(this.cursorSlot)) {
                this.pending = this.hand[this.cursorSlot];
                this.clearSlot(this.cursorSlot);
                this.commitPending();
                return;
            }
            this.clearSlot(this.cursorSlot);
        }
        // A grouped tile dropped beside a member of its own group stays there with no further
        // checks.
        if (this.pending.kind != 0 && (this.cursorSlot > 0 && this.hand[this.cursorSlot - 1].kind == this.pending.kind || this.cursorSlot < 9 && this.hand[this.cursorSlot + 1].kind == this.pending.kind)) {
            this.hand[this.cursorSlot] = this.pending;
            this.pending = new Mover((byte)-1, true);
            return;
        }
        // The tile is leaving a taken group, so pendingKind -1 tells applyChoice how to finish;
        // the tile stays held and the cursor slot empty until then. Dropping back at heldSlot
        // makes no request.
        if (meldId != -1 && this.pending.kind != 0) {
            if (meldId != -1) {
                this.pendingKind = -1;
                if (this.heldSlot != this.cursorSlot) {
                    this.moveTile(this.pending, meldId);
                }
            }
            return;
        }
        // A drop just left of a taken-group tile joins that group if the group plus this tile is
        // still a run or set. The tile's old kind is saved, it takes the group's kind and sits at
        // the cursor while moveTile asks the server.
        if (this.cursorSlot < 9) {
            for (int i = 0; i < 3; ++i) {
                if (this.melds[i].kind == 0 || this.hand[this.cursorSlot + 1].kind != this.melds[i].kind) continue;
                int[] values = new int[10];
                boolean inserted = false;
                for (int j = 0; j < 10; ++j) {
                    if (this.hand[j].kind == this.melds[i].kind) {
                        values[j] = this.hand[j].id;
                        continue;
                    }
                    values[j] = -1;
                    if (inserted) continue;
                    inserted = true;
                    values[j] = this.pending.id;
                }
                int[] sorted = HandBoard.sortValues(values);
                if (!this.isSet(sorted) && !this.isRun(sorted)) {
                    this.commitPending();
                    return;
                }
                this.pendingKind = this.pending.kind;
                this.pending.kind = this.melds[i].kind;
                this.hand[this.cursorSlot] = this.pending;
                if (this.heldSlot != this.cursorSlot) {
                    this.moveTile(this.melds[i], this.melds[i].id);
                }
                return;
            }
        }
        // first slot that is empty or starts a laid-down meld
        int firstOpen = -1;
        for (int i = 0; i < 10; ++i) {
            if (this.hand[i].id == -1) {
                firstOpen = i;
                break;
            }
            if (!this.isMeldSlot(this.hand[i].kind)) continue;
            firstOpen = i;
            break;
        }
        // Drops at or past that point go home, so loose tiles stay before empty slots and taken
        // groups.
        if (this.cursorSlot >= firstOpen && firstOpen != -1) {
            this.commitPending();
            return;
        }
        this.hand[this.cursorSlot] = this.pending;
        this.pending = new Mover((byte)-1, true);
        // A moved tile becomes loose, and the found groups are rebuilt around it.
        if (this.heldSlot != this.cursorSlot) {
            this.hand[this.cursorSlot].kind = 0;
            this.clearGroups();
            this.regroupMelds();
        }
    }

    /**
     * Collects the ids of every hand tile in mover's group. With six members only the three on
     * value's side are sent; they move after the other tiles while the other three become loose.
     * Example: sorted 4, 8, 12, 20, 24, 28 with value 8 sends 4, 8, 12. The sorted ids and value
     * go out, and busy holds input until applyChoice.
     */
    private void moveTile(Mover mover, int value) {
        this.cancelSelection();
        this.busy = true;
        int[] chosen = new int[5];
        for (int i = 0; i < 5; ++i) {
            chosen[i] = -1;
        }
        int[] group = new int[6];
        for (int i = 0; i < 6; ++i) {
            group[i] = -1;
        }
        int index = 0;
        for (int i = 0; i < 10; ++i) {
            if (this.hand[i].kind != mover.kind) continue;
            group[index] = this.hand[i].id;
            ++index;
        }
        if (group[5] != -1) {
            HandBoard.sortValues(group);
            int position = 0;
            for (int i = 0; i < group.length; ++i) {
                if (group[i] == value) {
                    position = i;
                }
            }
            int taken = 0;
            if (position < 3) {
                for (int i = 0; i < group.length; ++i) {
                    if (i > 2) {
                        for (int j = 0; j < 10; ++j) {
                            if (group[i] != this.hand[j].id) continue;
                            this.hand[j].kind = 0;
                        }
                        continue;
                    }
                    chosen[taken] = group[i];
                    ++taken;
                    for (int j = 0; j < 10; ++j) {
                        if (group[i] != this.hand[j].id) continue;
                        Mover moved = this.hand[j];
                        this.removeAt(j);
                        // The tile goes to the first free slot, which skips the cursor hole while
                        // a tile is held.
                        this.hand[this.freeSlot()] = moved;
                    }
                }
            } else {
                for (int i = 0; i < group.length; ++i) {
                    if (i < 3) {
                        for (int j = 0; j < 10; ++j) {
                            if (group[i] != this.hand[j].id) continue;
                            this.hand[j].kind = 0;
                        }
                        continue;
                    }
                    chosen[taken] = group[i];
                    ++taken;
                    for (int j = 0; j < 10; ++j) {
                        if (group[i] != this.hand[j].id) continue;
                        Mover moved = this.hand[j];
                        this.removeAt(j);
                        this.hand[this.freeSlot()] = moved;
                    }
                }
            }
        } else {
            // Five members or fewer: all are sent, in slot order before the sort below.
            int taken = 0;
            for (int i = 0; i < 10; ++i) {
                if (this.hand[i].kind != mover.kind) continue;
                chosen[taken] = this.hand[i].id;
                ++taken;
            }
        }
        HandBoard.sortValues(chosen);
        NetSender.getInstance().sendIntListWithCount(chosen, value);
    }

    /**
     * Finishes a move that moveTile asked about; result 0 accepts it. Accepted, a tile leaving a
     * taken group lands loose at the cursor, and a tile joining one stays in its new group.
     * Refused, the tile goes home and regains its old kind.
     */
    public final void applyChoice(byte result) {
        this.cancelSelection();
        this.busy = false;
        if (result == 0) {
            if (this.pendingKind == -1) {
                this.hand[this.cursorSlot] = this.pending;
                this.hand[this.cursorSlot].kind = 0;
                this.pending = new Mover((byte)-1, true);
                if (this.heldSlot != this.cursorSlot) {
                    this.clearGroups();
                    this.regroupMelds();
                }
                this.heldSlot = -1;
            } else if (this.pendingKind >= 0) {
                this.pending = new Mover((byte)-1, true);
                if (this.heldSlot != this.cursorSlot) {
                    this.hand[this.cursorSlot].kind = 0;
                    this.clearGroups();
                    this.regroupMelds();
                }
            }
        } else if (this.pendingKind == -1) {
            this.clearSlot(this.cursorSlot);
            this.commitPending();
        } else if (this.pendingKind >= 0) {
            this.clearSlot(this.cursorSlot);
            this.commitPending();
            this.hand[this.heldSlot].kind = (byte)this.pendingKind;
        }
        this.pendingKind = -2;
        this.layoutHand(false);
    }

    /**
     * Shifts slots slot to 8 right by one, dropping slot 9's tile, then empties slot.
     */
    private void insertAt(int slot) {
        for (int i = 9; i > slot; --i) {
            this.hand[i] = this.hand[i - 1];
        }
        this.clearSlot(slot);
    }

    /**
     * Shifts the slots after slot left by one, empties slot 9 and deselects index slot.
     */
    private void removeAt(int slot) {
        for (int i = slot; i < 9; ++i) {
            this.hand[i] = this.hand[i + 1];
        }
        this.clearSlot(9);
        this.slotStates[slot] = -1;
    }

    /**
     * Decides whether hand[slot] can leave its group, setting kinds to 0 as it goes. A tile
     * outside taken groups is always allowed, and its group is dissolved if the rest no longer
     * forms a run or set. In a taken group the other unselected members, sorted, must keep a valid
     * run or set that still includes the taken tile.
     */
    private boolean canDiscard(int slot) {
        int meldIndex = -1;
        for (int i = 0; i < 3; ++i) {
            if (this.melds[i].kind == 0 || this.melds[i].kind != this.hand[slot].kind) continue;
            meldIndex = i;
            break;
        }
        if (meldIndex == -1) {
            if (this.hand[slot].kind != 0) {
                int[] values = new int[10];
                for (int i = 0; i < 10; ++i) {
                    if (this.hand[i].kind == this.hand[slot].kind && this.slotStates[i] == -1 && i != slot) {
                        values[i] = this.hand[i].id;
                        continue;
                    }
                    values[i] = -1;
                }
                int[] sorted = HandBoard.sortValues(values);
                if (!this.isRun(sorted) && !this.isSet(sorted)) {
                    for (int j = 0; j < 10; ++j) {
                        if (j == slot || this.hand[j].kind != this.hand[slot].kind) continue;
                        this.hand[j].kind = 0;
                    }
                    this.hand[slot].kind = 0;
                    return true;
                }
                return true;
            }
            return true;
        }
        int[] values = new int[10];
        for (int i = 0; i < 10; ++i) {
            if (this.hand[i].kind == this.melds[meldIndex].kind && this.slotStates[i] == -1 && i != slot) {
                values[i] = this.hand[i].id;
                continue;
            }
            values[i] = -1;
        }
        int[] sorted = HandBoard.sortValues(values);
        int meldPosition = -1;
        int runEnd = 0;
        for (int i = 0; i < 10; ++i) {
            if (sorted[i] != this.melds[meldIndex].id) continue;
            meldPosition = i;
        }
        // length of the leading run or set in the group
        for (int i = 0; i < 9 && (sorted[i + 1] != -1 && (sorted[i + 1] / 4 == sorted[i] / 4
                || sorted[i + 1] / 4 - sorted[i] / 4 == 1 && sorted[i] % 4 == sorted[i + 1] % 4)); ++i) {
            runEnd = i + 1;
        }
        // Example: the rest sorted 8, 12, 16, 40 with taken tile 40: 8, 12, 16 chain (quotients 2,
        // 3, 4, remainder 0) so runEnd is 2, and 40 at position 3 falls outside, so the answer is
        // false.
        if (meldPosition > runEnd && runEnd > 1) {
            return false;
        }
        // A chain of three or more stays; every tile after it becomes loose.
        if (runEnd > 1) {
            for (int i = runEnd + 1; i < 10; ++i) {
                for (int j = 0; j < 10; ++j) {
                    if (sorted[i] != this.hand[j].id) continue;
                    this.hand[j].kind = 0;
                }
            }
            return true;
        }
        // A chain of only one or two tiles: those tiles are set aside, the remaining tiles must
        // form a run or set on their own, and the set-aside tiles become loose.
        int[] head = new int[3];
        for (int i = 0; i < 3; ++i) {
            head[i] = -1;
        }
        for (int i = 0; i <= runEnd; ++i) {
            head[i] = sorted[i];
            sorted[i] = -1;
        }
        int[] rest = HandBoard.sortValues(sorted);
        if (!this.isRun(rest) && !this.isSet(rest)) {
            return false;
        }
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 10; ++j) {
                if (head[i] != this.hand[j].id) continue;
                this.hand[j].kind = 0;
            }
        }
        return true;
    }

    /**
     * Finds new groups in two passes. The first walks up to slot 7 before any taken-group tile and
     * gives each ungrouped run or set of three adjacent tiles a new kind from 4 upward. The second
     * lets each loose tile join its left or right neighbour's group if the result is still valid,
     * scoring each side as the sum of member values / 4 + 1.
     */
    private void regroupMelds() {
        this.meldLevel = 3;
        int start = 0;
        // The scan stops for good at the first window holding a tile already in a group.
        scan: while (start < 8 && !this.isMeldSlot(this.hand[start].kind)) {
            int[] array = new int[6];
            for (int i = 0; i < 6; ++i) {
                array[i] = -1;
            }
            for (int k = 0; k < 3; ++k) {
                if (this.hand[start + k].kind != 0) {
                    break scan;
                }
                array[k] = this.hand[start + k].id;
            }
            if (this.isRun(array) || this.isSet(array)) {
                ++this.meldLevel;
                for (int k = 0; k < 3; ++k) {
                    this.hand[start + k].kind = (byte)this.meldLevel;
                }
                // Together with the increment below, this skips past the three tiles just grouped.
                start += 2;
            }
            ++start;
        }
        for (int i = 0; i < 10; ++i) {
            if (this.isMeldSlot(this.hand[i].kind) || this.hand[i].kind != 0 || this.hand[i].id == -1) continue;
            int leftScore = 0;
            int rightScore = 0;
            if (i > 0 && this.hand[i - 1].kind != 0 && this.hand[i - 1].id != -1) {
                int[] values = new int[10];
                for (int k = 0; k < 10; ++k) {
                    if (this.hand[k].kind == this.hand[i - 1].kind) {
                        values[k] = this.hand[k].id;
                        // Example score: a group of 8, 12 and 16 scores 3 + 4 + 5 = 12, kept only
                        // if the group plus this tile is a run or set.
                        leftScore += values[k] / 4 + 1;
                        continue;
                    }
                    values[k] = -1;
                }
                int[] sorted = HandBoard.sortValues(values);
                sorted[9] = this.hand[i].id;
                int[] resorted = HandBoard.sortValues(sorted);
                if (!this.isRun(resorted) && !this.isSet(resorted)) {
                    leftScore = 0;
                }
            }
            // The right side is scored only when it is a different group from the left.
            if (i < 9 && (i == 0 || i != 0 && this.hand[i + 1].kind != this.hand[i - 1].kind)
                    && this.hand[i + 1].kind != 0 && this.hand[i + 1].id != -1) {
                int[] values = new int[10];
                for (int k = 0; k < 10; ++k) {
                    if (this.hand[k].kind == this.hand[i + 1].kind) {
                        values[k] = this.hand[k].id;
                        rightScore += values[k] / 4 + 1;
                        continue;
                    }
                    values[k] = -1;
                }
                int[] sorted = HandBoard.sortValues(values);
                sorted[9] = this.hand[i].id;
                int[] resorted = HandBoard.sortValues(sorted);
                if (!this.isRun(resorted) && !this.isSet(resorted)) {
                    rightScore = 0;
                }
            }
            // The higher score wins; a tie goes left as long as the left score is above 0.
            if (leftScore < rightScore) {
                this.hand[i].kind = this.hand[i + 1].kind;
                continue;
            }
            if (leftScore <= 0) continue;
            this.hand[i].kind = this.hand[i - 1].kind;
        }
        // When taken groups plus found groups reach three, actionC is offered.
        if (this.turnCount + (this.meldLevel - 3) == 3) {
            this.middleItem = this.actionC;
        }
    }

    /**
     * Makes every tile before the first taken-group tile loose. Each change to a new non-zero kind
     * along the way lowers meldLevel by one, so found groups are no longer counted.
     */
    private void clearGroups() {
        byte lastKind = 0;
        for (int i = 0; i < 10; ++i) {
            if (this.isMeldSlot(this.hand[i].kind)) {
                return;
            }
            if (this.hand[i].kind != 0 && lastKind != this.hand[i].kind) {
                lastKind = this.hand[i].kind;
                --this.meldLevel;
            }
            this.hand[i].kind = 0;
        }
    }

    /**
     * True if kind belongs to a taken group; the scan stops at the first empty taken entry (kind
     * 0).
     */
    private boolean isMeldSlot(int kind) {
        for (int i = 0; i < 3; ++i) {
            if (this.melds[i].kind == 0) {
                return false;
            }
            if (this.melds[i].kind != kind) continue;
            return true;
        }
        return false;
    }

    /**
     * Starts a round: lays out the seats, resets the board and starts the timer with startSeat as
     * both turn holder and owner. The dealt tiles start at the screen centre, are sorted and
     * grouped, then glide into their slots.
     */
    public final void startRound(byte roundTime, Vector vector, int startSeat, int next) {
        super.onLayout(startSeat, roundTime);
        this.initPositions();
        this.resetState();
        RoomScreen.currentMillis = Game.nowMillis();
        this.turnId = startSeat;
        this.ownerSeat = this.turnId;
        RoomScreen.deadlineMillis = roundTime;
        this.targetSlot = next;
        RoomScreen.inGame = true;
        int size = vector.size();
        for (int i = 0; i < size; ++i) {
            Mover mover = (Mover)vector.elementAt(i);
            this.hand[i] = new Mover(mover.id, true);
            this.hand[i].currentX = Game.centerX;
            this.hand[i].currentY = Game.centerY;
            this.hand[i].visible = true;
        }
        HandBoard.sortTiles(this.hand);
        this.regroupMelds();
        if (this.turnId != GameMidlet.player.id) {
            this.clearSelectionMenu();
        }
        this.refresh();
        this.layoutHand(false);
    }

    /**
     * Discard request: exactly one tile must be selected, and a grouped tile must pass canDiscard
     * before its id is sent; a held tile is returned first.
     */
    public final void onIdle() {
        this.cancelSelection();
        super.onIdle();
        this.commitPending();
        int selectedCount = 0;
        int selectedSlot = -1;
        for (int i = 0; i < 10; ++i) {
            if (this.slotStates[i] != 0) continue;
            ++selectedCount;
            selectedSlot = i;
        }
        if (selectedCount > 1) {
            Game.showMessage(Strings.onlyOneCard);
            return;
        }
        if (selectedSlot == -1) {
            Game.showMessage(Strings.noCardSelected);
            return;
        }
        boolean allowed = true;
        if (this.hand[selectedSlot].kind != 0 && !this.canDiscard(selectedSlot)) {
            allowed = false;
            Game.showMessage(Strings.breaksPhom);
        }
        if (!allowed) {
            return;
        }
        this.clearSelectionMenu();
        RoomScreen.setEmptyMenu();
        NetSender.getInstance().sendSingleByte(this.hand[selectedSlot].id);
    }

    /**
     * Starts the discard animation for targetSeat's tile and hands the turn to playerSeat. A value
     * of -1 means the discard was refused: the fight menu comes back with a message.
     */
    public final void onDiscard(int playerSeat, int targetSeat, int value, byte flag) {
        if (value == -1) {
            this.showDefaultMenu();
            Game.showMessage(Strings.breaksPhom);
            return;
        }
        if (playerSeat == GameMidlet.player.id) {
            this.cancelSelection();
        }
        this.clearSelectionMenu();
        RoomScreen.currentMillis = Game.nowMillis();
        int index = RoomScreen.indexOfPlayer(targetSeat);
        if (index == -1) {
            return;
        }
        // The tile starts at the discarding seat's slot, or at the cursor slot's x when the local
        // player discarded.
        this.animPos.x = RoomScreen.slotPositions[RoomScreen.slotLayout[index]].x;
        if (targetSeat == GameMidlet.player.id) {
            this.animPos.x = this.origin.x + this.cursorSlot * HandBoard.cellWidth;
        }
        if (playerSeat == GameMidlet.player.id) {
            // Next to play: eat/take is offered while the local placed row still has an empty cell
            // (firstNull between 0 and 3).
            if (HandBoard.firstNull(this.placed[RoomScreen.localIndex]) != -1 && HandBoard.firstNull(this.placed[RoomScreen.localIndex]) <= 3) {
                this.showMeldMenu();
            }
            this.clearGroups();
            this.regroupMelds();
        }
        this.animPos.y = RoomScreen.slotPositions[RoomScreen.slotLayout[index]].y;
        this.pendingValue = value;
        this.turnId = playerSeat;
        this.ownerSeat = targetSeat;
        this.rowFlags[index] = flag;
        this.discarding = true;
        ++this.rowCounts[index];
    }

    /**
     * Moves the turn to seat and records next for the star. A seat not at the table is ignored,
     * and the local player gets the eat/take menu only when the turn changes to them.
     */
    public final void onTurn(int seat, int next) {
        if (RoomScreen.indexOfPlayer(seat) == -1) {
            return;
        }
        this.targetSlot = next;
        if (seat == GameMidlet.player.id && this.turnId != seat) {
            this.showMeldMenu();
            this.layoutHand(false);
        }
        this.turnId = seat;
        RoomScreen.currentMillis = Game.nowMillis();
    }

    private void clearSlotStates() {
        for (int i = 0; i < this.slotStates.length; ++i) {
            this.slotStates[i] = -1;
        }
    }

    /**
     * Applies a lay-down reply: copies the new group into the seat's rowTiles and recounts its
     * tiles. For the local player it also removes the tiles from the hand, sorts the hand and
     * enables autoMeld. A refused lay-down only shows a message.
     */
    public final void onLayDown(boolean accepted, int[] values, boolean finished, int seat) {
        int index = RoomScreen.indexOfPlayer(seat);
        if (!accepted) {
            Game.showMessage(Strings.errInvalid);
            return;
        }
        if (seat == GameMidlet.player.id) {
            this.cancelSelection();
        }
        this.clearSlotStates();
        this.endFlag = finished;
        // find where the new row starts in the player's laid-down tiles
        int start = 1;
        for (int i = 0; i < this.rowTiles[index].length; ++i) {
            if (this.rowTiles[index][i] == -1) {
                if (start == 1) {
                    start = i;
                    break;
                }
                start = 1;
                continue;
            }
            start = 0;
        }
        for (int i = start; i < values.length; ++i) {
            if (values[i - start] == -1) continue;
            this.rowTiles[index][i] = values[i - start];
        }
        if (GameMidlet.player.id == seat) {
            this.autoMeld = true;
            for (int i = 0; i < 10; ++i) {
                for (int j = 0; j < values.length; ++j) {
                    if (this.hand[i].id != values[j]) continue;
                    this.clearSlot(i);
                    break;
                }
            }
            this.showDefaultMenu();
            this.hand = HandBoard.sortTiles(this.hand);
            if (this.hand[this.cursorSlot].id == -1) {
                this.cursorSlot = this.freeSlot() - 1;
            }
            this.layoutHand(false);
        }
        if (this.endFlag) {
            this.hidden = true;
            this.showSpectatorMenu();
        }
        this.tileCounts[index] = 0;
        for (int i = 0; i < this.rowTiles[index].length; ++i) {
            if (this.rowTiles[index][i] == -1) continue;
            ++this.tileCounts[index];
        }
    }

    /**
     * Shows the round result: the lowest non-negative rank wins. Every seat's rank and final rows
     * are stored, a win, lose or burned bubble shows over each seated player, and all busy flags
     * are cleared.
     */
    public final void onRoundEnd(int[] ranks, int[][] discards) {
        this.cancelSelection();
        int best = 1000;
        for (int i = 0; i < 4; ++i) {
            if (ranks[i] >= 0 && ranks[i] < best) {
                best = ranks[i];
                this.winnerRow = i;
            }
            this.rowRanks[i] = ranks[i];
        }
        this.discardRows = discards;
        for (int i = 0; i < 4; ++i) {
            this.rowSizes[i] = (byte)HandBoard.firstUnset(discards[i]);
        }
        this.hidden = true;
        this.showSpectatorMenu();
        for (int i = 0; i < 4; ++i) {
            MapUnit unit = (MapUnit)RoomScreen.players.elementAt(i);
            if (unit == null || unit.id == -1 || this.rowRanks[i] == -1) continue;
            if (this.rowRanks[i] == -2) {
                RoomScreen.showChat(unit.id, Strings.burned);
            } else if (i == this.winnerRow) {
                RoomScreen.showChat(unit.id, Strings.win);
            } else {
                RoomScreen.showChat(unit.id, Strings.lose);
            }
            unit.busy = false;
        }
        GameMidlet.player.busy = false;
        this.layoutHand(false);
    }

    /**
     * Local win: the table hides and the spectator menu shows; a win bubble appears over the local
     * seat unless the state is still being restored.
     */
    public final void onWin() {
        this.hidden = true;
        this.showSpectatorMenu();
        if (!RoomScreen.isLoading) {
            this.winnerRow = RoomScreen.localIndex;
            RoomScreen.showChat(((MapUnit)RoomScreen.players.elementAt(this.winnerRow)).id, Strings.win);
        }
        RoomScreen.inGame = true;
    }

    /**
     * Another seat has won outright: the table hides, and messages show for winner and for the
     * seat whose discard is on the table.
     */
    public final void onPlayerWon(int winner) {
        this.hidden = true;
        this.showSpectatorMenu();
        this.winnerRow = winner;
        this.endFlag = true;
        RoomScreen.showChat(this.winnerRow, Strings.uWin);
        RoomScreen.showChat(this.ownerSeat, Strings.payForUWin);
    }

    /**
     * Applies the reply to a take by the turn holder. Accepted, the tile flies to the taker, the
     * placed rows and counts are updated, and the local taker's picked tiles and the taken tile
     * form a new group of kind turnCount at the end of the hand. Refused, the local player sees a
     * message and the eat/take menu.
     */
    public final void onTakeResult(boolean accepted, int count, int next, byte flag) {
        int row = RoomScreen.indexOfPlayer(this.turnId);
        if (row == -1) {
            return;
        }
        if (this.turnId == GameMidlet.player.id) {
            this.cancelSelection();
        }
        if (accepted) {
            this.flyActive = true;
            this.flyTile = new Mover((byte)this.pendingValue, true);
            int from = RoomScreen.indexOfPlayer(this.ownerSeat);
            this.flyTile.currentX = RoomScreen.slotPositions[RoomScreen.slotLayout[from]].x;
            this.flyTile.currentY = RoomScreen.slotPositions[RoomScreen.slotLayout[from]].y;
            int source = RoomScreen.indexOfPlayer(this.ownerSeat);
            if (source != -1) {
                int owner = RoomScreen.indexOfPlayer(this.targetSlot);
                // The tile in the next seat's current cell is copied into the discarding seat's
                // current cell, then the next seat's cell is emptied.
                if (source != owner) {
                    this.placed[source][this.rowFlags[source]] = this.placed[owner][this.rowFlags[owner]];
                }
                this.placed[owner][this.rowFlags[owner]] = null;
                this.targetSlot = next;
                this.rowFlags[owner] = flag;
                this.rowCounts[row] = this.rowFlags[row];
                this.rowCounts[owner] = this.rowFlags[owner];
            }
            ++this.meldCounts[row];
            if (this.turnId == GameMidlet.player.id) {
                ++this.turnCount;
                if (HandBoard.firstNull(this.placed[RoomScreen.localIndex]) == 3) {
                    this.showSortMenu();
                } else {
                    this.showDefaultMenu();
                }
                // Each picked tile gets the new kind, is copied to the first free slot and removed
                // from its old place, which moves it to the end of the occupied tiles.
                for (int i = count - 1; i >= 0; --i) {
                    for (int j = 0; j < 10; ++j) {
                        if (this.hand[j].id != this.pickedValues[i]) continue;
                        this.hand[j].kind = (byte)this.turnCount;
                        this.hand[this.freeSlot()] = this.hand[j];
                        this.removeAt(j);
                    }
                }
                int freeSlot = this.freeSlot();
                this.hand[freeSlot] = new Mover((byte)this.pendingValue, true);
                this.hand[freeSlot].kind = (byte)this.turnCount;
                // The taken tile is recorded in the first empty taken entry, so isMeldSlot and
                // canDiscard know its group.
                for (int i = 0; i < 3; ++i) {
                    if (this.melds[i].id != -1) continue;
                    this.melds[i] = this.hand[freeSlot];
                    break;
                }
                this.clearGroups();
                this.regroupMelds();
            }
            this.meldTiles[row][HandBoard.firstUnset(this.meldTiles[row])] = this.pendingValue;
            this.clearSlotStates();
        } else if (this.turnId == GameMidlet.player.id) {
            Game.showMessage(Strings.errInvalid);
            this.showMeldMenu();
        }
        if (GameMidlet.player.id == this.turnId || GameMidlet.player.id == this.ownerSeat) {
            this.layoutHand(false);
        }
    }

    /**
     * Applies the reply to an auto-meld offer: the local tile leaves the hand, and the value is
     * added to the first of the turn holder's rowTiles groups that forms a run or set with it.
     */
    public final void onAddToRow(boolean accepted, byte value) {
        int row = RoomScreen.indexOfPlayer(this.turnId);
        if (row == -1) {
            return;
        }
        if (this.turnId == GameMidlet.player.id) {
            this.cancelSelection();
        }
        if (accepted) {
            if (GameMidlet.player.id == this.turnId) {
                for (int i = 0; i < 10 && this.hand[i].id != -1; ++i) {
                    if (value != this.hand[i].id) continue;
                    this.removeAt(i);
                    break;
                }
                this.layoutHand(false);
            }
            int count = 0;
            int[] values = new int[6];
            for (int i = 0; i < 6; ++i) {
                values[i] = -1;
            }
            for (int i = 0; i < this.rowTiles[row].length; ++i) {
                if (this.rowTiles[row][i] == -1) {
                    count = 0;
                    values[5] = value;
                    HandBoard.sortValues(values);
                    if (this.isRun(values) || this.isSet(values)) {
                        // Inserts value at the separator and shifts the rest right, dropping
                        // column 11. Example: 8, 12, 16, -1, 40 plus 20 becomes 8, 12, 16, 20, -1,
                        // 40.
                        for (int j = 11; j > i; --j) {
                            if (j - 1 < 0) continue;
                            this.rowTiles[row][j] = this.rowTiles[row][j - 1];
                        }
                        this.rowTiles[row][i] = value;
                        break;
                    }
                    for (int j = 0; j < 6; ++j) {
                        values[j] = -1;
                    }
                    continue;
                }
                values[count] = this.rowTiles[row][i];
                ++count;
            }
        }
    }

    /**
     * True for three or more distinct values whose quotients by 4 rise by one with the same
     * remainder; -1 ends the list. Example: 8, 12, 16 (quotients 2, 3, 4, remainder 0) gives
     * streak 2, true. sortValues works in place, so the caller's array is reordered.
     */
    private boolean isRun(int[] a) {
        int[] sorted = sortValues(a);
        int streak = 0;

        for (int i = 0; i < sorted.length - 1; i++) {
            if (sorted[i + 1] == -1) break;

            if ((sorted[i] - sorted[i + 1]) == 0) {
                return false;
            }

            if ((sorted[i + 1] / 4 - sorted[i] / 4) == 1 && (sorted[i] % 4 - sorted[i + 1] % 4) == 0) {
                streak++;
            } else {
                return false;
            }
        }

        return streak > 1;
    }

    /**
     * After the superclass setup, clears the local busy flag and the cooldown.
     */
    @Override
    public final void setup(byte type, byte state, int seat, int count, Vector items) {
        super.setup(type, state, seat, count, items);
        GameMidlet.player.busy = false;
        RoomScreen.cooldown = 0;
    }

    /**
     * True for three or more distinct values sharing one quotient by 4; a repeated value fails.
     * Example: 20, 21, 22 all have quotient 5, streak 2, true. Like isRun it sorts the caller's
     * array in place.
     */
    private boolean isSet(int[] a) {
        int[] sorted = sortValues(a);
        int streak = 0;

        for (int i = 0; i < sorted.length - 1; i++) {
            if (sorted[i + 1] == -1) break;

            if ((sorted[i] / 4 - sorted[i + 1] / 4) == 0) {
                if ((sorted[i] - sorted[i + 1]) != 0) {
                    streak++;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        return streak > 1;
    }

    // ascending sort in place, -1 entries moved to the end
    private static int[] sortValues(int[] arr) {
        // Selection sort where -1 never wins a comparison. Example: -1, 5, 3 becomes 5, -1, 3,
        // then 3, -1, 5, then 3, 5, -1.
        for (int i = 0; i < arr.length - 1; ++i) {
            for (int j = i + 1; j < arr.length; ++j) {
                if (arr[j] == -1) continue;
                int min = arr[i];
                if (min <= arr[j] && min != -1) continue;
                arr[i] = arr[j];
                arr[j] = min;
            }
        }
        return arr;
    }

    /**
     * Same sort on Mover ids, so empty slots (id -1) end up after the tiles; the array is changed
     * in place and returned.
     */
    private static Mover[] sortTiles(Mover[] arr) {
        for (int i = 0; i < arr.length - 1; ++i) {
            for (int j = i + 1; j < arr.length; ++j) {
                if (arr[j].id == -1) continue;
                Mover min = arr[i];
                if (min.id <= arr[j].id && min.id != -1) continue;
                arr[i] = arr[j];
                arr[j] = min;
            }
        }
        return arr;
    }

    /**
     * Rebuilds the table after rejoining: placed tiles from table, taken tiles from meldBoard
     * (kept by reference), timer, turn holder, owner and next seat. The local seat's placed and
     * taken tiles are cleared, and in the alternative layout cellWidth is set as for a full hand.
     */
    public final void restore(int deadline, int seat, int owner, int[][] table, int[][] meldBoard, int next) {
        this.resetState();
        RoomScreen.isLoading = true;
        RoomScreen.currentMillis = Game.nowMillis();
        for (int i = 0; i < table.length; ++i) {
            for (int j = 0; j < table[i].length; ++j) {
                if (table[i][j] == -1) continue;
                this.placed[i][j] = new Mover((byte)table[i][j], true);
            }
        }
        this.meldTiles = meldBoard;
        RoomScreen.deadlineMillis = deadline;
        this.turnId = seat;
        this.ownerSeat = owner;
        this.targetSlot = next;
        RoomScreen.inGame = true;
        for (int i = 0; i < 4; ++i) {
            this.placed[RoomScreen.localIndex][i] = null;
        }
        for (int i = 0; i < 3; ++i) {
            this.meldTiles[RoomScreen.localIndex][i] = -1;
        }
        for (int i = 0; i < this.rowTiles.length; ++i) {
            this.rowTiles[RoomScreen.localIndex][i] = -1;
        }
        for (int i = 0; i < this.discardRows.length; ++i) {
            this.discardRows[RoomScreen.localIndex][i] = -1;
        }
        this.refresh();
        BaseScreen.buildBuffer();
        if (Game.useAltLayout) {
            HandBoard.cellWidth = (Game.screenWidth - RoomScreen.slotWidth / 2) / 10;
            if (HandBoard.cellWidth > RoomScreen.slotWidth / 3 << 1) {
                HandBoard.cellWidth = RoomScreen.slotWidth / 3 << 1;
            }
        }
    }

    /**
     * Returns a held tile, clears the soft keys and sends a packet with header 63; an exception
     * from writeHeader is ignored and finish still runs.
     */
    private void quitGame() {
        this.cancelSelection();
        this.commitPending();
        this.clearSelectionMenu();
        RoomScreen.setEmptyMenu();
        NetSender packets = NetSender.getInstance();
        try {
            packets.writeHeader((byte)63);
        }
        catch (Exception e) {
            // ignored
        }
        packets.finish();
    }

    /**
     * Receives a drawn tile: it goes to the first empty slot, or in front of the first taken-group
     * tile. The ghost animation starts, and onFrame puts the tile in the hand on arrival.
     */
    public final void receiveTile(int value) {
        this.cancelSelection();
        int slot = -1;
        for (int i = 0; i < 10; ++i) {
            if (this.hand[i].id == -1) {
                slot = i;
                break;
            }
            if (this.isMeldSlot(this.hand[i].kind)) {
                // make room in front of the laid-down meld
                for (int j = 9; j > i; --j) {
                    this.hand[j] = this.hand[j - 1];
                }
                slot = i;
                break;
            }
        }
        // When room is made in front of a taken group, the shift drops whatever was in slot 9.
        this.dropSlot = slot;
        this.ghostActive = true;
        this.ghostTile = new Mover((byte)value, true);
    }

    /**
     * Drops the shared instance and layout so the next getInstance starts from scratch.
     */
    public static void clears() {
        HandBoard.instance = null;
        HandBoard.labelPositions = null;
        HandBoard.discardPositions = null;
        HandBoard.meldPositions = null;
        HandBoard.cellWidth = 0;
        HandBoard.cellWidthMax = 0;
    }

    /**
     * Index of the first null, or -1 when the row is full.
     */
    private static int firstNull(Mover[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            if (arr[i] != null) continue;
            return i;
        }
        return -1;
    }

    /**
     * Index of the first -1, or -1 when there is none.
     */
    private static int firstUnset(int[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            if (arr[i] != -1) continue;
            return i;
        }
        return -1;
    }

    /**
     * First empty slot, counting the cursor's hole as occupied while a tile is held. Example: a
     * tile lifted from slot 3 with tiles in 0 to 6 returns 7 rather than 3.
     */
    private int freeSlot() {
        for (int i = 0; i < 10; ++i) {
            if ((this.pending.id == -1 || i != this.cursorSlot) && this.hand[i].id == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draws each seated player's label. On screens narrower than 160 px only the turn holder's
     * label shows, and that label blinks unless the table is hidden.
     */
    private void paintLabels(Graphics graphics) {
        for (int i = 0; i < 4; ++i) {
            MapUnit unit = (MapUnit)RoomScreen.players.elementAt(i);
            if (unit.id == -1 || (Game.screenWidth < 160 && unit.id != this.turnId)) continue;
            int own = RoomScreen.indexOfPlayer(this.turnId);
            // The turn holder's label shows when frameCounter % 20 is above 5, so 14 of every 20
            // frames.
            if (i != own || Game.frameCounter % 20 > 5 && i == own || this.hidden) {
                Point3 position = HandBoard.labelPositions[RoomScreen.slotLayout[i]];
                Game.smallFont.drawText(graphics, unit.label, position.x, position.y, position.z);
            }
        }
    }

    /**
     * Draws a 7 x 2 bar near a tile's lower left in its group colour; kinds outside 1 to 6 draw in
     * colour 0.
     */
    private void paintGroupMark(int kind, int x, int y, Graphics graphics) {
        int color = 0;
        switch (kind) {
            case 1:
            case 4: {
                color = this.colorOne;
                break;
            }
            case 2:
            case 5: {
                color = this.colorTwo;
                break;
            }
            case 3:
            case 6: {
                color = this.colorThree;
                break;
            }
            default:
                break;
        }
        graphics.setColor(color);
        graphics.fillRect(x - RoomScreen.slotWidth / 2 + 2, y - RoomScreen.slotHeight / 2 + 22, 7, 2);
    }

    /**
     * Draws the table: each seat's placed tiles, final rows, taken tiles and laid rows at anchors
     * chosen by seat layout, then the local hand and the held tile. Layouts 1 and 3 stack tiles
     * vertically, layouts 0 and 2 run them horizontally, and screens of 176 px or less use
     * Draw.drawMover.
     */
    private void paintTiles(Graphics graphics) {
        this.scratchTile = new Mover((byte)-1, true);
        int spacing = HandBoard.cellWidthMax;
        // On screens wider than 200 px a step of 12 or less is widened to 20.
        if (spacing <= 12 && Game.screenWidth > 200) {
            spacing = 20;
        }
        int placedSpacing = HandBoard.cellWidthMax;
        if (placedSpacing <= 12 && Game.screenWidth > 200) {
            placedSpacing = 20;
        }

        // tiles placed on the table by each player
        if (!this.hidden) {
            for (int col = 0; col < 4; col++) {
                PlayerData player = (MapUnit) RoomScreen.players.elementAt(col);
                if (player == null || player.id == -1) continue;
                // count is the number of tiles before the first empty cell, left at 3 when all
                // four are filled.
                int count = 3;
                if (this.placed[col] != null) {
                    for (int k = 0; k < 4; k++) {
                        if (this.placed[col][k] == null) {
                            count = k;
                            break;
                        }
                    }
                }
                Point3 position = discardPositions[RoomScreen.slotLayout[col]];
                if (RoomScreen.slotLayout[col] != 0 && RoomScreen.slotLayout[col] != 2) {
                    for (int k = 0; k < 4 && this.placed[col][k] != null; k++) {
                        this.placed[col][k].currentX = position.x;
                        // Vertical stack centred on the anchor at twice the spacing: with count 2
                        // and spacing 20 the tiles sit 40 px above and at the anchor.
                        this.placed[col][k].currentY = position.y + (k * placedSpacing << 1) - (count * placedSpacing << 1) / 2;
                        if (Game.screenWidth > 176) {
                            this.placed[col][k].render(graphics);
                        } else {
                            Draw.drawMover(graphics, this.placed[col][k], true);
                        }
                    }
                    continue;
                }
                // Horizontal row centred on the anchor, counting the last tile's full slot width.
                for (int k = 0; k < 4 && (this.placed[col] != null && this.placed[col][k] != null); k++) {
                    this.placed[col][k].currentX = position.x + k * cellWidthMax
                            - (count * cellWidthMax + (RoomScreen.slotWidth - cellWidthMax)) / 2 + RoomScreen.slotWidth / 2;
                    this.placed[col][k].currentY = position.y;
                    if (RoomScreen.slotLayout[col] == 2) {
                        if (Game.screenWidth > 176) {
                            if (k < 3 && this.placed[col][k + 1] != null) {
                                if (cellWidth > 13) {
                                    this.placed[col][k].render(graphics);
                                } else {
                                    this.placed[col][k].render(graphics);
                                }
                            } else {
                                this.placed[col][k].render(graphics);
                            }
                        } else {
                            Draw.drawMover(graphics, this.placed[col][k], false);
                        }
                    } else if (Game.screenWidth > 176) {
                        // On wide screens seat layout 0 runs right to left, centred with rowCounts
                        // rather than count.
                        this.placed[col][k].currentX = position.x - k * cellWidthMax
                                + (this.rowCounts[col] * cellWidthMax + (RoomScreen.slotWidth - cellWidthMax)) / 2
                                - RoomScreen.slotWidth / 2;
                        this.placed[col][k].render(graphics);
                    } else {
                        Draw.drawMover(graphics, this.placed[col][k], false);
                    }
                }
            }
        }

        // discarded tiles
        for (int col = 0; col < 4; col++) {
            PlayerData player = (MapUnit) RoomScreen.players.elementAt(col);
            if (player == null || player.id == -1) continue;

            if (RoomScreen.slotLayout[col] == 1 || RoomScreen.slotLayout[col] == 3) {
                for (int row = 0; row < 11 && discardRows[col][row] != -1; row++) {
                    scratchTile = new Mover((byte) discardRows[col][row], true);
                    scratchTile.currentX = discardPositions[RoomScreen.slotLayout[col]].x;
                    scratchTile.currentY = discardPositions[RoomScreen.slotLayout[col]].y + row * (spacing << 1)
                            - rowSizes[col] * (spacing << 1) / 2;

                    if (Game.screenWidth > 176) {
                        scratchTile.render(graphics);
                    } else {
                        Draw.drawMover(graphics, scratchTile, true);
                    }
                }
            }

            // Seat layout 0 runs right to left on wide screens and left to right on narrow ones.
            if (RoomScreen.slotLayout[col] == 0) {
                for (int row = 0; row < 11 && discardRows[col][row] != -1; row++) {
                    scratchTile = new Mover((byte) discardRows[col][row], true);
                    scratchTile.currentX = discardPositions[RoomScreen.slotLayout[col]].x
                            - row * cellWidthMax
                            + (rowSizes[col] * cellWidthMax + (RoomScreen.slotWidth - cellWidthMax)) / 2
                            - RoomScreen.slotWidth / 2;
                    scratchTile.currentY = discardPositions[RoomScreen.slotLayout[col]].y;

                    if (Game.screenWidth > 176) {
                        scratchTile.render(graphics);
                    } else {
                        scratchTile.currentX = discardPositions[RoomScreen.slotLayout[col]].x
                                + row * cellWidthMax
                                - (rowSizes[col] * cellWidthMax + (RoomScreen.slotWidth - cellWidthMax)) / 2
                                + RoomScreen.slotWidth / 2;
                        Draw.drawMover(graphics, scratchTile, false);
                    }
                }
            }
        }

        // taken melds (top/bottom slots)
        for (int col = 0; col < 4; col++) {
            PlayerData player = (MapUnit) RoomScreen.players.elementAt(col);
            if (player == null || player.id == -1) continue;

            if (RoomScreen.slotLayout[col] == 1) {
                for (int row = 0; row < 3 && meldTiles[col][row] != -1; row++) {
                    Mover tile = new Mover((byte) meldTiles[col][row], true);
                    tile.currentX = meldPositions[RoomScreen.slotLayout[col]].x;
                    tile.currentY = meldPositions[RoomScreen.slotLayout[col]].y + row * (spacing << 1)
                            - meldCounts[col] * (spacing << 1) / 2;
                    tile.kind = 1;

                    if (Game.screenWidth > 176) {
                        tile.render(graphics);
                    } else {
                        Draw.drawMover(graphics, tile, true);
                    }
                    this.paintGroupMark(1, tile.currentX, tile.currentY, graphics);
                }
                continue;
            }
            if (RoomScreen.slotLayout[col] == 0) {
                for (int row = 0; row < 3 && meldTiles[col][row] != -1; row++) {
                    Mover tile = new Mover((byte) meldTiles[col][row], true);
                    tile.currentY = meldPositions[RoomScreen.slotLayout[col]].y;
                    tile.currentX = meldPositions[RoomScreen.slotLayout[col]].x
                            - row * cellWidthMax
                            + (meldCounts[col] * cellWidthMax + (RoomScreen.slotWidth - cellWidthMax)) / 2
                            - RoomScreen.slotWidth / 2;
                    tile.kind = 1;

                    if (Game.screenWidth > 176) {
                        tile.render(graphics);
                    } else {
                        Draw.drawMover(graphics, tile, false);
                    }
                    this.paintGroupMark(1, tile.currentX, tile.currentY, graphics);
                }
            }
        }

        // laid-down rows (top/bottom slots)
        for (int col = 0; col < 4; col++) {
            if (RoomScreen.slotLayout[col] == 1) {
                // -1 separators are skipped but keep their index, so groups stand one step apart.
                for (int row = 0; row < 12 && rowTiles[col][0] != -1; row++) {
                    if (rowTiles[col][row] == -1) continue;
                    scratchTile = new Mover((byte) rowTiles[col][row], true);
                    scratchTile.currentX = meldPositions[RoomScreen.slotLayout[col]].x;
                    scratchTile.currentY = meldPositions[RoomScreen.slotLayout[col]].y + row * (spacing << 1)
                            - tileCounts[col] * (spacing << 1) / 2;

                    if (Game.screenWidth > 176) {
                        scratchTile.render(graphics);
                    } else {
                        Draw.drawMover(graphics, scratchTile, true);
                    }
                }
            } else if (RoomScreen.slotLayout[col] == 0) {
                if (rowTiles[col][0] != -1) {
                    for (int row = 0; row < 12; row++) {
                        if (rowTiles[col][row] == -1) continue;
                        scratchTile = new Mover((byte) rowTiles[col][row], true);
                        scratchTile.currentX = meldPositions[RoomScreen.slotLayout[col]].x
                                - row * cellWidthMax
                                + (tileCounts[col] * cellWidthMax + (RoomScreen.slotWidth - cellWidthMax)) / 2
                                - RoomScreen.slotWidth / 2;
                        scratchTile.currentY = meldPositions[RoomScreen.slotLayout[col]].y;

                        if (Game.screenWidth > 176) {
                            scratchTile.render(graphics);
                        }
                    }
                    continue;
                }
                continue;
            }
        }

        // taken melds (right side)
        for (int col = 0; col < 4; col++) {
            PlayerData player = (MapUnit) RoomScreen.players.elementAt(col);
            if (player == null || player.id == -1 || RoomScreen.slotLayout[col] != 3) continue;

            for (int row = 0; row < 3 && meldTiles[col][row] != -1; row++) {
                Mover tile = new Mover((byte) meldTiles[col][row], true);
                tile.kind = 1;
                tile.currentX = meldPositions[RoomScreen.slotLayout[col]].x;
                tile.currentY = meldPositions[RoomScreen.slotLayout[col]].y + row * (spacing << 1)
                        - meldCounts[col] * (spacing << 1) / 2;

                if (Game.screenWidth > 176) {
                    tile.render(graphics);
                } else {
                    Draw.drawMover(graphics, tile, true);
                }
                this.paintGroupMark(1, tile.currentX, tile.currentY, graphics);
            }
        }

        // laid-down rows (right side)
        for (int col = 0; col < 4; col++) {
            PlayerData player = (MapUnit) RoomScreen.players.elementAt(col);
            if (player == null || player.id == -1 || RoomScreen.slotLayout[col] != 3) continue;

            for (int row = 0; row < 12 && rowTiles[col][0] != -1; row++) {
                if (rowTiles[col][row] == -1) continue;
                scratchTile = new Mover((byte) rowTiles[col][row], true);
                scratchTile.currentY = meldPositions[RoomScreen.slotLayout[col]].y + row * (spacing << 1)
                        - tileCounts[col] * (spacing << 1) / 2;
                scratchTile.currentX = meldPositions[RoomScreen.slotLayout[col]].x;

                if (Game.screenWidth > 176) {
                    scratchTile.render(graphics);
                } else {
                    Draw.drawMover(graphics, scratchTile, true);
                }
            }
        }

        // laid-down rows (left side)
        for (int col = 0; col < 4; col++) {
            if (RoomScreen.slotLayout[col] == 2) {
                for (int row = 0; row < 12 && rowTiles[col][0] != -1; row++) {
                    if (rowTiles[col][row] == -1) continue;
                    scratchTile = new Mover((byte) rowTiles[col][row], true);
                    scratchTile.currentX = meldPositions[RoomScreen.slotLayout[col]].x
                            + row * cellWidthMax
                            - (tileCounts[col] * cellWidthMax + (RoomScreen.slotWidth - cellWidthMax)) / 2
                            + RoomScreen.slotWidth / 2;
                    scratchTile.currentY = meldPositions[RoomScreen.slotLayout[col]].y;

                    if (Game.screenWidth > 176) {
                        if (row < 11 && rowTiles[col][row + 1] != -1) {
                            if (cellWidth > 13) {
                                scratchTile.render(graphics);
                            } else {
                                scratchTile.render(graphics);
                            }
                        } else {
                            scratchTile.render(graphics);
                        }
                    } else {
                        Draw.drawMover(graphics, scratchTile, false);
                    }
                }
            }
        }

        // own hand
        for (int slot = 0; slot < 10; slot++) {
            int raise = 0;
            if (this.hand[slot] != null && this.hand[slot].id != -1) {
                if (this.slotStates[slot] == 0) {
                    raise = 5;
                }
                this.drawTile = new Mover((byte) -1, true);
                this.drawTile.currentX = this.hand[slot].currentX;
                this.drawTile.currentY = this.hand[slot].currentY;
                if (!this.hand[slot].visible) {
                    this.drawTile = this.hand[slot];
                }
                if (Game.screenWidth > 176) {
                    if (raise == 0 && slot < 9 && this.hand[slot + 1].id != -1 && slot != this.cursorSlot) {
                        if (HandBoard.cellWidth <= 14 && this.hand[slot + 1].currentX == this.hand[slot + 1].targetX) {
                            Draw.drawOverlapped(graphics, this.drawTile);
                        } else {
                            Draw.drawMoving(graphics, this.drawTile);
                        }
                        if (this.hand[slot].kind != 0) {
                            this.paintGroupMark(this.hand[slot].kind, this.hand[slot].currentX, this.hand[slot].currentY, graphics);
                        }
                    } else {
                        this.drawTile.render(graphics);
                        if (this.hand[slot].kind != 0) {
                            this.paintGroupMark(this.hand[slot].kind, this.hand[slot].currentX, this.hand[slot].currentY, graphics);
                        }
                    }
                } else {
                    Draw.drawMover(graphics, this.drawTile, false);
                    if (this.hand[slot].kind != 0) {
                        this.paintGroupMark(this.hand[slot].kind, this.hand[slot].currentX, this.hand[slot].currentY, graphics);
                    }
                }
            }
            // The held tile is drawn over the cursor hole, 5 px up while a touch holds it and 10
            // px down otherwise.
            if (slot != this.cursorSlot || this.pending.id == -1) continue;
            this.pending.currentX = this.baseX + this.cursorSlot * HandBoard.cellWidth;
            this.pending.currentY = this.origin.y + (this.holding ? -5 : 10);
            if (Game.screenWidth > 176) {
                if (this.cursorSlot < 9) {
                    if (this.hand[this.cursorSlot + 1].id != -1 && !Game.useAltLayout) {
                        Draw.drawOverlapped(graphics, this.pending);
                    } else {
                        this.pending.render(graphics);
                    }
                } else {
                    this.pending.render(graphics);
                }
            } else {
                Draw.drawMover(graphics, this.pending, false);
            }
            // Two arrow frames blink beside the held tile when frameCounter % 10 is above 6 and
            // the panel scale is 1.
            if (Game.frameCounter % 10 <= 6 || Panel.scale != 1) continue;
            ScrollList.bigSprites.drawFrame(0, this.pending.currentX - 40, this.pending.currentY - 30, 0, graphics);
            ScrollList.bigSprites.drawFrame(0, this.pending.currentX - 10, this.pending.currentY - 30, 3, graphics);
        }
    }

    /**
     * The overlay is drawn before the superclass paints.
     */
    public final void paint(Graphics graphics) {
        this.paintOverlay(graphics);
        super.paint(graphics);
    }

    /**
     * Draws the players, the remaining time, then during a game the labels, table, moving tiles,
     * cursor arrow and next-seat star, and finally chat bubbles.
     */
    @Override
    public final void paintOverlay(Graphics graphics) {
        super.paintOverlay(graphics);
        this.paintPlayers(graphics);
        long remaining;
        // Remaining time is shown above the top seat while positive, once the seat anchors exist.
        if (RoomScreen.inGame && !RoomScreen.isStarting && (remaining = RoomScreen.deadlineMillis - RoomScreen.elapsedMillis) > 0L
                && HandBoard.labelPositions != null && HandBoard.labelPositions[0] != null) {
            Game.font.drawText(graphics, new StringBuffer(String.valueOf(remaining)).toString(), Game.centerX,
                    HandBoard.labelPositions[0].y + Panel.marginTop + 10, 2);
        }
        if (RoomScreen.inGame) {
            this.paintLabels(graphics);
            this.paintTiles(graphics);
            if (this.ghostActive) {
                this.ghostTile.currentX = this.ghostPos.x;
                this.ghostTile.currentY = this.ghostPos.y;
                if (Game.screenWidth > 176) {
                    this.ghostTile.render(graphics);
                } else {
                    Draw.drawMover(graphics, this.ghostTile, false);
                }
            }
            if (this.flyActive) {
                if (Game.screenWidth > 176) {
                    this.flyTile.render(graphics);
                } else {
                    Draw.drawMover(graphics, this.flyTile, false);
                }
            }
            if (this.discarding) {
                Mover mover = new Mover((byte)this.pendingValue, true);
                mover.currentX = this.animPos.x;
                mover.currentY = this.animPos.y;
                if (Game.screenWidth > 176) {
                    mover.render(graphics);
                } else {
                    Draw.drawMover(graphics, mover, false);
                }
            }
            // The arrow sits above the cursor slot, rising with a selected tile; while a tile is
            // held, lift -10 drops it 10 px to follow the lowered tile.
            if (this.cursorSlot != -1 && !RoomScreen.isLoading && !this.hidden) {
                if (this.blinkTicks == 4) {
                    this.selectorPos.y += 2;
                }
                if (this.blinkTicks == 8) {
                    this.selectorPos.y -= 2;
                    this.blinkTicks = 0;
                }
                ++this.blinkTicks;
                int lift = 0;
                if (this.slotStates[this.cursorSlot] == 0) {
                    lift = 10 * (Game.screenMode + 1);
                }
                if (this.pending.id != -1) {
                    lift = -10;
                }
                if (this.hand[this.cursorSlot] != null) {
                    BoardScreen.getInstance().upButton.drawFrame(0, this.baseX - RoomScreen.slotWidth / 2 + this.cursorSlot * HandBoard.cellWidth + BoardScreen.getInstance().upButton.frameWidth / 2, this.origin.y - RoomScreen.slotHeight / 2 - 4 - lift, 0, 0x21, graphics);
                }
            }
            if (!this.hidden) {
                // The star marks the seat the server named as next.
                int index = RoomScreen.indexOfPlayer(this.targetSlot);
                graphics.drawImage(RoomScreen.starImage, HandBoard.labelPositions[RoomScreen.slotLayout[index]].x, HandBoard.labelPositions[RoomScreen.slotLayout[index]].y - 8, 3);
            }
        }
        RoomScreen.paintBubbles(graphics);
    }

    /**
     * Draws every seated player at scale 1 during a game or load, otherwise at the panel scale.
     * The local player's body is left out during a game, but the head and badge are drawn for all.
     */
    public final void paintPlayers(Graphics graphics) {
        int scale = Panel.scale;
        if (RoomScreen.inGame || RoomScreen.isLoading) {
            scale = 1;
        }
        for (int i = 0; i < RoomScreen.maxPlayers; ++i) {
            MapUnit mapUnit = (MapUnit)RoomScreen.players.elementAt(i);
            if (mapUnit.id == -1) continue;
            if (mapUnit.id != GameMidlet.player.id || !RoomScreen.inGame) {
                mapUnit.paintAt(graphics, mapUnit.x * scale, mapUnit.y * scale, false);
            }
            mapUnit.paintHead(graphics, mapUnit.x * scale, mapUnit.y * scale);
            RoomScreen.paintBadge(graphics, mapUnit.x * scale, (mapUnit.y - 50) * scale - 10 * (scale - 1), mapUnit);
        }
    }
}
