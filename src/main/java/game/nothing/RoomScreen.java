/*
 * Runs the room screen for a card table of up to four players: the lobby where players take seats,
 * ready up and start, and the seat layout used once a match runs. Nearly all table state is static
 * and shared: the players vector indexed by slot, the owner id, the local slot and the ready
 * flags, reached through the instance field set in enter. setup must fill players before anything
 * that loops over slots. After that, refresh rebuilds slotLayout whenever seats change, and
 * onFrame, refreshMenu and the paint methods read it. Menu ids come back through onKey and onDrag,
 * and requests go out through NetSender.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every instance shares the static fields, and the static helpers such as setEmptyMenu and
 * requestStart act on whichever screen was last entered.
 */
public abstract class RoomScreen extends BaseScreen implements TextListener {
    public static RoomScreen instance;
    public static boolean inGame;
    public static boolean isLoading;
    public static boolean isStarting;
    /**
     * Each of the slots 0 to maxPlayers-1 holds a MapUnit, and an id of -1 marks an empty slot.
     * Loops index every slot directly, so the vector must have at least maxPlayers entries.
     */
    public static Vector players;
    public int turnId;
    public int cursorSlot;
    /**
     * paintScore shows this with tableId as "P: roomId - B: tableId", and isCurrentTable compares
     * against both.
     */
    public static byte roomId;
    public static byte tableId;
    public static int ownerId;
    private static int roundTime;
    /**
     * Slot of the local player in players, set by setup. refresh starts its seat rotation from
     * this slot.
     */
    public static byte localIndex;
    /**
     * Turn deadline in milliseconds, with 0 meaning no timer. refreshMenu updates currentMillis
     * and clears the deadline once it has passed, and paintNames shows the whole seconds between
     * the two.
     */
    public static long deadlineMillis;
    public static long currentMillis;
    public static int elapsedMillis;
    public static int turnSeconds;
    /**
     * Frames left before the unready option shows again. startMatch sets it to 100 and onFrame
     * counts it down by one per frame.
     */
    public static int cooldown;
    /**
     * Maps a player slot to an index into slotPositions, and refresh rebuilds it.
     */
    public static int[] slotLayout;
    public int seatGap = 10;
    public static int slotWidth;
    public static int slotHeight;
    /**
     * Id of the player whose turn it is, or -1 for none. refreshMenu offers fightMenu only when
     * this is the local player.
     */
    public int targetId = -1;
    public static MenuItem defaultMenu;
    private static MenuItem waitingMenu;
    public static MenuItem spectatorMenu;
    public static MenuItem fightMenu;
    private static MenuItem readyMenu;
    public static MenuItem emptyMenu;
    private static Image[] badgeImages;
    /**
     * The four screen seats in order: top centre, left edge, bottom centre, right edge. slotLayout
     * values index this array.
     */
    public static Point3[] slotPositions;
    public static Vector pendingActions;
    public static Image starImage;
    public static int maxPlayers;
    /**
     * Map coordinates per slot for the lobby, filled by addSeats and used by applySlotPositions.
     * seatPositions holds equal copies that placePlayer reads.
     */
    public static Vector defaultPositions;
    public static Vector seatPositions;
    /**
     * The one bubble for messages tied to no player. It is drawn near the screen centre, and
     * onFrame drops it once its tick returns true.
     */
    private static SpeechBubble chatBubble;

    static {
        Static.regClass(55);
        cinitclone();
    }

    /**
     * Sets the static defaults at class load. maxPlayers 4 matches the four entries of
     * slotPositions and the length of slotLayout. After clears nulls these fields, loops bounded
     * by maxPlayers run zero times until this runs again.
     */
    public static void cinitclone() {
        slotLayout = new int[4];
        pendingActions = new Vector();
        maxPlayers = 4;
        defaultPositions = new Vector();
        seatPositions = new Vector();
    }

    public void enter() {
        // Hides any wait dialog before the base enter runs, then makes this screen the shared
        // instance.
        Game.hideWaitDialog();
        super.enter();
        instance = this;
    }

    public RoomScreen() {
        // The layout is built before any menu item exists. The ids 0 to 6 given below match the
        // case labels of onKey: 2 leads to requestStart, 5 to startMatch, and 6 does nothing.
        initLayout();
        defaultMenu = new MenuItem(Strings.menu, 0);
        new MenuItem(Strings.continueLabel, 1);
        waitingMenu = new MenuItem(Strings.start, 2);
        spectatorMenu = new MenuItem(Strings.refresh, 3);
        fightMenu = new MenuItem(Strings.actionLabel, 4);
        readyMenu = new MenuItem(Strings.ready, 5);
        emptyMenu = new MenuItem(Strings.pleaseWait, 6);
    }

