/*
 * Shows a tabbed grid menu on top of the screen that was current when it opened. Each tab holds a
 * Vector of MenuItems laid out five per row, or shows one fallback item when its Vector is null.
 * init stores the tabs. layout sizes the grid and configures the shared viewport. update moves the
 * cursor by keys and touch, and paint draws cells, items, a tooltip or message lines, and the
 * quantity detail box. Most state is static and shared with the rest of the game, so init must run
 * before update or paint, and clears wipes it.
 */
package game.nothing;

import b.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.nothing.main.Game;

/**
 * A single instance is kept through getInstance. The constructor derives cell size and layout from
 * Panel.scale and Game.screenMode, so those must be set before first use.
 */
public final class ListMenu extends BaseScreen {

    static {
        Static.regClass(66);
        cinitclone();
    }

    public static ListMenu instance;
    /**
     * Tab titles, indexed like tabs; the current one is handed to ScrollList.
     */
    private static String[] titles;
    /**
     * Holds the number of tabs, set from tabs.length, which is the bound moveTab wraps at.
     */
    private static int itemCount;
    /**
     * Screen x of the grid's left edge; computeLayout centres the five columns on Game.centerX.
     */
    private static int originX;
    public static int originY;
    public static int panelWidth;
    private static int panelHeight;
    /**
     * Side of one square cell in pixels: 24 per Panel.scale step, or 35 when screenMode is 1.
     */
    public static int cellSize;
    private static int columns;
    /**
     * Rows of cells drawn for the current tab: items rounded up to whole rows, never fewer than
     * visibleRows.
     */
    private static int rowCount;
    /**
     * Rows in view: 5 when a tab has three or more full rows and the menu is not scrolled, else 2,
     * which leaves room for message lines below the grid.
     */
    private static int visibleRows;
    private static int lineSpacing;
    public static int currentTab;
    public Vector[] tabs;
    private Vector fallbackItems;
    /**
     * One optional left soft-key item per tab, stored by setSlot and shown by onFrame.
     */
    private MenuItem[] slots;
    /**
     * Index into the current tab as a flat grid, with row cursor / columns and column cursor %
     * columns. It can rest on an empty padding cell past the last item, so readers check it
     * against the tab size.
     */
    public static int cursor;
    /**
     * When true, input changes quantity instead of moving the cursor, and paint adds the detail
     * box.
     */
    public static boolean detailOpen;
    /**
     * Amount in the detail box, kept within 0..99 by changeValue.
     */
    private static int quantity;
    /**
     * Either 0 or minus half a cell; the negative value makes the two-row view half a cell taller.
     */
    private static int scrollOffset;
    /**
     * Lines for the selected item, painted as a tooltip or below the grid. addMessage fills the
     * list and clearMessages empties it.
     */
    private static Vector messages;
    /**
     * Screen that was current at enter. It keeps receiving frame and drag calls, is painted
     * underneath, and is re-entered by goBack.
     */
    private static BaseScreen delegate;
    /**
     * Starts below the screen at enter and halves toward zero in onFrame.
     */
    private int animOffset;
    /**
     * Time of the last selection change; paint shows the tooltip only once at least one
     * millisecond has passed since.
     */
    private long lastCheck;
    public boolean scrolled;
    public static boolean dirty;
    /**
     * Width of the detail box, set at enter and recomputed by refreshTip.
     */
    private static int tipWidth;
    /**
     * Height figure for the detail box, used for the arrow hit areas and passed to
     * Draw.drawDetail.
     */
    private static int tipBase;
    private static String tipText;
    /**
     * Frames left to show the decrease arrow as pressed; set to 5 on each step and counted down in
     * update.
     */
    private int leftPressTimer;
    private int rightPressTimer;
    /**
     * When true, paint skips the cursor highlight.
     */
    private boolean focused;
    /**
     * Tooltip width, 80 pixels per Panel.scale step.
     */
    private int tipMaxWidth;

    /**
     * Static defaults applied at class load: five columns and five visible rows, cursor and
     * quantity at zero, an empty message list and empty tip text.
     */
    public static void cinitclone() {
        columns = 5;
        visibleRows = 5;
        cursor = 0;
        detailOpen = false;
        quantity = 0;
        scrollOffset = 0;
        messages = new Vector<>();
        dirty = false;
        tipWidth = 0;
        tipText = "";
    }

