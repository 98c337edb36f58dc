/*
 * Runs the client screen for a table game on a six-cell board (two rows of three) within a room,
 * reusing one lazily created instance. Server-driven calls set the state: startRound seats players
 * and starts the turn timer, selectSlot puts the local seat into two-pick mode, and markSolved,
 * startMove, setOrder and onResults fill in the board, moves, hint order and payouts. Local input
 * reaches the same actions through update (touch and key codes), onIdle and onKey. These send
 * packets and set busy or isLoading until the next server call. onFrame advances the timer, the
 * sliding value effects, the hint sprites and the flying "+value" labels, and paintOverlay draws
 * them. All of these share the slots vector, the grid and the selecting, moving, busy and phase
 * flags.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DiceScreen extends RoomScreen {

    /**
     * The single instance, created by getInstance and dropped by clears.
     */
    public static DiceScreen instance;
    /**
     * CountLabel objects, added six at a time by addCountLabels and emptied when a choice is sent
     * or the round resets.
     */
    private Vector countLabels = new Vector();        // count labels
    /**
     * Frame entries that onFrame slides toward their destination and removes once they are marked.
     */
    private Vector effects = new Vector();      // Frame[] entries
    /**
     * Decimal strings of the seat indexes of every non-owner player. A player's position in this
     * list is fed to mapDirection to pick its icon row.
     */
    private Vector keys = new Vector();         // player index strings
    /**
     * Up to three HintSprite objects, built only when the list is empty.
     */
    private Vector hints = new Vector();        // HintSprite[] hint icons
    /**
     * Six Slot cells; slot i sits at column i % 3 and row i / 3.
     */
    private Vector slots = new Vector();         // Slot[] board cells
    private MenuItem pickButton;
    private MenuItem placeButton;
    private MenuItem retryButton;
    private int boardX;
    private int boardY;
    /**
     * Slot indexes of the two picks in selecting mode; -1 means not picked yet.
     */
    private byte firstPick = -1;
    private byte secondPick = -1;
    /**
     * Cursor slot 0 to 5, moved by keys or set by a touch.
     */
    private byte cursorCell;
    private byte moveFrom;
    private byte moveTo;
    /**
     * Row of grid used by updateGrid and moves; markSolved also uses it as the index into solved.
     */
    private byte currentStage;
    /**
     * Number of taps made before a choice; labels are added only while it is below 6.
     */
    private byte turnCount;
    public static int iconWidth;
    public static int iconHeight;
    /**
     * Read by player index in update, onKey and onIdle, and set by markSolved.
     */
    private boolean[] solved = new boolean[6];
    /**
     * Values shown on the board: 5 rows chosen by currentStage, 6 columns matching slot indexes.
     */
    public byte[][] grid = new byte[5][6];
    /**
     * Set to -1 by clearBoard and replaced by setOrder. While revealing, entry i is the still
     * frame of hint i.
     */
    private byte[] order = new byte[3];
    public byte timeLimit;
    /**
     * Frame counter capped at 100; the start text shows while it is below 50.
     */
    private byte progress = 0;
    /**
     * Step of the local turn. onFrame reads it on timeout: 0 sends the choice and becomes 1, and 2
     * sends a reveal and becomes 3. selectSlot sets 2 and startMove sets 3.
     */
    private byte phase;
    private boolean selecting;
    private boolean moving;
    private boolean hintShown;
    private boolean revealing;
    /**
     * Blocks touch input in update until the round or selection resets it.
     */
    public boolean busy;
    /**
     * Per-seat payouts from onResults, indexed 0 to 4.
     */
    private int[] results;
    private Image pointerImage;
    /**
     * Static so placement code can read them. They are zeroed by clears and set again in the
     * constructor.
     */
    private static int cellWidth;
    private static int cellHeight;
    private static Point3[] slotLayouts;
    /**
     * Button objects used as flying "+value" labels, steered in onFrame and drawn in paint.
     */
    private Vector projectiles = new Vector();

    /**
     * Creates the screen on first use and returns the same instance afterwards.
     */
    public static RoomScreen getInstance() {
        if (instance == null) {
            instance = new DiceScreen();
        }
        return instance;
    }

    /**
     * Recomputes the anchors before the base entry so players are placed against the current
     * screen size.
     */
    public final void enter() {
        initLayout();
        super.enter();
    }

    /**
     * Sets every order entry to -1, every solved flag to false and every grid cell to 0.
     */
    private void clearBoard() {
        for (int i = 0; i < order.length; i++) {
            order[i] = -1;
        }
        for (int i = 0; i < solved.length; i++) {
            solved[i] = false;
        }
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                grid[i][j] = 0;
            }
        }
    }

    public DiceScreen() {
        // The pointer image is loaded while the board archive is open, and the archive is released
        // before any other work.
        ImageArchive.load(Strings.boardArchive);
        pointerImage = ImageArchive.loadImage("p");
        ImageArchive.dispose();
        clearBoard();
        results = null;
        initLayout();
        // The ids 7, 8 and 9 are the cases handled in onKey.
        pickButton = new MenuItem(Strings.select, 7);
        placeButton = new MenuItem(Strings.bet, 8);
        retryButton = new MenuItem(Strings.select, 9);
        // The sizes are static and must be set before buildSlots, which places slots from
        // cellWidth and cellHeight. Wide screens use 48px cells, or 64px at scale 2, and small
        // screens use 32px.
        if (Game.screenWidth > 200) {
            cellHeight = cellWidth = 50 - 2;
            iconWidth = 25 - 2;
            iconHeight = 25 - 2;
            if (Panel.scale == 2) {
                cellHeight = cellWidth = cellWidth + 16;
            }
        } else {
            cellHeight = cellWidth = 32;
            iconWidth = 12;
            iconHeight = 12;
        }
        // Must run after the cell sizes above, since slot positions are computed from them.
        buildSlots();
    }

    /**
     * Handles the screen's own buttons first and then always passes the key to the base screen.
     */
    public final void onKey(int key) {
        switch (key) {
            case 7: // pick button: send reveal
                sendReveal();
                break;
            case 8: // place button: clean up state
                // Ends the round on the client: flying labels, turn highlight, payouts, picks and
                // effects are cleared and the room flags drop.
                refreshAll();
                projectiles.removeAllElements();
                RoomScreen.isStarting = false;
                RoomScreen.inGame = false;
                RoomScreen.isLoading = false;
                turnId = -1;
                results = null;
                countLabels.removeAllElements();
                effects.removeAllElements();
                firstPick = -1;
                secondPick = -1;
                break;
            // Outside selecting mode this submits the tapped counts if the local seat is not
            // solved. In selecting mode it only cancels a made first pick and restores the pick
            // button.
            case 9: // retry button: submit choice or cancel selection
                if (!selecting) {
                    if (!solved[indexOfPlayer(((PlayerData) GameMidlet.player).id)]) {
                        phase = 1;
                        sendPlayerChoice();
                    }
                } else if (firstPick != -1) {
                    firstPick = -1;
                    middleItem.label = "Chọn";
                    rightItem = pickButton;
                }
                break;
        }
        super.onKey(key);
    }

    /**
     * Builds the five player anchors, which placePlayers indexes through slotLayout. Wide screens
     * scale the side offsets by Panel.scale; at scale 1 anchor 0 is (20, 80). Anchor 2 is always
     * bottom centre, above the soft keys.
     */
    public final void initLayout() {
        super.initLayout();
        if (Game.screenWidth > 150) {
            slotLayouts = new Point3[5];
            slotLayouts[0] = new Point3(1 * 20 * Panel.scale, 50 + 30 * Panel.scale, 1 * 6);
            slotLayouts[1] = new Point3(1 * 20 * Panel.scale, Game.topInset + 60, 1 * 6);
            slotLayouts[2] = new Point3(Game.centerX, Game.fireState - Game.softKeyHeight - 10, 11 * 3);
            slotLayouts[3] = new Point3(Game.screenWidth - 14 * Panel.scale, Game.topInset + 60, 1 * 10);
            slotLayouts[4] = new Point3(Game.screenWidth - 14 * Panel.scale, 50 + 30 * Panel.scale, 1 * 10);
        } else {
            slotLayouts = new Point3[5];
            slotLayouts[0] = new Point3(20, 13, 1 * 6);
            slotLayouts[1] = new Point3(20, Game.topInset - 5, 1 * 6);
            slotLayouts[2] = new Point3(Game.centerX, Game.fireState - Game.softKeyHeight - 10, 11 * 3);
            slotLayouts[3] = new Point3(Game.screenWidth - 14, Game.topInset - 5, 1 * 10);
            slotLayouts[4] = new Point3(Game.screenWidth - 14, 13, 1 * 10);
        }
    }

    /**
     * A zero value creates nothing. The label starts at the source player and carries the target
     * position in colX and rowY for steering.
     */
    public final void launchProjectile(byte from, byte target, int value) {
        if (value != 0) {
            MapUnit fromUnit = (MapUnit) players.elementAt(from);
            MapUnit targetUnit = (MapUnit) players.elementAt(target);
            Button shot = new Button(fromUnit.x, fromUnit.y);
            shot.count = (short) value;
            shot.frames = MathUtil.random(3);
            // The y difference is negated because screen y grows downward, so the angle is
            // measured with y up.
            int angle = MathUtil.angle(targetUnit.x - fromUnit.x, -(targetUnit.y - fromUnit.y));
            shot.index = angle;
            // flags is a random value from -1 to 1. It turns the first heading by -90, 0 or +90
            // degrees so the label curves in, and onFrame reuses it as the turn direction.
            shot.flags = (byte) MathUtil.randomRange(-1, 1);
            angle = MathUtil.angleIndex(shot.index + shot.flags * 90);
            shot.radius = angle;
            // Shifting by 10 bits divides the product by 1024; the label starts 10 pixels along
            // its turned heading.
            int dx = 10 * MathUtil.cos(angle) >> 10;
            int dy = -(10 * MathUtil.sin(shot.radius)) >> 10;
            shot.colX = (short) targetUnit.x;
            shot.rowY = (short) targetUnit.y;
            shot.x += dx;
            shot.y += dy;
            shot.frames = 0;
            // flags2 is the speed in pixels per frame and ticks is the turn step per frame.
            shot.flags2 = (byte) (MathUtil.random(4) + 2);
            shot.ticks = (short) (8 + MathUtil.random(5));
            projectiles.addElement(shot);
        }
    }

    /**
     * Returns every per-round field to its start value, clears the board and zeroes each slot's
     * tap count. Flying labels and keys are kept.
     */
    void resetRound() {
        firstPick = -1;
        secondPick = -1;
        moveFrom = 0;
        moveTo = 0;
        currentStage = 0;
        selecting = false;
        moving = false;
        hintShown = false;
        progress = 0;
        busy = false;
        countLabels.removeAllElements();
        effects.removeAllElements();
        hints.removeAllElements();
        turnCount = 0;
        revealing = false;
        inGame = false;
        turnId = -1;
        phase = 0;
        RoomScreen.isLoading = false;
        clearBoard();
        for (int i = 0; i < slots.size(); i++) {
            ((Slot) slots.elementAt(i)).ticks = 0;
        }
    }

    /**
     * Lays the cells out with 10 px gaps across and 8 px down, centred across the screen. With
     * width 240 and 48 px cells, boardX = 120 - 48 - 24 - 10 = 38, giving columns at 38, 96 and
     * 154; the block spans 38 to 202, centred on 120.
     */
    private void buildSlots() {
        slots.removeAllElements();
        boardX = Game.screenWidth / 2 - cellWidth - cellWidth / 2 - 10;
        boardY = Game.screenHeight / 2 - cellHeight - 12;
        int i = 0;
        while (i < 6) {
            Slot slot = new Slot();
            slot.index = i;
            slot.x = boardX + i % 3 * (cellWidth + 10);
            slot.y = boardY + i / 3 * (cellHeight + 8);
            slots.addElement(slot);
            i++;
        }
    }

    /**
     * Does nothing once hints exist. On wide screens the middle icon sits at the centre: width 240
     * at scale 1 gives x = 56, 120 and 184 at y 10. Small screens use a 49 px step at y 0.
     */
    private void buildHints() {
        int i = 0;
        if (hints.size() <= 0) {
            int iconSpacing;
            int offsetX;
            if (Game.screenWidth > 200) {
                iconSpacing = 64;
                offsetX = Game.screenWidth / 2 - iconSpacing * Panel.scale;
                i = 0;
                while (i < 3) {
                    addHint(offsetX + (iconSpacing * i) * Panel.scale, 10, i, i);
                    i++;
                }
            } else {
                iconSpacing = 48 + 1;
                offsetX = Game.screenWidth / 2 - iconSpacing;
                i = 0;
                while (i < 3) {
                    addHint(offsetX + iconSpacing * i, 0, i, i);
                    i++;
                }
            }
        }
    }

    /**
     * Picks are ignored during a move. The packet is opcode, roomId, tableId, then the two slot
     * indexes as bytes, and loading is set until a reply.
     */
    private void sendSecondPick() {
        if (!moving) {
            setEmptyMenu();
            busy = true;
            PacketSender sender = PacketSender.getInstance();
            byte room = roomId;
            byte table = tableId;
            byte firstSlot = firstPick;
            byte secondSlot = secondPick;
            Packet p = new Packet((byte) 0x41);
            try {
                p.out.writeByte(room);
                p.out.writeByte(table);
                p.out.writeByte(firstSlot);
                p.out.writeByte(secondSlot);
            } catch (Exception e) {
            }
            sender.connection.queuePacket(p);
            p.close();
            isLoading = true;
            turnId = -1;
        }
    }

    /**
     * Sends opcode 0x31 with roomId and tableId, then enters loading.
     */
    private void sendReveal() {
        // Unlike sendSecondPick this does not check moving or set busy; it only blanks the menu
        // and waits in loading.
        setEmptyMenu();
        isLoading = true;
        PacketSender sender = PacketSender.getInstance();
        byte room = roomId;
        byte table = tableId;
        Packet p = new Packet((byte) 0x31);
        try {
            p.out.writeByte(room);
            p.out.writeByte(table);
        } catch (Exception e) {
        }
        sender.connection.queuePacket(p);
        p.close();
    }

    /**
     * Each call bumps the cursor slot's count, then adds one label for every one of the 6 slots.
     * countLabels therefore grows by 6 per tap until a choice is sent.
     */
    private void addCountLabels() {
        Slot slot = (Slot) slots.elementAt(cursorCell);
        slot.ticks++;
        for (int i = 0; i < 6; i++) {
            Slot target = (Slot) slots.elementAt(i);
            // The direction comes from the local player's position in keys, so every label of one
            // tap uses the same icon row.
            int keyIdx = indexOfKey(keys, indexOfPlayer(((PlayerData) GameMidlet.player).id));
            int centerX = target.x + cellWidth / 2;
            int centerY = target.y + cellHeight / 2;
            int count = target.ticks;
            int dir = mapDirection(keyIdx);
            CountLabel label = new CountLabel(centerX, centerY, count, dir);
            countLabels.addElement(label);
        }
    }

    /**
     * Adds one effect per slot whose start equals its destination, showing the value in row
     * currentStage. currentStage is also used here as the seat key to pick the direction.
     */
    private void updateGrid() {
        for (int i = 0; i < 6; i++) {
            Slot slot = (Slot) slots.elementAt(i);
            int keyIdx = indexOfKey(keys, currentStage);
            int dir = mapDirection(keyIdx);
            addEffect(slot.x, slot.y, slot.x, slot.y, grid[currentStage][i], dir, i);
        }
    }

    private void paintHints(Graphics g) {
        if (hints.size() > 0) {
            int i = 0;
            while (i < hints.size()) {
                ((HintSprite) hints.elementAt(i)).draw(g);
                i++;
            }
        }
    }

    /**
     * Turns a position in keys into an icon row, as in 0 to 3 and 1 to 0. A position not found
     * (-1) or above 3 gives -1.
     */
    private static int mapDirection(int keyIdx) {
        switch (keyIdx) {
            case 0:
                return 3;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return -1;
        }
    }

    private void addHint(int x, int y, int iconIndex, int animType) {
        HintSprite sprite = new HintSprite(x, y, iconIndex, animType);
        hints.addElement(sprite);
    }

    private void addEffect(int fromX, int fromY, int toX, int toY, int value, int dir, int slotIndex) {
        Frame frame = new Frame(fromX, fromY, toX, toY, value, dir, slotIndex);
        effects.addElement(frame);
    }

    /**
     * seatIndex is both compared with the local player index and used to fetch the seat's player.
     * The timer restarts for any seat, but only the local seat enters two-pick mode.
     */
    public final void selectSlot(byte seatIndex) {
        int localIdx = indexOfPlayer(((PlayerData) GameMidlet.player).id);
        PlayerData targetUnit = (PlayerData) players.elementAt(seatIndex);
        if (localIdx == seatIndex) {
            solved[localIdx] = false;
            selecting = true;
            rightItem = null;
            phase = 2;
            busy = false;
        }
        turnId = targetUnit.id;
        turnSeconds = timeLimit;
        currentMillis = Game.nowMillis();
        if (!revealing) {
            revealing = true;
        }
        // The pick menu is offered only when the local seat is chosen and the local player is not
        // the room owner.
        if (((PlayerData) GameMidlet.player).id != ownerId && localIdx == seatIndex) {
            middleItem = fightMenu;
            middleItem.label = "Chọn";
            rightItem = pickButton;
        }
    }

    /**
     * The overlay is drawn first, so flying labels appear over the board; labels with negative
     * speed are skipped.
     */
    public final void paint(Graphics g) {
        paintOverlay(g);
        Game.drawBackground(g);
        for (int i = 0; i < projectiles.size(); i++) {
            Button shot = (Button) projectiles.elementAt(i);
            if (shot.flags2 >= 0) {
                Game.smallFont.drawText(g, new StringBuffer().append("+").append(shot.count).toString(), shot.x, shot.y, 2);
            }
        }
        super.paint(g);
    }

    public final void paintOverlay(Graphics g) {
        super.paintOverlay(g);
        if (inGame || isLoading) {
            Game.drawBackground(g);
            if (slots.size() > 0) {
                // Highlights are filled before the cell images, so they show only where a cell
                // image leaves the cell uncovered. The first pick is white and the second is a
                // green tone.
                if (firstPick != -1) {
                    g.setColor(0x00FFFFFF);
                    if (Game.frameCounter % 20 > 10) {
                        // This repeats the slot formula from buildSlots, so the two must change
                        // together. The highlight blinks, drawn for 9 of every 20 frames.
                        int px = boardX + firstPick % 3 * (cellWidth + 10);
                        int py = boardY + firstPick / 3 * (cellHeight + 8);
                        g.fillRect(px, py, cellWidth, cellHeight);
                    }
                }
                if (secondPick != -1) {
                    g.setColor(0x0010F9B4);
                    if (Game.frameCounter % 20 > 10) {
                        int px = boardX + secondPick % 3 * (cellWidth + 10);
                        int py = boardY + secondPick / 3 * (cellHeight + 8);
                        g.fillRect(px, py, cellWidth, cellHeight);
                    }
                }
                for (int i = 0; i < slots.size(); i++) {
                    Slot slot = (Slot) slots.elementAt(i);
                    // Each cell is cut from a badge sheet whose row is the slot index, and the
                    // cell is skipped while that badge has no frame.
                    if (Badges.get((Game.screenWidth > 200 ? 872 : 873)).frame != -1) {
                        g.drawRegion(Badges.get((Game.screenWidth > 200 ? 872 : 873)).image, 0, slot.index * cellHeight, cellWidth, cellHeight, 0, boardX + i % 3 * (cellWidth + 10), boardY + i / 3 * (cellHeight + 8), 0);
                    }
                }
            }
        }
        paintPlayers(g);
        if (inGame || isLoading) {
            Game.drawBackground(g);
            for (int i = 0; i < players.size(); i++) {
                PlayerData player = (PlayerData) players.elementAt(i);
                if (player.id == ownerId || player.id != -1) {
                    // The player named by turnId has its score blink, hidden for 5 of every 10
                    // frames.
                    if (turnId != player.id || Game.frameCounter % 10 >= 5) {
                        Game.mediumFont.drawText(g, new StringBuffer().append(((MapUnit) player).values[0]).append(Strings.currencySymbol).toString(), player.x, player.y + 5, 2);
                    }
                    // Seats not found in keys, such as the owner's, get no direction icon. The
                    // icon row is mapDirection times 12 px.
                    int keyIdx = indexOfKey(keys, indexOfPlayer(player.id));
                    if (keyIdx != -1 && Badges.get(871).frame != -1) {
                        g.drawRegion(Badges.get(871).image, 0, mapDirection(keyIdx) * 12, 12, 12, 0, player.x, player.y + 5 + Panel.marginTop, 17);
                    }
                }
            }
            if (inGame || isLoading) {
                int timeLeft;
                // The countdown shows only while time remains, the round is not starting and no
                // hints are up.
                if ((timeLeft = (int) (turnSeconds - deadlineMillis)) > 0 && !isStarting && hints.size() <= 0) {
                    Game.smallFont.drawText(g, new StringBuffer().append(timeLeft).toString(), Game.centerX, 10, 2);
                }
                if (hintShown) {
                    if (progress < 100) {
                        progress++;
                    } else {
                        progress = 100;
                    }
                    if (progress < 50) {
                        Game.bigFont.drawText(g, "Bắt đầu tả", Game.centerX, boardY - 40, 2);
                    }
                }
            }
            if (countLabels.size() > 0) {
                for (int i = 0; i < countLabels.size(); i++) {
                    CountLabel label = (CountLabel) countLabels.elementAt(i);
                    if (label.count > 0) {
                        label.drawCount(g);
                    }
                }
            }
            if (effects.size() > 0) {
                for (int i = 0; i < effects.size(); i++) {
                    Frame effect = (Frame) effects.elementAt(i);
                    if (effect.width > 0 && !effect.marked) {
                        Graphics dg = g;
                        Frame fx = effect;
                        BitmapFont digitFont = Game.smallFont;
                        if (Game.screenWidth <= 200) {
                            digitFont = Game.mediumFont;
                        }
                        if (Game.shakeTicks > 0) {
                            digitFont = Game.boldFont;
                        }
                        // Places the digit in one quarter of the cell: height % 2 picks the left
                        // or right half and height / 2 the top or bottom. With height 3 the digit
                        // lands at x + w/4 + w/2 and y + h/4 + h/2, the lower-right quarter.
                        int digitX = fx.x + cellWidth / 4 + fx.height % 2 * cellWidth / 2;
                        int digitY = fx.y + cellHeight / 4 + fx.height / 2 * cellHeight / 2;
                        if (Badges.get((Game.screenWidth > 200 ? 870 : 871)).frame != -1) {
                            dg.drawRegion(Badges.get((Game.screenWidth > 200 ? 870 : 871)).image, 0, iconHeight * fx.height, iconWidth, iconHeight, 0, digitX, digitY, 3);
                        }
                        digitFont.drawText(dg, new StringBuffer().append(fx.width).toString(), digitX, digitY - digitFont.getCharHeight() / 2, 2);
                    }
                }
            }
            // The pointer bounces by up to 3 px with the frame counter and is shown only to
            // non-owners in game while no hints are up.
            if (((PlayerData) GameMidlet.player).id != ownerId && inGame && hints.size() == 0) {
                g.drawImage(pointerImage, boardX + cellWidth / 2 + cursorCell % 3 * (cellWidth + 10), boardY + cellHeight / 2 + cursorCell / 3 * (cellHeight + 8) + Game.frameCounter % 4 + 5, 3);
            }
            paintHints(g);
            // In game the room paints no score, so the payout bubbles are drawn here.
            paintBubbles(g);
        }
    }

    /**
     * Sends the slots with their tap counts in ticks and then drops the labels; the counts stay in
     * the slots until resetRound.
     */
    private void sendPlayerChoice() {
        setEmptyMenu();
        busy = true;
        PacketSender.getInstance().sendSelection(slots, roomId, tableId);
        countLabels.removeAllElements();
    }

    /**
     * Input is read only for a non-owner whose seat is not solved. A press is consumed by clearing
     * pointerPressed even when it lands on no cell.
     */
    public final void update() {
        super.update();
        if (!solved[indexOfPlayer(((PlayerData) GameMidlet.player).id)] && ((PlayerData) GameMidlet.player).id != ownerId) {
            boolean touched = false;
            if (!busy && inGame && !isStarting && slots.size() > 0 && Game.pointerPressed) {
                Game.pointerPressed = false;
                for (int i = 0; i < slots.size(); i++) {
                    Slot slot = (Slot) slots.elementAt(i);
                    // Hit test with inclusive edges over each cell; the first match becomes the
                    // cursor.
                    if (Game.pointerX >= slot.x && Game.pointerX <= slot.x + cellWidth && Game.pointerY >= slot.y && Game.pointerY <= slot.y + cellHeight) {
                        touched = true;
                        cursorCell = (byte) i;
                        break;
                    }
                }
                // Same branching as onIdle: outside selecting mode a tap adds counts, and in
                // selecting mode it sets the first pick and then the second, which sends both.
                if (touched) {
                    if (!selecting) {
                        if (!solved[indexOfPlayer(((PlayerData) GameMidlet.player).id)]) {
                            if (turnCount < 6) {
                                addCountLabels();
                            }
                            // turnCount keeps rising past 6 so later taps add no labels, and the
                            // byte wraps only after many more taps.
                            turnCount = (byte) (turnCount + 1);
                        }
                    } else if (secondPick == -1) {
                        if (firstPick == -1) {
                            firstPick = cursorCell;
                            middleItem.label = "Tả";
                            setRetryLabel();
                        } else {
                            secondPick = cursorCell;
                            sendSecondPick();
                        }
                    }
                }
            }
            // Key codes 6 and 4 step the cursor with wrap, so 5 goes to 0 and 0 goes to 5. Codes 8
            // and 2 move between the rows only when a row exists in that direction.
            if (Game.isKeyPressed(6)) {
                cursorCell = (byte) (cursorCell + 1);
                if (cursorCell > 5) {
                    cursorCell = 0;
                }
            } else if (Game.isKeyPressed(4)) {
                cursorCell = (byte) (cursorCell - 1);
                if (cursorCell < 0) {
                    cursorCell = 5;
                }
            } else if (Game.isKeyPressed(8)) {
                if (cursorCell / 3 < 1) {
                    cursorCell = (byte) (cursorCell + 3);
                }
            } else if (Game.isKeyPressed(2)) {
                if (cursorCell > 2) {
                    cursorCell = (byte) (cursorCell - 3);
                }
            }
        }
    }

    /**
     * Clears the round only when no game or loading is under way.
     */
    protected final void startMatch() {
        super.startMatch();
        if (!inGame && !isLoading) {
            resetRound();
        }
    }

    /**
     * Outside a game only the owner menu is refreshed. Otherwise this checks the timeout, then
     * advances effects, hints and flying labels.
     */
    public final void onFrame() {
        super.onFrame();
        if (!inGame && !isLoading) {
            updateOwnerMenu();
            return;
        }
        // Elapsed time since the round or selection started, measured against turnSeconds, which
        // holds the time limit.
        deadlineMillis = (int) (System.currentTimeMillis() / 1000L - currentMillis);
        // When time runs out the screen goes busy. A non-owner then sends whatever step is
        // pending, and the phase change stops it from sending again.
        if (inGame && !isStarting && !isLoading && turnSeconds - deadlineMillis < 0L) {
            busy = true;
            if (((PlayerData) GameMidlet.player).id != ownerId) {
                if (phase == 0) {
                    phase = 1;
                    sendPlayerChoice();
                }
                if (phase == 2) {
                    phase = 3;
                    sendReveal();
                }
            }
        }
        if (effects.size() > 0 && slots.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                Frame effect = (Frame) effects.elementAt(i);
                Frame fx = effect;
                Frame dest = effect;
                // Each axis moves half the remaining distance and snaps when the half rounds to
                // zero. From x 10 toward 17 the steps are 13, 15, 16 and then a snap to 17.
                if (fx.x != dest.top) {
                    if (dest.top - fx.x >> 1 == 0) {
                        fx.x = dest.top;
                    } else {
                        fx.x += dest.top - fx.x >> 1;
                    }
                }
                fx = effect;
                dest = effect;
                if (fx.y != dest.bottom) {
                    if (dest.bottom - fx.y >> 1 == 0) {
                        fx.y = dest.bottom;
                    } else {
                        fx.y += dest.bottom - fx.y >> 1;
                    }
                }
                fx = effect;
                dest = effect;
                // Only a retargeted (visited) effect that has arrived is marked. Removing it
                // during a move adds the destination slot's value as a new effect and ends the
                // move.
                if (fx.visited && fx.x == dest.top && fx.y == dest.bottom) {
                    fx.marked = true;
                }
                fx = effect;
                if (fx.marked) {
                    effects.removeElement(fx);
                    if (moving) {
                        Slot slot = (Slot) slots.elementAt(moveTo);
                        int keyIdx = indexOfKey(keys, currentStage);
                        int dir = mapDirection(keyIdx);
                        addEffect(slot.x, slot.y, slot.x, slot.y, grid[currentStage][moveTo], dir, moveTo);
                        moving = false;
                    }
                }
            }
            Slot slot = (Slot) slots.elementAt(moveTo);
            // While moving, effects whose padding equals moveFrom get the destination slot's
            // position as their new target, so they slide there on later frames.
            if (moving) {
                for (int i = 0; i < effects.size(); i++) {
                    Frame fx = (Frame) effects.elementAt(i);
                    Frame f = fx;
                    if (f.padding == moveFrom) {
                        f.top = slot.x;
                        f.bottom = slot.y;
                        f.visited = true;
                    }
                }
            }
        }
        if (hints.size() > 0) {
            for (int i = 0; i < hints.size(); i++) {
                HintSprite sprite = (HintSprite) hints.elementAt(i);
                sprite.animate();
                // While revealing, each hint is frozen on its entry in order, so order needs as
                // many entries as there are hints.
                if (revealing) {
                    sprite.stillFrame = order[i];
                    sprite.paused = true;
                }
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Button shot = (Button) projectiles.elementAt(i);
            int toTargetX = shot.colX - shot.x;
            int toTargetY = -(shot.rowY - shot.y);
            int targetAngle = MathUtil.angle(toTargetX, toTargetY);
            int angleDiff = MathUtil.abs(targetAngle - shot.radius);
            // The label turns by ticks times flags each frame until it points within 10 of the
            // target angle, then locks on and gains 2 px per frame of speed.
            if (angleDiff > 10) {
                shot.radius -= shot.ticks * shot.flags;
                shot.radius = MathUtil.angleIndex(shot.radius);
            } else {
                shot.radius = targetAngle;
                shot.flags2 += 2;
            }
            if (shot.frames >= 4) {
                shot.frames = 0;
            }
            shot.frames++;
            int stepX = shot.flags2 * MathUtil.cos(shot.radius) >> 10;
            int stepY = -(shot.flags2 * MathUtil.sin(shot.radius)) >> 10;
            // A label moves only while it is at least one step from its target and is removed once
            // closer.
            if (MathUtil.distance(shot.x, shot.y, shot.colX, shot.rowY) >= shot.flags2) {
                shot.x += stepX;
                shot.y += stepY;
            } else {
                projectiles.removeElement(shot);
            }
        }
    }

    /**
     * Stores payouts and switches to the end menu. Each occupied seat of the five shows its payout
     * as chat and adds it to its first value, so resultData needs five entries.
     */
    public final void onResults(int[] resultData) {
        results = resultData;
        revealing = true;
        isStarting = true;
        rightItem = null;
        hintShown = false;
        progress = 0;
        middleItem = placeButton;
        byte playerIdx = 0;
        while (playerIdx < 5) {
            MapUnit player = (MapUnit) players.elementAt(playerIdx);
            if (player.id != -1) {
                showChat(player.id, new StringBuffer().append(results[playerIdx]).toString());
                player.setValue(player.values[0] + results[playerIdx]);
            }
            playerIdx++;
        }
    }

    /**
     * Rebuilds keys from the newly placed seats before updateGrid, which looks up directions in
     * them.
     */
    public final void resetPlayers() {
        inGame = false;
        RoomScreen.isLoading = true;
        keys.removeAllElements();
        placePlayers();
        for (int i = 0; i < players.size(); i++) {
            if (((PlayerData) players.elementAt(i)).id != ownerId) {
                keys.addElement(new StringBuffer().append(i).toString());
            }
        }
        updateGrid();
        middleItem = emptyMenu;
    }

    /**
     * Same action as a touch on the current cursor cell, but without the busy, inGame or owner
     * checks made in update.
     */
    public final void onIdle() {
        if (!selecting) {
            if (!solved[indexOfPlayer(((PlayerData) GameMidlet.player).id)]) {
                if (turnCount < 6) {
                    addCountLabels();
                }
                turnCount = (byte) (turnCount + 1);
            }
        } else if (secondPick == -1) {
            if (firstPick == -1) {
                firstPick = cursorCell;
                middleItem.label = "Tả";
                setRetryLabel();
            } else {
                secondPick = cursorCell;
                sendSecondPick();
            }
        }
    }

    /**
     * Shows the bet and done buttons, reusing the shared menu items with new labels.
     */
    public final void checkRoundEnd() {
        middleItem = fightMenu;
        rightItem = retryButton;
        middleItem.label = "Đặt";
        rightItem.label = "Xong";
    }

    private void setRetryLabel() {
        rightItem = retryButton;
        rightItem.label = "Chọn lại";
    }

    /**
     * Compares by decimal string. With keys "1", "2", "4" a value of 4 returns 2, and a missing
     * value returns -1.
     */
    private static int indexOfKey(Vector list, int value) {
        int i = 0;
        while (i < list.size()) {
            if (((String) list.elementAt(i)).equals(new StringBuffer().append(value).toString())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public final void refresh() {
        super.refresh();
        keys.removeAllElements();
        for (int i = 0; i < players.size(); i++) {
            if (((PlayerData) players.elementAt(i)).id != ownerId) {
                keys.addElement(new StringBuffer().append(i).toString());
            }
        }
    }

    /**
     * The order matters: resetRound clears keys-independent state, then keys are rebuilt from the
     * placed seats, and the timer starts last.
     */
    public final void startRound(byte seconds) {
        onLayout(0, seconds);
        Game.consumeInput();
        resetRound();
        clearFlags();
        keys.removeAllElements();
        placePlayers();
        for (int i = 0; i < players.size(); i++) {
            if (((PlayerData) players.elementAt(i)).id != ownerId) {
                keys.addElement(new StringBuffer().append(i).toString());
            }
        }
        // Only non-owners get the bet and done buttons; the owner gets no side menus.
        if (((PlayerData) GameMidlet.player).id != ownerId) {
            checkRoundEnd();
        } else {
            middleItem = null;
            rightItem = null;
        }
        isStarting = false;
        inGame = true;
        turnSeconds = seconds;
        currentMillis = Game.nowMillis();
    }

    /**
     * squareIndex selects both the grid row and the solved flag, then the row's values are drawn
     * as effects.
     */
    public final void markSolved(byte squareIndex) {
        currentStage = squareIndex;
        solved[currentStage] = true;
        updateGrid();
    }

    /**
     * A move onto the same slot is ignored and leaves the current stage and phase as they were.
     */
    public final void startMove(byte stage, byte fromSlot, byte toSlot) {
        if (fromSlot != toSlot) {
            currentStage = stage;
            moveFrom = fromSlot;
            moveTo = toSlot;
            moving = true;
            phase = 3;
        }
    }

    /**
     * Keeps the given array as order and reads order[0], so it needs at least one entry. It sends
     * six new slots with 6 taps on slot order[0] and zero elsewhere, then builds the hints.
     */
    public final void setOrder(byte[] orderData) {
        order = orderData;
        Vector updatedSlots = new Vector();
        for (int i = 0; i < 6; i++) {
            Slot slot = new Slot();
            if (i == order[0]) {
                slot.ticks = 6;
            }
            updatedSlots.addElement(slot);
        }
        PacketSender.getInstance().sendSelection(updatedSlots, roomId, tableId);
        buildHints();
    }

    // Moves every seated player to its layout anchor and resets its pose.
    public final void placePlayers() {
        // Anchors 2, 3 and 4 face left; every other anchor faces direction 0. The x and y targets
        // equal the position, so a player starts at rest.
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (((PlayerData) player).id != -1) {
                player.offsetY = 0;
                player.setState((byte) 0);
                player.joinState(player.state);
                player.targetX = player.x = slotLayouts[slotLayout[i]].x;
                ((PlayerData) player).targetY = player.y = slotLayouts[slotLayout[i]].y;
                if (slotLayout[i] != 2 && slotLayout[i] != 3 && slotLayout[i] != 4) {
                    player.facing = 0;
                    player.savedDirection = 0;
                } else {
                    player.savedDirection = player.facing = PlayerData.FACING_LEFT;
                }
            }
        }
    }

    /**
     * Drops the instance and zeroes the shared sizes, so the next getInstance builds a new screen
     * and recomputes them.
     */
    public static void clears() {
        instance = null;
        iconWidth = 0;
        iconHeight = 0;
        cellWidth = 0;
        cellHeight = 0;
        slotLayouts = null;
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(80);
        cinitclone();
    }
}