    public void initLayout() {
        // Narrow screens under 200 pixels get the small slot size. A panel scale of 2 overrides
        // both sizes whatever the width.
        if (Game.screenWidth < 200) {
            slotWidth = 26;
            slotHeight = 32;
        } else {
            slotWidth = 54;
            slotHeight = 72;
        }
        if (Panel.scale == 2) {
            slotWidth = 144;
            slotHeight = 194;
        }
        // The side seats sit 20 pixels above the vertical centre and 13 pixels per scale step in
        // from each edge. The bottom seat sits 28 pixels above the screen bottom.
        slotPositions = new Point3[]{
           new Point3(Game.centerX, 20 + 23 * Panel.scale, 2),
           new Point3(13 * Panel.scale, Game.centerY - 20, 0),
           new Point3(Game.centerX, Game.screenHeight - 28, 2),
           new Point3(Game.screenWidth - 13 * Panel.scale, Game.centerY - 20, 1)
        };
        centerLayout();
        // Players are moved onto screen seats only while a match is loading or running. In the
        // lobby, applySlotPositions places them on the map.
        if (inGame || isLoading) {
            resetPlayers();
        }
        // The cached buffer is dropped on every layout pass. It is rebuilt only once both a screen
        // instance and a panel exist, so the first construction leaves it null.
        BaseScreen.screenBuffer = null;
        if (instance != null && BaseScreen.panel != null) {
            BaseScreen.buildBuffer();
        }
    }

    /**
     * Brings the table back to lobby form: queued actions are cleared, players walk back to their
     * lobby spots, the camera recentres, and the message panel shows.
     */
    private static void resetRound() {
        pendingActions.removeAllElements();
        applySlotPositions();
        centerLayout();
        MessagePanel.getInstance().show();
    }

    public final void showMessage(String msg) {
        // Both soft keys are cleared so no menu action can be chosen while the message is up.
        leftItem = null;
        middleItem = null;
        Game.showMessage(msg, 50);
    }

    protected void startMatch() {
        // A local player in state 1 cannot toggle. Otherwise the current ready flag of the local
        // slot is inverted and sent, and the flag itself is not changed here. Becoming ready
        // starts the 100-frame cooldown that updateOwnerMenu checks.
        if (findPlayer(GameMidlet.player.id).state == 1) {
            return;
        }
        boolean ready = !((MapUnit) players.elementAt(localIndex)).enabled;
        if (ready) {
            cooldown = 100;
        }
        setEmptyMenu();
        Game.closeMenu();
        NetSender.getInstance().sendBoolean(ready);
    }

    public static void setEmptyMenu() {
        instance.middleItem = emptyMenu;
        instance.rightItem = null;
    }

    protected void onIdle() {
    }