    /**
     * Builds the menu on first call; the instance stays until clears drops it.
     */
    public static ListMenu getInstance() {
        if (instance == null) {
            instance = new ListMenu();
        }

        return instance;
    }

    public final void enter() {
        // Remembers the screen underneath before this one becomes current, so goBack and the
        // per-frame calls can reach it.
        delegate = Game.currentScreen;
        // The slide value starts 50 pixels below the screen bottom.
        animOffset = Game.screenHeight + 50;
        lastCheck = Game.nowMillis();
        dirty = true;
        // Default detail box width is 86, plus 40 per screenMode step, e.g. 126 in mode 1.
        tipWidth = 86;

        if (Game.screenMode != 0) {
            tipWidth += 40 * Game.screenMode;
        }

        super.enter();
    }

    public final void onKey(int key) {
        // Key 0 and key 1 match the back and select soft keys created in onShow.
        switch (key) {
            case 0:
                goBack();
                break;
            case 1:
                // Select acts only on a real item, so an empty padding cell does nothing;
                // updateSelection then refreshes the middle soft key.
                if (cursor < tabs[currentTab].size()) {
                    ((MenuItem) tabs[currentTab].elementAt(cursor)).action.execute();
                    updateSelection();
                }
                break;
        }
    }

    public final void onDrag(int time) {
        delegate.onDrag(time);
    }

    public final void goBack() {
        // Back closes the detail box first. Only a second back leaves the menu, stopping viewport
        // scrolling and re-entering the screen underneath.
        if (detailOpen) {
            detailOpen = false;
        } else {
            Game.viewport.scrolling = false;
            scrolled = false;
            delegate.enter();
        }
    }

    public final void onShow() {
        // Right soft key is back with key 0; middle soft key is select with key 1.
        rightItem = new MenuItem(Strings.backLabel, 0);
        middleItem = new MenuItem(Strings.select, 1);
    }

    public ListMenu() {
        focused = false;
        tipMaxWidth = 80 * Panel.scale;
        lineSpacing = Panel.lineGap + 2;
        // 24 pixels per scale step; screenMode 1 overrides this to 35.
        cellSize = 24 * Panel.scale;

        if (Game.screenMode == 1) {
            cellSize = 35;
        }

        // computeLayout reads cellSize, so it must follow the size choice.
        computeLayout();
        onShow();
        // Detail box height: with scale 1 and mode 0 it is 25 + 40 + 0 = 65, and each screenMode
        // step adds 40.
        tipBase = 25 * (2 - Panel.scale) + 40 * (Game.screenMode + 1) + 10 * (Panel.scale - 1);
    }

    /**
     * Fits the panel to five columns and six rows of cells and centres it. With cellSize 24 the
     * grid is 120 wide, so originX is centerX - 60 and panelHeight is 154 plus Panel.padding.
     */
    public static void computeLayout() {
        panelWidth = cellSize * 5 + 11 + Panel.padding + 2;
        panelHeight = cellSize * 6 + 10 + Panel.padding;
        originX = Game.centerX - (cellSize * 5 / 2);
        // Vertical centring uses only the area above the soft keys.
        originY = (Game.screenHeight - Game.softKeyHeight) / 2 - panelHeight / 2;
    }

    public static int getValue() {
        return quantity;
    }

    public static void openDetail() {
        // Opening the box computes its price text and width for the current cursor and quantity.
        detailOpen = true;
        refreshTip();
    }

    public static boolean isDetailOpen() {
        return detailOpen;
    }

    public static void addMessage(String text) {
        // Null text is ignored; each line keeps its pixel width so that long lines can scroll
        // sideways.
        if (text != null) {
            messages.addElement(new ScrollText(text, Game.textFont.stringWidth(text)));
        }
    }

    public final void init(String[] titles, Vector[] tabs, Vector fallbackItems) {
        // Resets to the first tab and closes the detail box. titles, tabs, slots and fallbackItems
        // all share the tab number as index, and a null entry in tabs makes that tab show its
        // fallback item.
        currentTab = 0;
        this.tabs = tabs;
        // A fresh slot array on each init drops left soft-key items from earlier tabs.
        slots = new MenuItem[tabs.length];
        this.fallbackItems = fallbackItems;
        ListMenu.titles = titles;
        itemCount = this.tabs.length;
        detailOpen = false;
        // ScrollList shows the tab titles, and layout then uses its y position.
        ScrollList.getInstance().setItems(ListMenu.titles[currentTab], panelWidth, panelHeight, itemCount);
        layout();
    }

