/*
 * Runs a 20-by-20 five-in-a-row board inside a room, where cells holds each stone's player id or
 * -1 for an empty cell. onLayout clears the board, sets whose turn it is and starts the turn
 * deadline. The local player moves a cursor with keys or taps, and onIdle places a stone only on
 * the local turn, checks for a win and sends the move. onEvent applies each move the server
 * reports and passes the turn to nextPlayerId. Cursor moves and drags set targetX/targetY, onFrame
 * eases scrollX/scrollY toward them, and paintOverlay draws the visible part of the board through
 * a clip and translation. layoutBoard must run before painting because it sets the static cellSize
 * and the view size, which clears zeroes.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GomokuScreen
        extends RoomScreen {
    public static GomokuScreen instance;
    /**
     * Scroll position that onFrame eases scrollX/scrollY toward; it may lie outside 0..maxScroll,
     * because only the scroll itself is clamped.
     */
    private int targetX;
    private int targetY;
    private int velocityX;
    private int velocityY;
    /**
     * Sub-pixel remainder of the easing, kept in sixteenths from 0 to 15 so small distances still
     * add up over frames.
     */
    private int fracX;
    private int fracY;
    private int scrollX;
    private int scrollY;
    private int maxScrollX;
    private int maxScrollY;
    private int cooldown2;
    /**
     * Indexed [col][row]; -1 marks an empty cell, any other value is the id of the player whose
     * stone is there.
     */
    private int[][] cells;
        private int cursorX ;
        private int cursorY ;
        /**
         * End stone of a found five; winDirX/winDirY step from it toward the other end, and
         * winStartX == -1 means no line is drawn.
         */
        private int winStartX ;
        private int winStartY ;
        private int winDirX ;
        private int winDirY ;
        private int sideOffset;
    /**
     * Index 0 is drawn for the local player's stones, index 1 for everyone else's.
     */
    private Image[] crossImages;
    /**
     * Static, so it is shared by every instance; it is recomputed by each layoutBoard call and
     * zeroed by clears.
     */
    private static int cellSize;
    private int viewWidth;
    private int viewHeight;
    private int viewOriginX;
    private int viewOriginY;
    /**
     * Scroll position at the moment the touch began; the drag offset is added to it, not to the
     * current scroll.
     */
    private int dragStartScrollX;
    private int dragStartScrollY;
    private boolean dragging;

    public GomokuScreen() {
        cells = new int[20][20];
        cursorX = 10;
        cursorY = 10;
        winStartX = -1;
        winStartY = -1;
        winDirX = -1;
        winDirY = -1;
        dragStartScrollX = 0;
        dragStartScrollY = 0;
        dragging = false;
        this.layoutBoard();
    }

    private void layoutBoard() {
        if (this.crossImages == null) {
            this.crossImages = new Image[2];
        }
        // Images can only be taken between this load and the dispose below.
        ImageArchive.load(Strings.boardArchive);
        if (Game.screenWidth < 200) {
            cellSize = 12;
            this.crossImages[0] = ImageArchive.loadImage("crs0");
            this.crossImages[1] = ImageArchive.loadImage("crs1");
        } else {
            cellSize = 16 * Panel.scale;
            this.crossImages[0] = ImageArchive.loadImage("cr0");
            this.crossImages[1] = ImageArchive.loadImage("cr1");
        }
        ImageArchive.dispose();
        // Example at 240x320 and scale 1: cellSize 16 and board 320, view 220 by 240 (260 capped),
        // maxScroll 100 and 80, origin (10, 40).
        this.viewWidth = Game.screenWidth - 20;
        this.viewHeight = Game.screenHeight - 35 - 25;
        if (Panel.scale == 1) {
            if (this.viewWidth > 240) {
                this.viewWidth = 240;
            }
            if (this.viewHeight > 240) {
                this.viewHeight = 240;
            }
        }
        // Capping the view to the board keeps maxScrollX and maxScrollY at zero or above.
        if (this.viewWidth > 20 * cellSize) {
            this.viewWidth = 20 * cellSize;
        }
        if (this.viewHeight > 20 * cellSize) {
            this.viewHeight = 20 * cellSize;
        }
        this.maxScrollX = 20 * cellSize - this.viewWidth;
        this.maxScrollY = 20 * cellSize - this.viewHeight;
        this.sideOffset = (Game.screenWidth - 20 - 240) / 2;
        if (this.sideOffset < 0) {
            this.sideOffset = 0;
        }
        this.viewOriginX = (Game.screenWidth - this.viewWidth) / 2;
        this.viewOriginY = (Game.screenHeight - this.viewHeight) / 2;
    }

    @Override
    public final void initLayout() {
        super.initLayout();
        this.layoutBoard();
    }

    @Override
    public final void onLayout(int playerId, int timerSeconds) {
        RoomScreen.inGame = true;
        this.middleItem = RoomScreen.fightMenu;
        this.leftItem = RoomScreen.defaultMenu;
        this.winDirY = -1;
        this.winDirX = -1;
        this.winStartY = -1;
        this.winStartX = -1;
        this.targetId = playerId;
        RoomScreen.turnSeconds = timerSeconds;
        this.cursorY = 10;
        this.cursorX = 10;
        // Centres on the screen size rather than the view size; onFrame clamps the resulting
        // scroll into range.
        this.targetX = this.cursorX * cellSize - (Game.screenWidth >> 1);
        this.targetY = this.cursorY * cellSize - (Game.screenHeight >> 1);
        // Every cell starts empty, so no stone from an earlier game survives.
        for (int col = 0; col < 20; ++col) {
            for (int row = 0; row < 20; ++row) {
                this.cells[col][row] = -1;
            }
        }
        // The turn deadline is reset here and again on each move in onEvent.
        RoomScreen.deadlineMillis = System.currentTimeMillis() + (long)(timerSeconds * 1000);
        if (this.targetId == GameMidlet.player.id) {
            RoomScreen.showBubble(Strings.youFireFirst, 65, -1);
            return;
        }
        RoomScreen.showBubble(Strings.enemyFiresFirst, 65, -1);
    }

    @Override
    public final void update() {
        boolean cursorMoved = false;
        // The extra pixel matches the clip and frame in paintOverlay; pinning the target to the
        // current scroll stops the easing under the finger.
        if (Game.pointerPressed && Game.touchInRect(this.viewOriginX, this.viewOriginY, this.viewWidth + 1, this.viewHeight + 1)) {
            this.dragging = true;
            this.targetX = this.dragStartScrollX = this.scrollX;
            this.targetY = this.dragStartScrollY = this.scrollY;
        }
        if (this.dragging) {
            // While dragging, the scroll is set directly to the clamped target, so it follows the
            // finger without easing.
            if (Game.pointerDown && (Game.dragDeltaX() != 0 || Game.dragDeltaY() != 0)) {
                this.targetY = this.dragStartScrollY + Game.dragDeltaY();
                this.targetX = this.dragStartScrollX + Game.dragDeltaX();
                if (this.targetY < 0) {
                    this.targetY = 0;
                }
                if (this.targetY > this.maxScrollY) {
                    this.targetY = this.maxScrollY;
                }
                if (this.targetX < 0) {
                    this.targetX = 0;
                }
                if (this.targetX > this.maxScrollX) {
                    this.targetX = this.maxScrollX;
                }
                this.scrollY = this.targetY;
                this.scrollX = this.targetX;
            }
            if (Game.pointerReleased) {
                int newCursorX;
                int newCursorY;
                // A short tap selects a cell; tapping the selected cell again triggers the menu action
                if (MathUtil.abs(Game.dragDeltaX()) < 10 && MathUtil.abs(Game.dragDeltaY()) < 10) {
                    // targetY equals scrollY here (set at the press or during the drag); e.g.
                    // scroll 80, pointer 200, origin 40, cell 16 gives (80+200-40)/16 = 15.
                    newCursorY = (this.targetY + Game.pointerY - this.viewOriginY) / cellSize;
                    newCursorX = (this.targetX + Game.pointerX - this.viewOriginX) / cellSize;
                    // The view's last pixel row and column (and a release just past them) lie on
                    // the board's edge, so they pick the last cell.
                    if (newCursorY > 19) {
                        newCursorY = 19;
                    }
                    if (newCursorX > 19) {
                        newCursorX = 19;
                    }
                    // Only a second tap on the already selected cell activates the fight menu; the
                    // first tap just moves the cursor.
                    if (this.cursorX == newCursorX && this.cursorY == newCursorY) {
                        this.activate(RoomScreen.fightMenu);
                    }
                    this.cursorY = newCursorY;
                    this.cursorX = newCursorX;
                }
                this.dragging = false;
            }
        }
        // Up and down wrap around using isKeyPressed, while left and right clamp at the edges and
        // read keysDown, which repeats while held until consumeInput clears it; only one direction
        // is handled per update.
        if (Game.isKeyPressed(2)) {
            --this.cursorY;
            if (this.cursorY < 0) {
                this.cursorY = 19;
            }
            cursorMoved = true;
        } else if (Game.isKeyPressed(8)) {
            ++this.cursorY;
            if (this.cursorY > 19) {
                this.cursorY = 0;
            }
            cursorMoved = true;
        } else if (Game.keysDown[4]) {
            Game.consumeInput();
            --this.cursorX;
            if (this.cursorX < 0) {
                this.cursorX = 0;
            }
            cursorMoved = true;
        } else if (Game.keysDown[6]) {
            Game.consumeInput();
            ++this.cursorX;
            if (this.cursorX > 19) {
                this.cursorX = 19;
            }
            cursorMoved = true;
        }
        if (cursorMoved) {
            this.centerOnCursor();
        }
        super.update();
    }

    // Scrolls the view so the cursor cell is centred
    private void centerOnCursor() {
        // Example: cursor 10, cell 16, view 220 gives 160 - 110 + 8 = 58, putting the cell's
        // centre in the view's middle; edge cells give targets that onFrame clamps.
        this.targetX = this.cursorX * cellSize - this.viewWidth / 2 + cellSize / 2;
        this.targetY = this.cursorY * cellSize - this.viewHeight / 2 + cellSize / 2;
    }

    // Checks the four lines through the cell. The span between the first differing
    // cells on both sides is six for five stones in a row; longer lines and lines
    // closed by the opponent at both ends only show a notice.
    private boolean checkWinAt(int col, int row) {
        // The id of the stone just placed; each line counts only cells holding this same id.
        int playerId = this.cells[col][row];
        boolean horizontalBlockedStart = false;
        boolean horizontalBlockedEnd = false;
        int horizontalStart = col;
        int horizontalEnd = col;
        // Each walk starts on the placed stone itself and stops on the first other cell or past
        // the edge, so a run of n stones gives a length of n + 1.
        while (horizontalStart >= 0 && this.cells[horizontalStart][row] == playerId) {
            --horizontalStart;
        }
        if (horizontalStart >= 0) {
            // An end counts as blocked only when it holds another player's stone; an empty cell or
            // the board edge leaves it open.
            horizontalBlockedStart = this.cells[horizontalStart][row] != playerId && this.cells[horizontalStart][row] != -1;
        }
        while (horizontalEnd <= 19 && this.cells[horizontalEnd][row] == playerId) {
            ++horizontalEnd;
        }
        if (horizontalEnd <= 19) {
            horizontalBlockedEnd = this.cells[horizontalEnd][row] != playerId && this.cells[horizontalEnd][row] != -1;
        }
        int horizontalLength = horizontalEnd - horizontalStart;
        // Overlines and doubly blocked fives only show a bubble, and the search goes on to the
        // remaining directions.
        if (horizontalLength > 6) {
            RoomScreen.showBubble(Strings.overlineTitle, 65, -1);
        } else if (horizontalLength == 6) {
            if (!(horizontalBlockedStart && horizontalBlockedEnd)) {
                // The first stone of the run is one step right of the stopping cell, and the line
                // then runs rightwards.
                this.winStartX = horizontalStart + 1;
                this.winStartY = row;
                this.winDirX = 1;
                this.winDirY = 0;
                return true;
            }
            RoomScreen.showBubble(Strings.blockedTitle, 65, -1);
        }
        boolean verticalBlockedStart = false;
        boolean verticalBlockedEnd = false;
        int verticalUpStep = row;
        int verticalDownStep = row;
        while (verticalUpStep >= 0 && this.cells[col][verticalUpStep] == playerId) {
            --verticalUpStep;
        }
        if (verticalUpStep >= 0) {
            verticalBlockedStart = this.cells[col][verticalUpStep] != playerId && this.cells[col][verticalUpStep] != -1;
        }
        while (verticalDownStep <= 19 && this.cells[col][verticalDownStep] == playerId) {
            ++verticalDownStep;
        }
        if (verticalDownStep <= 19) {
            verticalBlockedEnd = this.cells[col][verticalDownStep] != playerId && this.cells[col][verticalDownStep] != -1;
        }
        int verticalLength = verticalDownStep - verticalUpStep;
        if (verticalLength > 6) {
            RoomScreen.showBubble(Strings.overlineTitle, 65, -1);
        } else if (verticalLength == 6) {
            if (!(verticalBlockedStart && verticalBlockedEnd)) {
                this.winStartX = col;
                this.winStartY = verticalUpStep + 1;
                this.winDirX = 0;
                this.winDirY = 1;
                return true;
            }
            RoomScreen.showBubble(Strings.blockedTitle, 65, -1);
        }
        boolean diagDownBlockedStart = false;
        boolean diagDownBlockedEnd = false;
        int diagDownStartX = col;
        int diagDownEndX = col;
        int diagDownSpan = 0;
        // Walks up-left from the placed stone, then down-right below, moving the column and row
        // together.
        while (diagDownStartX >= 0 && row - diagDownSpan >= 0 && this.cells[diagDownStartX][row - diagDownSpan] == playerId) {
            --diagDownStartX;
            ++diagDownSpan;
        }
        if (diagDownStartX >= 0 && row - diagDownSpan >= 0) {
            diagDownBlockedStart = this.cells[diagDownStartX][row - diagDownSpan] != playerId && this.cells[diagDownStartX][row - diagDownSpan] != -1;
        }
        int diagDownTail = 0;
        while (diagDownEndX <= 19 && row + diagDownTail <= 19 && this.cells[diagDownEndX][row + diagDownTail] == playerId) {
            ++diagDownTail;
            ++diagDownEndX;
        }
        if (diagDownEndX <= 19 && row + diagDownTail <= 19) {
            diagDownBlockedEnd = this.cells[diagDownEndX][row + diagDownTail] != playerId && this.cells[diagDownEndX][row + diagDownTail] != -1;
        }
        // The length is taken from the column difference alone, which equals the diagonal run
        // length plus one.
        int diagDownLength = diagDownEndX - diagDownStartX;
        if (diagDownLength > 6) {
            RoomScreen.showBubble(Strings.overlineTitle, 65, -1);
        } else if (diagDownLength == 6) {
            if (!(diagDownBlockedStart && diagDownBlockedEnd)) {
                // The win start is the lower-right stone of the five, with the direction pointing
                // back up-left.
                this.winStartX = diagDownEndX - 1;
                this.winStartY = row + diagDownTail - 1;
                this.winDirX = -1;
                this.winDirY = -1;
                return true;
            }
            RoomScreen.showBubble(Strings.blockedTitle, 65, -1);
        }
        boolean diagUpBlockedStart = false;
        boolean diagUpBlockedEnd = false;
        int diagUpStartX = col;
        int diagUpEndX = col;
        int diagUpSpan = 0;
        // Walks down-left from the placed stone, then up-right, for the other diagonal.
        while (diagUpStartX >= 0 && row + diagUpSpan <= 19 && this.cells[diagUpStartX][row + diagUpSpan] == playerId) {
            --diagUpStartX;
            ++diagUpSpan;
        }
        if (diagUpStartX >= 0 && row + diagUpSpan <= 19) {
            diagUpBlockedStart = this.cells[diagUpStartX][row + diagUpSpan] != playerId && this.cells[diagUpStartX][row + diagUpSpan] != -1;
        }
        int diagUpTail = 0;
        while (diagUpEndX <= 19 && row - diagUpTail >= 0 && this.cells[diagUpEndX][row - diagUpTail] == playerId) {
            ++diagUpTail;
            ++diagUpEndX;
        }
        if (diagUpEndX <= 19 && row - diagUpTail >= 0) {
            diagUpBlockedEnd = this.cells[diagUpEndX][row - diagUpTail] != playerId && this.cells[diagUpEndX][row - diagUpTail] != -1;
        }
        int diagUpLength = diagUpEndX - diagUpStartX;
        if (diagUpLength > 6) {
            RoomScreen.showBubble(Strings.overlineTitle, 65, -1);
        } else if (diagUpLength == 6) {
            if (!(diagUpBlockedStart && diagUpBlockedEnd)) {
                // The win start is the upper-right stone, stepping down-left along the five.
                this.winStartX = diagUpEndX - 1;
                this.winStartY = row - diagUpTail + 1;
                this.winDirX = -1;
                this.winDirY = 1;
                return true;
            }
            RoomScreen.showBubble(Strings.blockedTitle, 65, -1);
        }
        // Returning false leaves the win fields as they were, so a line found earlier stays drawn.
        return false;
    }

    @Override
    public final void onIdle() {
        // Input is consumed whether or not a stone is placed, so the same press is not handled
        // twice.
        Game.consumeInput();
        if (this.targetId == GameMidlet.player.id) {
            // An occupied cell is ignored and the turn stays with the local player.
            if (this.cells[this.cursorX][this.cursorY] != -1) {
                return;
            }
            this.cells[this.cursorX][this.cursorY] = this.targetId;
            // Clearing targetId blocks any further local move until onEvent hands the turn back.
            this.targetId = -1;
            if (this.checkWinAt(this.cursorX, this.cursorY)) {
                // A win sends the five's start and direction (which can be -1) together with the
                // placed cell; any other move sends just the cell.
                NetSender.getInstance().sendSixBytes(this.winStartX, this.winStartY, this.winDirX, this.winDirY, this.cursorX, this.cursorY);
            } else {
                NetSender.getInstance().sendTwoBytes((byte)this.cursorX, (byte)this.cursorY);
            }
        }
    }

    @Override
    public final void onFrame() {
        if (this.cooldown2 > 0) {
            --this.cooldown2;
        }
        super.onFrame();
        this.refreshMenu();
        // Eases the scroll position towards the target in 1/16 steps
        if (RoomScreen.inGame && (this.scrollX != this.targetX || this.scrollY != this.targetY)) {
            // Shift binds looser than subtraction, so this is (target - scroll) * 4; e.g. a
            // distance of 40 gives 160, moving scroll 10 with remainder 0, about a quarter per
            // frame.
            this.velocityX = this.targetX - this.scrollX << 2;
            this.velocityY = this.targetY - this.scrollY << 2;
            this.fracX += this.velocityX;
            this.scrollX += this.fracX >> 4;
            // The arithmetic shift rounds down and the mask keeps a remainder from 0 to 15, so
            // negative distances step the same way; -12 moves -1 and leaves 4.
            this.fracX &= 15;
            this.fracY += this.velocityY;
            this.scrollY += this.fracY >> 4;
            this.fracY &= 15;
            // Clamping the scroll, not the target, keeps the view on the board even when the
            // target lies off it.
            if (this.scrollX > this.maxScrollX) {
                this.scrollX = this.maxScrollX;
            }
            if (this.scrollX < 0) {
                this.scrollX = 0;
            }
            if (this.scrollY > this.maxScrollY) {
                this.scrollY = this.maxScrollY;
            }
            if (this.scrollY < 0) {
                this.scrollY = 0;
            }
        }
    }

    @Override
    public final void paint(Graphics g) {
        this.paintOverlay(g);
        super.paint(g);
    }

    @Override
    public final void paintOverlay(Graphics g) {
        Game.drawBackground(g);
        if (RoomScreen.inGame) {
            Game.drawBackground(g);
            BaseScreen.paintBackground(g);
            // Clip and fill cover the view plus one pixel, the same area update uses for touches.
            g.setClip(this.viewOriginX, this.viewOriginY, this.viewWidth + 1, this.viewHeight + 1);
            g.setColor(0);
            g.fillRect(this.viewOriginX, this.viewOriginY, this.viewWidth + 1, this.viewHeight + 1);
            g.translate(this.viewOriginX, this.viewOriginY);
            // After both translations, drawing uses board coordinates, with cell (c, r) at
            // c*cellSize, r*cellSize.
            g.translate(- this.scrollX, - this.scrollY);
            g.setColor(15461355);
            int boardSize = 20 * cellSize;
            g.fillRect(0, 0, boardSize, boardSize);
            // For each index this draws lines through the cell centres, lines on the cell edges,
            // and lines a quarter cell either side of each edge.
            for (int line = 0; line < 20; ++line) {
                ScrollList.fillBox(line * cellSize + cellSize / 2, 0, 1, boardSize, 12829635, g);
                g.fillRect(0, line * cellSize + cellSize / 2, boardSize, 1);
                ScrollList.fillBox(0, line * cellSize, boardSize, 1, 14277119, g);
                g.fillRect(0, line * cellSize - cellSize / 4, boardSize, 1);
                g.fillRect(0, line * cellSize + cellSize / 4, boardSize, 1);
            }
            if (this.winStartX != -1) {
                g.setColor(12723746);
                // The line covers five stones by stepping four cells along the direction, e.g.
                // start (3, 7) with direction (1, 0) ends at (7, 7).
                g.drawLine(this.winStartX * cellSize + cellSize / 2, this.winStartY * cellSize + cellSize / 2, (this.winStartX + (this.winDirX << 2)) * cellSize + cellSize / 2, (this.winStartY + (this.winDirY << 2)) * cellSize + cellSize / 2);
            }
            for (int col = 0; col < 20; ++col) {
                for (int row = 0; row < 20; ++row) {
                    if (this.cells[col][row] != -1) {
                        // Anchor 3 is HCENTER | VCENTER, so each image is centred one pixel past
                        // the cell's centre.
                        g.drawImage(this.crossImages[this.cells[col][row] == GameMidlet.player.id ? 0 : 1], col * cellSize + cellSize / 2 + 1, row * cellSize + cellSize / 2 + 1, 3);
                    }
                }
                g.setColor(12573412);
            }
            g.setColor(6250078);
            // On the local turn the cursor blinks five frames on and five off; otherwise it stays
            // drawn.
            if (this.targetId != GameMidlet.player.id || Game.frameCounter % 10 < 5) {
                g.drawRect(this.cursorX * cellSize, this.cursorY * cellSize, cellSize, cellSize);
                g.drawRect(this.cursorX * cellSize + 1, this.cursorY * cellSize + 1, cellSize - 2, cellSize - 2);
            }
            // Subtracting the current translation returns to screen coordinates before the frame
            // and names are drawn.
            g.translate(-g.getTranslateX(), - g.getTranslateY());
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.setColor(3114306);
            g.drawRect(this.viewOriginX, this.viewOriginY, this.viewWidth, this.viewHeight);
            g.setColor(4365910);
            g.drawRect(this.viewOriginX - 1, this.viewOriginY - 1, this.viewWidth + 2, this.viewHeight + 2);
            this.paintNames(g);
        } else {
            super.paintOverlay(g);
            this.paintPlayers(g);
            RoomScreen.paintScore(g);
        }
        RoomScreen.paintBubbles(g);
    }

    @Override
    public final void onEvent(int playerId, byte cellX, byte cellY, int nextPlayerId) {
        // The cursor jumps to the reported move so the view centres on it.
        this.cursorX = cellX;
        this.cursorY = cellY;
        RoomScreen.deadlineMillis = System.currentTimeMillis() + (long)(RoomScreen.turnSeconds * 1000);
        this.cells[cellX][cellY] = playerId;
        this.targetId = nextPlayerId;
        // The result is ignored; the call only sets the win line or shows the overline and blocked
        // bubbles for this move.
        this.checkWinAt(cellX, cellY);
        this.centerOnCursor();
    }

    public static void clears() {
        instance = null;
        // Zeroing the shared cellSize means a new instance must run layoutBoard before the board
        // can be drawn.
        cellSize = 0;
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(46);
        GomokuScreen.cinitclone();
    }
}