    /**
     * Start request from the owner, ignored mid-match. Only the other seated players are counted.
     * For example, two others with one ready give readyCount 1 and notReadyCount 1, so the
     * not-ready message shows. With nobody else seated readyCount is 0, and the same message
     * shows.
     */
    private static void requestStart() {
        if (inGame) {
            return;
        }
        int readyCount = 0;
        int notReadyCount = 0;
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (player.id != GameMidlet.player.id && player.id != -1) {
                if (player.enabled) {
                    readyCount++;
                } else {
                    notReadyCount++;
                }
            }
        }
        if (readyCount == 0 || notReadyCount > 0) {
            Game.showMessage(Strings.enemyNotReady);
            return;
        }
        // On the HandBoard screen the soft keys switch to the wait item; on other screens the open
        // menu is only closed.
        if (instance == HandBoard.instance) {
            instance.middleItem = emptyMenu;
            instance.rightItem = null;
        } else {
            Game.closeMenu();
        }
        BaseScreen.buildBuffer();
        NetSender pkt = NetSender.getInstance();
        // Packet 20 is a bare header. finish still runs when writeHeader throws.
        try {
            pkt.writeHeader((byte) 20);
        } catch (IOException e) {
        }
        pkt.finish();
    }

    public final void onDrag(int action) {
        switch (action) {
            case 1:
                // Builds the owner's settings submenu, whose ids 10 to 12 come back into this
                // switch. The player-count option appears only on map 61.
                Vector menu = new Vector();
                MenuItem betOption = new MenuItem(Strings.changeBet, 10);
                MenuItem teamOption = new MenuItem(Strings.setPlayerCount, 11);
                MenuItem passwordOption = new MenuItem(Strings.setPassword, 12);
                menu.addElement(betOption);
                if (World.mapId == 61) {
                    menu.addElement(teamOption);
                }
                menu.addElement(passwordOption);
                Game.listPanel.setItemsAligned(menu, 0);
                return;
            case 2:
                showKickMenu();
                return;
            case 3:
                showTransferMenu();
                return;
            case 4:
                InviteManager mgr = InviteManager.getInstance();
                mgr.open(instance);
                return;
            case 5:
                Action leaveAction = new LeaveRoomAction(this);
                // Confirmation is asked only during a running match. In the lobby, or while
                // loading or starting, the leave action runs at once.
                if (inGame && !isLoading && !isStarting) {
                    Game.showConfirm(Strings.confirmQuitLose, leaveAction);
                    return;
                }
                leaveAction.execute();
                return;
            case 10:
                // Dialog id 100 matches the onKey case that parses a bet from the dialog text, and
                // 101 below matches the password case.
                Game.messageDialog.show(Strings.bet, 100, 1);
                return;
            case 11:
                showTeamMenu();
                return;
            case 12:
                Game.messageDialog.show(Strings.passwordPrompt, 101, 3);
        }
    }

    protected void onPressReset() {
        // Zeroes both timer values and drops every match flag, which puts the screen back in lobby
        // mode for onFrame and refreshMenu.
        currentMillis = 0L;
        deadlineMillis = 0L;
        inGame = false;
        isLoading = false;
        isStarting = false;
    }

    public static void centerLayout() {
        // Centres the map by setting view and target together, so animate has no distance to
        // cover. For example, with a 20-tile map width, tileSize 16, scale 1 and a 240-pixel
        // screen, viewX is (320 - 240) / 2 = 40. A map smaller than the screen gives a negative
        // offset.
        BoardCamera.getInstance().viewY = BoardCamera.getInstance().targetY = 
           (World.mapHeight * World.tileSize * Panel.scale - Game.screenHeight) / 2;
        BoardCamera.getInstance().viewX = BoardCamera.getInstance().targetX = 
           (World.mapWidth * World.tileSize * Panel.scale - Game.screenWidth) / 2;
    }

    public static void beginRound(int level) {
        // Both seat lists are emptied before the map loads so addSeats fills them from index 0.
        // addSeats must run before applySlotPositions, which reads one entry per slot. The map is
        // loaded as level+1, while mapId keeps level itself.
        defaultPositions.removeAllElements();
        seatPositions.removeAllElements();
        Game.world.loadMap(level + 1);
        World.mapId = level;
        addSeats();
        centerLayout();
        applySlotPositions();
        placePlayer(GameMidlet.player.id);
    }

    /**
     * The room map carries no seat marks here, so the seats stand in a row across the middle of
     * the map, where centerLayout points the camera.
     */
    private static void addSeats() {
        int centerX = World.mapWidth * World.tileSize / 2;
        int centerY = World.mapHeight * World.tileSize / 2;
        for (int i = 0; i < maxPlayers; i++) {
            // Seats are spaced 40 pixels apart and centred. For maxPlayers 4 the factors 2i-3 are
            // -3, -1, 1 and 3, giving offsets -60, -20, 20 and 60 from centerX.
            int x = centerX + (2 * i - maxPlayers + 1) * 20;
            defaultPositions.addElement(new Point3(x, centerY + 20));
            seatPositions.addElement(new Point3(x, centerY + 20));
        }
    }

    public final void setPlayer(int slot, MapUnit info) {
        // The slot is replaced first so refresh can recompute the seat map with the newcomer. Then
        // only the new player is placed in the lobby, while in a match every player is reseated.
        players.setElementAt(info, slot);
        refresh();
        if (!inGame && !isLoading) {
            applySlotPositions();
            placePlayer(info.id);
            return;
        }
        resetPlayers();
    }

    private static void placePlayer(int playerId) {
        // Puts the player straight onto its seat, unlike applySlotPositions, which walks it there
        // with moveTo. indexOfPlayer cannot return -1 here because findPlayer has just matched the
        // same id.
        MapUnit player = findPlayer(playerId);
        if (player != null) {
            int slot = indexOfPlayer(playerId);
            Point3 pos = (Point3) seatPositions.elementAt(slot);
            player.x = pos.x;
            player.y = pos.y;
            player.moveState = 1;
        }
    }

    public void refreshAll() {
        applySlotPositions();
        centerLayout();
        BaseScreen.buildBuffer();
    }

    private static void applySlotPositions() {
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            Point3 pos = (Point3) defaultPositions.elementAt(i);
            player.moveTo(pos.x, pos.y);
            // The owner and ready players are raised 8 pixels in state 2, which matches setReady
            // and onFrame.
            if (player.id == ownerId || player.enabled) {
                if (player.state == 0) {
                    player.offsetY = -8;
                    player.setState((byte) 2);
                }
            }
            // With ViewMode type 2, slots 1 and 3 face direction 0; with any other type, slots 0
            // and 2 do. The remaining slots face left.
            boolean flipped = ViewMode.type == 2 && i % 2 == 1 || ViewMode.type != 2 && i % 2 == 0;
            if (flipped) {
                player.savedDirection = 0;
                player.facing = 0;
            } else {
                player.savedDirection = MapUnit.FACING_LEFT;
                player.facing = player.savedDirection;
            }
        }
    }

    public void update() {
        super.update();
    }

    public void onFrame() {
        // The cooldown is counted down every frame, in the lobby and in a match alike.
        if (cooldown > 0) {
            cooldown--;
        }
        if (!inGame) {
            // The menu soft key is restored every lobby frame, since other paths can clear
            // leftItem.
            leftItem = defaultMenu;
            BoardCamera.getInstance().animate();
        }
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (player.id == -1) {
                continue;
            }
            player.updateMovement();
            if (!inGame && !isLoading && middleItem != spectatorMenu) {
                // A player is lowered when it is neither owner nor ready, or when its state is not
                // 0 or 2. Otherwise it is raised into state 2. This keeps the raise in step with
                // flags changed by setReady, clearFlags or removePlayer. The spectator menu stops
                // this adjustment.
                if (player.id != ownerId && !player.enabled || player.state != 0 && player.state != 2) {
                    player.offsetY = 0;
                    if (player.state == 2) {
                        player.setState((byte) 0);
                    }
                } else {
                    player.setState((byte) 2);
                    player.offsetY = -8;
                }
            }
        }
        if (chatBubble != null && chatBubble.tick()) {
            chatBubble = null;
        }
    }

    public final void refreshMenu() {
        // In the lobby the soft keys depend on ownership and ready flags. In a match only the
        // player whose turn it is gets the action item.
        if (!inGame) {
            updateOwnerMenu();
        } else {
            if (targetId == GameMidlet.player.id) {
                middleItem = fightMenu;
            } else {
                middleItem = null;
            }
            rightItem = null;
            leftItem = defaultMenu;
            // The clock is sampled only while a deadline is set. Once it passes, the deadline
            // returns to 0 and paintNames stops showing a timer.
            if (deadlineMillis != 0L) {
                currentMillis = System.currentTimeMillis();
                if (currentMillis > deadlineMillis) {
                    deadlineMillis = 0L;
                }
            }
        }
    }

    public final void updateOwnerMenu() {
        // Owner branch: the start item is shown and blinks when the table is full and everyone
        // else is ready.
        if (ownerId == GameMidlet.player.id) {
            // emptyMenu stays after requestStart so the start item does not come back while the
            // start is pending.
            if (middleItem != emptyMenu) {
                middleItem = waitingMenu;
                waitingMenu.label = Strings.start;
            }
            boolean allReady = true;
            for (int i = 0; i < maxPlayers; i++) {
                MapUnit player = (MapUnit) players.elementAt(i);
                // An empty seat counts as not ready, so the blink needs every seat filled.
                if (player.id == -1) {
                    allReady = false;
                } else if (player.id != GameMidlet.player.id && !player.enabled) {
                    allReady = false;
                }
            }
            // Blink the start label once every seat is ready
            if (allReady && Game.frameCounter % 10 > 7) {
                // Remainders 8 and 9 blank the label, so it shows for 8 frames and hides for 2 of
                // every 10.
                waitingMenu.label = "";
                return;
            }
            return;
        }
        // While loading, a non-owner keeps whatever middle item it already had.
        if (!isLoading) {
            middleItem = readyMenu;
            readyMenu.label = Strings.ready;
            for (int i = 0; i < maxPlayers; i++) {
                MapUnit player = (MapUnit) players.elementAt(i);
                if (player.id == GameMidlet.player.id) {
                    if (!player.enabled) {
                        // The ready label blinks on the same 8-on, 2-off cycle until the local
                        // player is ready.
                        if (Game.frameCounter % 10 > 7) {
                            readyMenu.label = "";
                        }
                    } else {
                        readyMenu.label = Strings.notReady;
                        // After the local player readies up, the unready option stays hidden until
                        // the 100-frame cooldown set in startMatch has counted down in onFrame.
                        if (cooldown == 0) {
                            middleItem = readyMenu;
                        } else {
                            middleItem = null;
                        }
                    }
                }
            }
        }
    }

    public final void onPress(int pos) {
        // The text input screen opens with this screen as listener, so submitted chat arrives at
        // onText. Then the base press handling runs.
        TextInputScreen.getInstance().open(pos, this);
        super.onPress(pos);
    }

    public void paint(Graphics g) {
        // The shared bubble is painted first, then the base screen, then the board, so later
        // layers draw over earlier ones.
        if (chatBubble != null) {
            chatBubble.draw(g);
        }
        super.paint(g);
        World.paintBoard(g);
    }

    public void paintPlayers(Graphics g) {
        int zoom = Panel.scale;
        // Lobby coordinates are map pixels scaled by the panel; match seats are already in screen
        // pixels, so they use zoom 1.
        if (inGame || isLoading) {
            zoom = 1;
        }

        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (player.id == -1) {
                continue;
            }
            player.paintHead(g, player.x * zoom, player.y * zoom);
            // For example, at zoom = 2 and y = 100 the badge sits at 100 - 10 = 90. It moves 20
            // higher when not in game and no tile is selected.
            paintBadge(g, player.x * zoom, 
               (player.y - 50) * zoom - 10 * (zoom - 1) - (!inGame && World.selectedCell == -1 ? 10 * Panel.scale : 0), player);
            player.paintAt(g, player.x * zoom, player.y * zoom, false);
        }
    }

    public static void paintBubbles(Graphics g) {
        // Walks players.size() rather than maxPlayers, so every entry in the vector is checked.
        for (int i = 0; i < players.size(); i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (player.id == -1 || player.tooltip == null) {
                continue;
            }
            player.tooltip.draw(g);
        }
    }

    public void paintOverlay(Graphics g) {
        Game.drawBackground(g);
        // The clip covers the soft-key strip under the screen height as well.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight + Game.softKeyHeight);
        if (inGame || isLoading) {
            // During a match or load, the prebuilt buffer is painted in place of the lobby map.
            BaseScreen.paintBuffer(g);
            return;
        }
        Game.drawBackground(g);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight + Game.softKeyHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight + Game.softKeyHeight);
        // The camera translation is left in place after this. paintScore adds viewX and viewY back
        // so its text lands at the screen centre.
        g.translate(-BoardCamera.getInstance().viewX, -BoardCamera.getInstance().viewY);
        Game.world.paint(g);
        if (Game.screenWidth > 150) {
            paintScore(g);
        }
    }

    public static void paintScore(Graphics g) {
        // The three lines sit around centerY. With lineGap 12 they land at offsets -23, -11 and
        // +1: the heading, then the room and table line, then the round time with its seconds
        // suffix.
        Game.font.drawText(g, RoomMenu.heading, 
           BoardCamera.getInstance().viewX + Game.centerX, 
           BoardCamera.getInstance().viewY + Game.centerY - Panel.lineGap - Panel.lineGap / 2 - 5, 2);
        Game.font.drawText(g, new StringBuffer().append("P: ").
            append(roomId).append(" - B: ").append(tableId).toString(), 
           BoardCamera.getInstance().viewX + Game.centerX, 
           BoardCamera.getInstance().viewY + Game.centerY - Panel.lineGap / 2 - 5, 2);
        Game.bigFont.drawText(g, new StringBuffer().append(roundTime).append(Strings.secondsSuffix).toString(), 
           BoardCamera.getInstance().viewX + Game.centerX, 
           BoardCamera.getInstance().viewY + Game.centerY - 5 + Panel.lineGap / 2, 2);
        paintBubbles(g);
    }

    public static void paintBadge(Graphics g, int x, int y, MapUnit player) {
        // Badges show only in the lobby, and the owner badge replaces the ready badge. Anchor 3 is
        // Graphics.HCENTER | Graphics.VCENTER, so the image is centred on x and y.
        if (inGame) {
            return;
        }
        if (player.id == ownerId) {
            g.drawImage(badgeImages[1], x, y, 3);
            return;
        }
        if (player.enabled) {
            g.drawImage(badgeImages[0], x, y, 3);
        }
    }

    public final void paintNames(Graphics g) {
        // Names move 10 pixels down by default, or 5 up when layoutMode is above 0.
        int shiftY = 10;
        if (Game.layoutMode > 0) {
            shiftY = -5;
        }
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (player.id == -1) {
                continue;
            }
            String timer = "";
            if (player.id == targetId && deadlineMillis != 0L) {
                // Deadline minus now, in whole seconds. For example, with currentMillis 1000 and
                // deadlineMillis 6500, elapsed is -5500 / 1000 = -5 (Java truncates), so the timer
                // shows 5.
                long elapsed = (currentMillis - deadlineMillis) / 1000L;
                timer = new StringBuffer().append(timer).append(-elapsed).toString();
            }
            int nameWidth = Game.smallFont.stringWidth(player.name);
            // The local player's row sits above the soft keys at the bottom. Its tooltip is moved
            // 35 pixels above the screen bottom before drawing.
            if (GameMidlet.player.id == player.id) {
                Game.boldFont.drawText(g, timer, Game.centerX - nameWidth - 3, 
                   Game.canvasHeight - Game.softKeyHeight - Game.boldFont.getCharHeight() + shiftY, 1);
                int badgeW = 0;
                int labelY = Game.canvasHeight - Game.softKeyHeight - Panel.lineGap + shiftY;
                if (player.badgeId != -1) {
                    badgeW = 6 * Panel.scale;
                    Badges.drawIcon(g, player.badgeId, 
                       Game.centerX - Game.smallFont.stringWidth(player.shortName) / 2 - badgeW, labelY, 0);
                }
                Game.smallFont.drawText(g, player.shortName, Game.centerX + badgeW, labelY, 2);
                Game.bigFont.drawText(g, player.label, 
                   Game.centerX + nameWidth + 3, Game.canvasHeight - Game.softKeyHeight - Panel.marginTop + shiftY, 0);
                if (player.tooltip != null) {
                    player.tooltip.setPosition(Game.centerX, Game.screenHeight - 35);
                    player.tooltip.draw(g);
                }
                continue;
            }
            // Every other player is drawn in the same row near the top of the screen.
            Game.boldFont.drawText(g, timer, Game.centerX - nameWidth - 3, 2, 1);
            int badgeW = 0;
            if (player.badgeId != -1) {
                badgeW = 6 * Panel.scale;
                Badges.drawIcon(g, player.badgeId, 
                   Game.centerX - Game.smallFont.stringWidth(player.shortName) / 2 - badgeW, 3, 0);
            }
            Game.smallFont.drawText(g, player.shortName, Game.centerX + badgeW, 2, 2);
            Game.bigFont.drawText(g, player.label, Game.centerX + 
               Game.smallFont.stringWidth(player.name) + 3, 6, 0);
            if (player.tooltip != null) {
                player.tooltip.setPosition(Game.centerX, 4 + player.tooltip.height);
                player.tooltip.draw(g);
            }
        }
    }

    public void onKey(int action) {
        switch (action) {
            case 0:
                // Builds the main popup. Settings appear only for the owner in the lobby. Kick and
                // add friend need more than one seated player. Message and exit are always listed.
                MenuItem settingsOption = new MenuItem(Strings.options, 1);
                MenuItem kickOption = new MenuItem(Strings.kick, 2);
                int activePlayers = 0;
                for (int i = 0; i < maxPlayers; i++) {
                    MapUnit p = (MapUnit) players.elementAt(i);
                    if (p.id != -1) {
                        activePlayers++;
                    }
                }
                Vector menu = new Vector();
                if (ownerId == GameMidlet.player.id && !inGame) {
                    menu.addElement(settingsOption);
                    if (activePlayers > 1) {
                        menu.addElement(kickOption);
                    }
                }
                if (activePlayers > 1) {
                    menu.addElement(new MenuItem(Strings.addFriend, 3));
                }
                menu.addElement(new MenuItem(Strings.message, 4));
                menu.addElement(new MenuItem(Strings.exitBoard, 5));
                Game.listPanel.setItemsAligned(menu, 0);
                return;
            case 1:
                resetRound();
                return;
            case 2:
                requestStart();
                return;
            case 3:
                instance.refreshAll();
                return;
            case 4:
                instance.onIdle();
                return;
            case 5:
                instance.startMatch();
                return;
            case 6:
                return;
            // Sent after a round ends: players return to lobby spots, and the turn target and turn
            // seconds reset.
            case 50:
                refreshAll();
                resetRound();
                inGame = false;
                targetId = -1;
                turnSeconds = 0;
                return;
            case 100:
                try {
                    // A negative bet is dropped. A parse failure is caught, so non-numeric text
                    // does nothing.
                    int betAmount = Integer.parseInt(Game.messageDialog.panel.getText());
                    if (betAmount < 0) {
                        return;
                    }
                    Game.flushInput();
                    NetSender pkt = NetSender.getInstance();
                    pkt.sendInt(betAmount);
                } catch (Exception e) {
                }
                return;
            case 101:
                // The success message shows right after sending, without waiting for any reply.
                NetSender pkt = NetSender.getInstance();
                pkt.sendRoomPassword(Game.messageDialog.panel.getText());
                Game.flushInput();
                Game.showMessage(Strings.setPasswordSuccess);
        }
    }

    private static void showTeamMenu() {
        Vector teamColors = new Vector();
        // Three options, each carrying its index 0 to 2 into SendCodeAction.
        for (int i = 0; i < 3; i++) {
            teamColors.addElement(new MenuItem(Strings.playerCountOptions[i], new SendCodeAction(i)));
        }
        Game.listPanel.setItemsAligned(teamColors, 0);
    }

    private static void showKickMenu() {
        Vector kickOptions = new Vector();
        // Lists every other seated player by shortName.
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit target = (MapUnit) players.elementAt(i);
            if (target.id != GameMidlet.player.id && target.id != -1) {
                Action kickAction = new KickPlayerAction(target);
                kickOptions.addElement(new MenuItem(target.shortName, kickAction));
            }
        }
        Game.listPanel.setItemsAligned(kickOptions, 0);
    }

    private static void showTransferMenu() {
        Vector transferOptions = new Vector();
        // Lists every other seated player by full name, each opening that player's info.
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit target = (MapUnit) players.elementAt(i);
            if (target.id != GameMidlet.player.id && target.id != -1) {
                Action infoAction = new ShowPlayerInfoAction(target);
                transferOptions.addElement(new MenuItem(target.name, infoAction));
            }
        }
        Game.listPanel.setItemsAligned(transferOptions, 0);
    }

    public final void removePlayer(int playerId) {
        MapUnit player = findPlayer(playerId);
        if (player != null) {
            // The bubble must be shown before the id is cleared, since showBubble finds the
            // tooltip by id. The slot is then emptied and unreadied.
            showBubble(new StringBuffer().append(player.name).append(Strings.hasLeft).toString(), 30, player.id);
            player.id = -1;
            player.setLabel("");
            player.setValue(0);
            player.enabled = false;
        }
        // The seat map is rebuilt for the smaller table, and in a match the remaining players are
        // reseated.
        refresh();
        if (inGame || isLoading) {
            resetPlayers();
        }
    }

    public static void setOwner(int playerId) {
        // The owner's flag is set as if ready, which makes applySlotPositions and onFrame raise it
        // like a ready player.
        ownerId = playerId;
        MapUnit owner = findPlayer(playerId);
        if (owner != null) {
            owner.enabled = true;
        }
    }

    public void setup(byte roomId, byte tableId, int ownerId, int roundTime, Vector players) {
        // The badge and star images load only once, on the first setup.
        if (badgeImages == null) {
            ImageArchive.load(Strings.boardArchive);
            badgeImages = new Image[2];
            badgeImages[0] = ImageArchive.loadImage("ready");
            badgeImages[1] = ImageArchive.loadImage("owner");
            starImage = ImageArchive.loadImage("star");
            ImageArchive.dispose();
        }
        RoomScreen.roomId = roomId;
        RoomScreen.tableId = tableId;
        RoomScreen.roundTime = roundTime;
        // The old vector is emptied, then the caller's vector becomes the shared list.
        if (RoomScreen.players != null) {
            RoomScreen.players.removeAllElements();
        }
        RoomScreen.players = players;
        setOwner(ownerId);
        // Slots are prepared up to and including the local player's slot, and the loop stops
        // there. If the local id is absent, localIndex keeps its previous value.
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) RoomScreen.players.elementAt(i);
            player.facing = 0;
            player.setState((byte) 2);
            player.joinState(player.state);
            if (player.id == GameMidlet.player.id) {
                localIndex = (byte) i;
                break;
            }
        }
        refresh();
        if (maxPlayers > 2) {
            Game.sound.play();
        }
    }

    public static void clearFlags() {
        // Clears every ready flag, including the owner's flag from setOwner.
        for (int i = 0; i < maxPlayers; i++) {
            ((MapUnit) players.elementAt(i)).enabled = false;
        }
    }

    public static void setRoundTime(int time) {
        // A new round time also clears every ready flag, so players must ready up again.
        roundTime = time;
        clearFlags();
    }

    public static void setReady(int playerId, boolean ready) {
        // Raises a ready player into state 2 and lowers an unready one into state 0, the same
        // pairing onFrame keeps. Unknown ids are ignored.
        MapUnit player = findPlayer(playerId);
        if (player != null) {
            player.enabled = ready;
            if (ready) {
                player.offsetY = -8;
                player.setState((byte) 2);
            } else {
                player.offsetY = 0;
                player.setState((byte) 0);
            }
        }
    }

    public final void onText(String message) {
        // Blank or whitespace-only text is neither sent nor shown. Otherwise the message is sent
        // and echoed at once as the local player's bubble.
        if (message.trim().equals("")) {
            return;
        }
        NetSender pkt = NetSender.getInstance();
        pkt.sendString(message);
        showChat(GameMidlet.player.id, message);
    }

    public static void showChat(int playerId, String message) {
        // Unknown ids and emptied slots get no bubble.
        MapUnit source = findPlayer(playerId);
        MapUnit player = new MapUnit();
        if (source == null) {
            return;
        }
        player.x = source.x;
        player.y = source.y;
        player.id = source.id;
        if (player.id == -1) {
            return;
        }
        if (inGame && ViewMode.type == 0) {
            player.x = Game.centerX;
            if (player.id != GameMidlet.player.id) {
                player.y = 30;
            } else {
                player.y = Game.screenHeight - 40;
            }
        }
        showBubble(message, 50, player.id);
    }

    public static void showFloatingNumber(int playerId, int value) {
        // A zero value shows nothing. In the lobby the number appears at the player's screen seat
        // through slotLayout; in a match it appears at the player's own position.
        if (value == 0) {
            return;
        }
        if (!inGame) {
            int slot = indexOfPlayer(playerId);
            Game.addFloatingText(value, 
               slotPositions[slotLayout[slot]].x, 
               slotPositions[slotLayout[slot]].y, -1);
        } else {
            MapUnit player = findPlayer(playerId);
            Game.addFloatingText(value, player.x, player.y, -1);
        }
    }

    public static boolean isCurrentTable(byte room, byte table) {
        if (roomId == room && tableId == table) {
            return true;
        }
        return false;
    }

    public void onLayout(int playerId, int timerSeconds) {
        // Only recomputes the seat map; both arguments are ignored.
        refresh();
    }

    public void onEvent(int playerId, byte eventType, byte eventArg, int eventValue) {
    }

    public static void showBubble(String message, int duration, int playerId) {
        // An id of -1 targets the shared centre bubble, created once and then reused with new
        // text.
        if (playerId == -1) {
            if (chatBubble == null) {
                chatBubble = new SpeechBubble(duration, message, (byte) 0);
                chatBubble.setPosition(Game.centerX, Game.centerY - 20);
                return;
            }
            chatBubble.setText(duration, message);
            return;
        }
        // Every entry with a matching id gets the message. A new tooltip is placed 45 pixels above
        // the player, and a reused one keeps its old position.
        for (int i = 0; i < players.size(); i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (player.id == playerId) {
                if (player.tooltip == null) {
                    player.tooltip = new SpeechBubble(duration, message, (byte) 0);
                    player.tooltip.setPosition(player.x, player.y - 45);
                } else {
                    player.tooltip.setText(duration, message);
                }
            }
        }
    }

    public void refresh() {
        // Counts seated players and remembers the last occupied slot that is not local.
        int occupied = 0;
        int otherSlot = 0;
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            // Every slot, occupied or not, is dropped back to state 0 here. Callers that want
            // players raised must set state 2 afterwards, as setup and onFrame do.
            player.setState((byte) 0);
            if (player.id != -1) {
                occupied++;
                if (player.id != GameMidlet.player.id) {
                    otherSlot = i;
                }
            }
        }

        // Map each player slot to a screen seat, the local player taking seat 2
        int[] layout = new int[maxPlayers];
        // For example, with localIndex 1 and four seats, i runs 1 to 4: slot 1 gets seat 2, slot 2
        // gets 3, slot 3 gets 0, and slot 0 gets 1, so the order wraps around the table.
        int offset = 2;
        // With exactly two seated, the opponent always faces the local player from the top seat 0
        // rather than a side seat.
        if (occupied != 2) {
            for (int i = localIndex; i < localIndex + maxPlayers; i++) {
                int slot = i;
                if (i > maxPlayers - 1) {
                    slot = i - maxPlayers;
                }
                layout[slot] = offset;
                offset++;
                if (offset >= maxPlayers) {
                    offset = 0;
                }
            }
        } else {
            layout[localIndex] = 2;
            layout[otherSlot] = 0;
        }
        slotLayout = layout;
    }

    public static MapUnit findPlayer(int playerId) {
        // Linear search over the slots that returns the first match, or null. Passing -1 returns
        // the first empty slot.
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (player.id == playerId) {
                return player;
            }
        }
        return null;
    }

    public static int indexOfPlayer(int playerId) {
        // Same search as findPlayer but returns the slot index, or -1.
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (player.id == playerId) {
                return i;
            }
        }
        return -1;
    }

    public void resetPlayers() {
        // Puts each seated player on its screen seat for a match, lowered and in state 0, and
        // records that seat as the spawn point.
        BoardCamera.getInstance().reset();
        for (int i = 0; i < maxPlayers; i++) {
            MapUnit player = (MapUnit) players.elementAt(i);
            if (player.id == -1) {
                continue;
            }
            player.offsetY = 0;
            player.setState((byte) 0);
            player.joinState(player.state);
            player.x = slotPositions[slotLayout[i]].x;
            player.spawnX = player.x;
            player.y = slotPositions[slotLayout[i]].y;
            player.spawnY = player.y;
            // The bottom and right seats, 2 and 3, face left, and the top and left seats face
            // direction 0.
            if (slotLayout[i] == 2 || slotLayout[i] == 3) {
                player.savedDirection = MapUnit.FACING_LEFT;
                player.facing = player.savedDirection;
            } else {
                player.savedDirection = 0;
                player.facing = 0;
            }
        }
    }

    public static void clears() {
        // Returns every static to its zero or null default, including maxPlayers 0. cinitclone
        // restores the collections and the player limit.
        instance = null;
        inGame = false;
        isLoading = false;
        isStarting = false;
        players = null;
        roomId = 0;
        tableId = 0;
        ownerId = 0;
        roundTime = 0;
        localIndex = 0;
        deadlineMillis = 0L;
        currentMillis = 0L;
        elapsedMillis = 0;
        turnSeconds = 0;
        cooldown = 0;
        slotLayout = null;
        slotWidth = 0;
        slotHeight = 0;
        defaultMenu = null;
        waitingMenu = null;
        spectatorMenu = null;
        fightMenu = null;
        readyMenu = null;
        emptyMenu = null;
        badgeImages = null;
        slotPositions = null;
        pendingActions = null;
        starImage = null;
        maxPlayers = 0;
        defaultPositions = null;
        seatPositions = null;
        chatBubble = null;
    }
}