    public final void layout() {
        // Resets the cursor and sizes the grid for the current tab. 17 items give 3 full rows, so
        // five rows are visible; rowCount becomes 4, then 5 to fill the view. 12 items give 2 full
        // rows, so two rows are visible and rowCount is 3.
        cursor = 0;

        if (tabs[currentTab] != null) {
            rowCount = tabs[currentTab].size() / 5;
            if (rowCount >= 3 && !scrolled) {
                visibleRows = 5;
            } else {
                visibleRows = 2;
            }

            if (tabs[currentTab].size() % 5 != 0) {
                ++rowCount;
            }

            if (rowCount < visibleRows) {
                rowCount = visibleRows;
            }
        }

        // Local count passed to the viewport: the tab's item count, or 1 for a fallback tab.
        int itemCount = 1;
        if (tabs[currentTab] == null) {
            // A fallback tab is a single column, so left and right keys switch tabs directly.
            columns = 1;
        } else {
            itemCount = tabs[currentTab].size();
            columns = 5;
        }

        // The two-row view gets half a cell of extra height, passed on as visibleRows * cellSize -
        // scrollOffset.
        scrollOffset = -ListMenu.cellSize / 2;
        if (visibleRows > 2) {
            scrollOffset = 0;
        }

        // The viewport starts just below the title row, and its content is five cells wide and
        // rowCount cells tall.
        Game.viewport.configure(originX, ScrollList.getInstance().y + ScrollList.cellHeight + Panel.padding, cellSize, cellSize, cellSize * 5, cellSize * rowCount, cellSize * 5, visibleRows * cellSize - scrollOffset, itemCount);
        updateSelection();
        ScrollList.getInstance().setLabel(titles[currentTab], currentTab);
    }

    public final void onFrame() {
        // Runs the screen underneath first so it keeps going behind the menu.
        delegate.onFrame();
        if (animOffset != 0) {
            // Halves the slide each frame, e.g. 370, 185, 92, 46, 23, 11, 5, 2, 1, 0.
            animOffset += -animOffset >> 1;
        }

        // For negative values the arithmetic shift leaves -1 stuck at -1, so it is snapped to zero
        // here.
        if (animOffset == -1) {
            animOffset = 0;
        }

        // Every item of the current tab is updated each frame.
        if (tabs[currentTab] != null) {
            int itemCount = tabs[currentTab].size();

            for (int i = 0; i < itemCount; ++i) {
                ((MenuItem) tabs[currentTab].elementAt(i)).update();
            }
        }

        // The left soft key follows the current tab's slot and is hidden when the tab has none.
        if (slots[currentTab] != null) {
            leftItem = slots[currentTab];
        } else {
            leftItem = null;
        }
    }

    public final void setSlot(MenuItem item, int index) {
        slots[index] = item;
    }

    public final void update() {
        if (detailOpen) {
            // While the detail box is open, keys 4 and 6 step the quantity down and up.
            if (Game.isKeyPressed(4)) {
                changeValue(-1);
                leftPressTimer = 5;
            } else if (Game.isKeyPressed(6)) {
                changeValue(1);
                rightPressTimer = 5;
            }

            // Presses above the soft keys are consumed so they do not reach the grid behind the
            // box.
            if (Game.touchInRect(0, 0, Game.screenWidth, Game.screenHeight - Game.softKeyHeight)) {
                Game.pointerPressed = false;
            }

            if (Game.pointerReleased) {
                // On release, the box position is rebuilt from the cursor cell so its arrows can
                // be hit-tested. The box sits one row below the cursor's row.
                int itemX = cursor % columns * cellSize;
                int itemY = (cursor / columns + 1) * cellSize;

                // keep the detail box inside the screen horizontally
                if (itemX + cellSize / 2 - tipWidth / 2 + originX + 5 < 0) {
                    itemX = -cellSize / 2 + tipWidth / 2 - originX - 5;
                } else if (itemX + cellSize / 2 - tipWidth / 2 + tipWidth + originX + 5 > Game.screenWidth) {
                    itemX = Game.screenWidth - tipWidth - cellSize / 2 + tipWidth / 2 - originX - 5;
                }

                itemX += originX;
                itemY += originY + ScrollList.cellHeight + Panel.padding;
                // Splits the box's inner height, tipBase less twice the padding, into quarters.
                // The arrows sit one and a half quarters down, plus half a font line.
                int phase = (tipBase - (Panel.padding << 1)) / 4;
                int boxTop = itemY + (Panel.padding + 8);
                // Left arrow x is the cell centre less half the arrow spacing and a margin. The
                // right arrow is 35 * (screenMode + 1) further right.
                int leftX = itemX + cellSize / 2 - 35 * (Game.screenMode + 1) / 2 - 2 - 10 - Panel.scale * 10;
                int leftY = boxTop + phase / 2 + phase + Panel.fontHeight / 2;
                // hit areas of the decrease and increase arrows
                if (Game.touchInRect(leftX, leftY - 15 * Panel.scale - 5, 20 + 20 * Panel.scale, 30 * Panel.scale)) {
                    changeValue(-1);
                    leftPressTimer = 5;
                } else if (Game.touchInRect(leftX + 35 * (Game.screenMode + 1), leftY - 15 * Panel.scale - 5, 20 + 20 * Panel.scale, 30 * Panel.scale)) {
                    changeValue(1);
                    rightPressTimer = 5;
                }
            }

            // Press timers drop by one per frame, so an arrow shows as pressed for five frames.
            if (leftPressTimer > 0) {
                --leftPressTimer;
            }

            if (rightPressTimer > 0) {
                --rightPressTimer;
            }
        } else {
            // Key 2 moves up one row unless the cursor is already in the top row.
            if (Game.isKeyPressed(2)) {
                if (tabs[currentTab] != null && tabs[currentTab].size() > 0) {
                    int targetY = cursor / columns;
                    if (targetY > 0) {
                        cursor -= columns;
                    }
                }

                // Keeps the viewport's selection in step with the cursor.
                Game.viewport.select(cursor);
                updateSelection();
            } else if (Game.isKeyPressed(4)) {
                // Left from the first column, or on a fallback tab, switches to the previous tab
                // instead.
                if (cursor % columns == 0 || columns == 1) {
                    moveTab(-1);
                } else {
                    --cursor;
                }

                updateSelection();
            } else if (Game.isKeyPressed(6)) {
                // Right from the last of the five columns switches to the next tab.
                if (cursor % columns == 4 || columns == 1) {
                    moveTab(1);
                } else {
                    ++cursor;
                }

                updateSelection();
            } else if (Game.isKeyPressed(8)) {
                // Down stays within rowCount, so it can land on empty padding cells.
                if (columns == 5) {
                    int row = cursor / 5;
                    if (row + 1 < rowCount) {
                        cursor += columns;
                    }
                }

                Game.viewport.select(cursor);
                updateSelection();
            }

            int touched;
            // A non-zero index from ScrollList is used as the tab delta, and 0 is ignored. The
            // press is then consumed.
            if (Game.pointerPressed && (touched = ScrollList.getInstance().getTouchedIndex()) != 0) {
                moveTab(touched);
                Game.pointerPressed = false;
            }
        }

        super.update();
    }

    private void changeValue(int delta) {
        // Wraps within 0..99: 0 minus 1 gives 99 and 99 plus 1 gives 0. The tip text and width are
        // then rebuilt for the new amount.
        quantity += delta;
        if (quantity < 0) {
            quantity = 99;
        }

        if (quantity > 99) {
            quantity = 0;
        }

        updateSelection();
        refreshTip();
    }

    public final void setState(int index, boolean changed) {
        // Called with a grid index; outside the detail box it moves the cursor there. A repeat
        // press on the already selected index, with the pointer still held and changed true, runs
        // the middle soft-key action first.
        if (!detailOpen) {
            if (!Game.pointerReleased && cursor == index && middleItem != null && changed) {
                middleItem.action.execute();
            }

            cursor = index;
            updateSelection();
        }
    }

    /**
     * The cost text is the per-unit amounts times the quantity, e.g. 5 and 3 give 15. Tab 1 reads
     * FarmCache.storeItems, other tabs treeTypes. cursor must index them.
     */
    private static void refreshTip() {
        if (currentTab == 1) {
            ImageEntry entry = (ImageEntry) FarmCache.storeItems.elementAt(cursor);
            tipText = Game.formatValue(entry.price * quantity, entry.premiumPrice * quantity, true);
        } else {
            tipText = Game.formatValue(FarmCache.treeTypes[cursor].offsets[0] * quantity, FarmCache.treeTypes[cursor].offsets[1] * quantity, true);
        }

        // Width is the text plus 16 and 30 per mode step, with a minimum of 86 per scale step.
        // Text 50 wide at mode 0 and scale 1 gives 66, raised to 86. Any non-zero mode then fixes
        // it at 86 plus 40 per step.
        tipWidth = Game.textFont.stringWidth(tipText) + 16 + 30 * Game.screenMode;
        if (tipWidth < 86 * Panel.scale) {
            tipWidth = 86 * Panel.scale;
        }

        if (Game.screenMode != 0) {
            tipWidth = 86 + 40 * Game.screenMode;
        }
    }

    public final void moveTab(int delta) {
        // Steps the tab and wraps one past either end: with three tabs, 2 + 1 gives 0 and 0 - 1
        // gives 2. layout then resets the cursor.
        currentTab += delta;
        if (currentTab == itemCount) {
            currentTab = 0;
        }

        if (currentTab < 0) {
            currentTab = itemCount - 1;
        }

        layout();
    }

    public final void updateSelection() {
        // The middle soft key becomes the item under the cursor. On an empty cell it falls back to
        // the tab's fallback item, keeping the previous key if that entry is null, and is cleared
        // when the tab has no fallback. The timestamp restarts the tooltip delay.
        if (tabs[currentTab] != null && cursor < tabs[currentTab].size()) {
            middleItem = (MenuItem) tabs[currentTab].elementAt(cursor);
        } else if (fallbackItems != null && currentTab < fallbackItems.size()) {
            MenuItem item = (MenuItem) fallbackItems.elementAt(currentTab);
            if (item != null) {
                middleItem = item;
            }
        } else {
            middleItem = null;
        }

        dirty = true;
        lastCheck = Game.nowMillis();
    }

    public final void setFlag(boolean flag) {
        // Only suppresses the cursor highlight in paint.
        focused = flag;
    }

    public final void paint(Graphics g) {
        // Paints the screen underneath, the background and the title strip, then moves the origin
        // to the top-left grid cell.
        delegate.paintOverlay(g);
        Game.drawBackground(g);
        ScrollList.getInstance().paint(g);
        g.setColor(0);
        g.translate(originX, ScrollList.getInstance().y + ScrollList.cellHeight + Panel.padding);

        int idx;
        if (tabs[currentTab] != null) {
            // Viewport.scrollPos is applied as a vertical offset.
            g.setClip(0, 0, columns * cellSize, visibleRows * cellSize - scrollOffset);
            g.translate(0, -Viewport.scrollPos);
            // Frames are drawn for every cell up to rowCount, including empty padding cells.
            for (idx = 0; idx < rowCount * 5; ++idx) {
                ScrollList.drawFrame(g, cellSize * (idx % 5), cellSize * (idx / 5), cellSize, cellSize);
            }

            if (!focused) {
                // Cursor highlight, inset 3 pixels from the cell edge.
                ScrollList.fillBox(3 + cursor % columns * cellSize, cursor / columns * cellSize + 3, cellSize - 5, cellSize - 5, 2293623, g);
            }

            int itemTotal = tabs[currentTab].size();
            // Only rows in view plus one are painted. scrollPos 48, cellSize 24, five rows: elements
            // 10 to 39.
            int elem = Viewport.scrollPos / cellSize * 5;
            if (elem < 0) {
                elem = 0;
            }

            int end = Viewport.scrollPos / cellSize * 5 + (visibleRows + 1) * 5;
            if (end > tabs[currentTab].size()) {
                end = tabs[currentTab].size();
            }

            for (idx = elem; idx < end && idx < itemTotal; ++idx) {
                MenuItem menuItem = (MenuItem) tabs[currentTab].elementAt(idx);
                menuItem.paint(g, cellSize * (idx % 5), cellSize * (idx / 5));
            }

            // Undoes the scroll and applies scrollOffset, so the message area stays at fixed
            // positions below the grid.
            g.translate(0, Viewport.scrollPos - scrollOffset);
            g.setClip(0, 0, panelWidth - 9, panelHeight);
            int offset;
            // In two-row mode, messages are listed under the grid. A line wider than the panel
            // plus 5 scrolls sideways.
            if (visibleRows == 2) {
                if (messages != null && cursor < tabs[currentTab].size()) {
                    for (idx = 0; idx < messages.size(); ++idx) {
                        ScrollText scrollText = (ScrollText) messages.elementAt(idx);
                        offset = 0;
                        if (scrollText.limit > panelWidth + 5) {
                            scrollText.advance(panelWidth + 5);
                            if (scrollText.offset >= 0) {
                                offset = scrollText.offset;
                            }
                        }

                        Game.font.drawText(g, scrollText.label, 2 - offset, visibleRows * cellSize + idx * lineSpacing, 0);
                    }
                }
            } else {
                // In five-row mode, messages show as a tooltip under the cursor cell. The tooltip
                // is hidden while the box is open and for a millisecond after a selection change.
                if (Game.nowMillis() - lastCheck >= 1 && !detailOpen && messages != null && cursor < tabs[currentTab].size()) {
                    // The tooltip is centred under the cursor cell, 5 pixels below its bottom
                    // edge, allowing for the vertical scroll.
                    int tipX = cursor % columns * cellSize - tipMaxWidth / 2 + cellSize / 2;
                    int tipY = (cursor / columns + 1) * cellSize - Viewport.scrollPos + 5;
                    // Height fits one line gap per message, padding on both sides, and 8 pixels.
                    int tipHeight = messages.size() * Panel.lineGap + (Panel.padding << 1) + 8;
                    // move the tooltip above the cell when it would leave the screen
                    if (tipY + tipHeight + originY + 12 > Game.screenHeight) {
                        tipY -= tipHeight + cellSize + 10;
                    }

                    if (tipY + originY < 0) {
                        tipY = -originY;
                    }

                    // Keeps the tooltip inside the screen horizontally.
                    if (tipX + originX + 5 + tipMaxWidth > Game.screenWidth) {
                        tipX = Game.screenWidth - (originX + 5 + tipMaxWidth);
                    } else if (tipX + originX < 0) {
                        tipX = -originX;
                    }

                    g.setClip(tipX, tipY, tipMaxWidth, tipHeight * Panel.scale);
                    Draw.drawPanel(g, tipX, tipY, tipMaxWidth, tipHeight, ScrollList.colors[2], ScrollList.colors[3], 1);
                    tipX += Panel.padding;
                    tipY += Panel.padding - Panel.lineGap / 2;

                    for (offset = 0; offset < messages.size(); ++offset) {
                        ScrollText scrollText = (ScrollText) messages.elementAt(offset);
                        int textOffset = 0;
                        if (scrollText.limit > tipMaxWidth + 5) {
                            scrollText.advance(tipMaxWidth);
                            if (scrollText.offset >= 0) {
                                textOffset = scrollText.offset;
                            }
                        }

                        Game.font.drawText(g, scrollText.label, tipX - textOffset, tipY + 5 + offset * lineSpacing, 0);
                    }

                }
            }

            // The detail box is drawn last, over the grid and tooltip, after another background
            // pass.
            if (detailOpen) {
                Game.drawBackground(g);
                g.translate(originX, Game.viewport.top);
                Draw.drawDetail(g, cursor, columns, cellSize, tipWidth, originX, tipBase, currentTab, quantity, tipText, leftPressTimer, rightPressTimer);
            }
        } else {
            // A fallback tab paints its single item at the grid origin, clipped a little wider on
            // the left.
            g.setClip(-5, 0, panelWidth - 10, panelHeight);
            ((MenuItem) fallbackItems.elementAt(currentTab)).paint(g, 0, 0);
        }

        super.paint(g);
    }

    public static void clearMessages() {
        // Empties the messages and marks the menu clean; an open detail box gets its price text
        // rebuilt.
        dirty = false;
        messages.removeAllElements();
        if (detailOpen) {
            refreshTip();
        }

    }

    public static void clears() {
        // Drops the instance and sets the static state to zero or null, so getInstance then builds
        // a fresh menu.
        instance = null;
        titles = null;
        itemCount = 0;
        originX = 0;
        originY = 0;
        panelWidth = 0;
        panelHeight = 0;
        cellSize = 0;
        columns = 0;
        rowCount = 0;
        visibleRows = 0;
        lineSpacing = 0;
        currentTab = 0;
        cursor = 0;
        detailOpen = false;
        quantity = 0;
        scrollOffset = 0;
        messages = null;
        delegate = null;
        dirty = false;
        tipWidth = 0;
        tipBase = 0;
        tipText = null;
    }
}
