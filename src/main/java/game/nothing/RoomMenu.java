/*
 * Screen listing rooms grouped into tiers, kept as a single instance. setItems sorts incoming
 * entries by group and puts a header row before each group, giving the items list that layoutList
 * sizes the shared viewport for and paintOverlay draws, only the rows in view. Selection moves
 * through setState, which steps over headers and wraps to the last row, and activating a
 * non-header row sends its index through NetSender. Soft keys open an options menu, activate the
 * selection or leave for another screen; the room image and state sprite sheet load once in the
 * static initializer.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoomMenu extends BaseScreen
{

    public static RoomMenu instance;
    private static Image roomImage;
    public static SpriteSheet statAnim;
    /**
     * Rows to draw: a header entry with index -1 before each group, followed by that group's
     * entries; built only by setItems.
     */
    private Vector items;
    public static String heading;
    /**
     * Index into items of the highlighted row; set to 1 by setItems and enter, the first entry
     * after the leading header.
     */
    private int selected;
    private int rowHeight;
    private MenuItem cancelItem;
    private MenuItem continueItem;
    private MenuItem exitItem;

    public RoomMenu()
    {
        layoutList();
        onShow();
    }

    public static void clears() {
        instance = null;
        roomImage = null;
        statAnim = null;
        heading = null;
    }

    public final void tick() {
    }

    public static RoomMenu getInstance() {
        if(instance == null) instance = new RoomMenu();
        return instance;
    }

    public final void enter() {
        super.enter();
        // Reset to the first entry after the first header; layoutList below then passes it to the
        // viewport.
        selected = 1;
        // The cancel item fills the middle slot only in layout mode 0; in other modes active is
        // set instead, which also suppresses the row highlight in paintOverlay.
        if(Game.layoutMode == 0) middleItem = cancelItem;
        leftItem = continueItem;
        rightItem = exitItem;
        if(Game.layoutMode > 0) active = true;
        layoutList();
        TableListScreen.loadAssets();
    }

    public final void onShow() {
        // The soft-key items carry ids 0, 1 and 2, which match the cases of onKey.
        continueItem = new MenuItem(Strings.menu, 0);
        cancelItem = new MenuItem(Strings.select, 1);
        exitItem = new MenuItem(Strings.backLabel, 2);
        leftItem = continueItem;
        rightItem = exitItem;
    }

    public final void layoutList() {
        int itemHeight = BaseScreen.itemHeight;
        rowHeight = itemHeight;
        // Only the current screen reconfigures the shared list and viewport; calls made while
        // another screen is shown leave them unchanged.
        if(Game.currentScreen == this) {
            // The list is 40 narrower and 20 shorter than the area above the soft keys, or full
            // width and 12 shorter when the main menu is open.
            int offsetX = -40;
            int offsetTop = -20;
            if(MainMenuScreen.menuOpen) {
                offsetX = 0;
                offsetTop = -12;
            }
            ScrollList.getInstance().setItems((new StringBuffer()).append(Strings.roomPrefix).append(" ").append(heading).toString(), Game.screenWidth + offsetX, (Game.screenHeight - Game.softKeyHeight) + offsetTop, 1);
            ScrollList.getInstance().y = 12;
            // The viewport starts under the list's title cell, scrolls rows of itemHeight with
            // total content itemHeight times the row count, and shows the list height less the
            // title cell, 6 and twice the padding; 8 rows of 20 give 160 of content.
            Game.viewport.configure(ScrollList.getInstance().x, ScrollList.getInstance().y + ScrollList.cellHeight + padding, ScrollList.getInstance().width, itemHeight, ScrollList.getInstance().width, itemHeight * items.size(), ScrollList.getInstance().width, ScrollList.getInstance().height - ScrollList.cellHeight - 6 - (padding << 1), items.size());
            Game.viewport.select(selected);
        }
    }

    public static void setHint(int i, RoomScreen screen) {
        // The heading is picked by i from the board-game or game name table depending on whether
        // the main menu is open, and screen becomes the room handler's target.
        if(MainMenuScreen.menuOpen == false) heading = Strings.boardGameNames[i];
        else heading = Strings.gameNames[i];
        RoomPacketHandler.room = screen;
    }

    public final void onDrag(int i) {
        // Handles ids 1 to 3 of the options menu built in onKey; each closes the menu first, and 0
        // or any other value does nothing.
        switch(i) {
        case 0:
        default:
            break;

        case 1:
            Game.closeMenu();
            NetSender.getInstance().sendAction28();
            break;

        case 2:
            Game.closeMenu();
            NetSender.getInstance().sendHeartbeat();
            break;

        case 3:
            Game.closeMenu();
            Controller.getInstance().requestProfile(GameMidlet.player.id);
            break;
        }
    }

    private void activateSelected() {
        // Header rows, with index -1, are ignored; any other row sends its index as a one-byte
        // command and closes the menu.
        byte index = ((ListEntry)items.elementAt(selected)).index;
        if(index == -1) {
            return;
        } else {
            NetSender.getInstance().sendByteCommand(index);
            Game.closeMenu();
            return;
        }
    }

    public final void onKey(int i) {
        switch(i) {
        default:
            break;

        case 0:
            // Options menu whose ids 1, 2 and 3 lead to onDrag's cases; the city screen's action
            // item is added only in layout mode 0.
            Vector vector = new Vector();
            vector.addElement(new MenuItem(Strings.autoFindBoard, 1));
            vector.addElement(new MenuItem(Strings.update, 2));
            if(Game.layoutMode == 0) vector.addElement(CityScreen.getInstance().actionItem);
            vector.addElement(new MenuItem(Strings.viewInformation, 3));
            Game.listPanel.setItemsAligned(vector, 0);
            break;

        case 1:
            activateSelected();
            break;

        case 2:
            Controller.getInstance().requestScreen(9);
            Game.closeMenu();
            // The return value is discarded; the call only makes sure the instance exists before
            // its assets are released.
            TableListScreen.getInstance();
            TableListScreen.releaseAssets();
            break;
        }
    }

    public final void paint(Graphics g) {
        // List content is drawn first, then the main menu background when open, then the base
        // screen over both.
        paintOverlay(g);
        if(MainMenuScreen.menuOpen) MainMenuScreen.drawBackground(g);
        super.paint(g);
    }

    public final void paintOverlay(Graphics g) {
        if(MainMenuScreen.menuOpen == false) BaseScreen.paintBuffer(g);
        Game.drawBackground(g);
        if(MainMenuScreen.menuOpen == true) Draw.drawHeader(g, Strings.roomName, Strings.roomList, Strings.empty);
        // Rows are drawn only while no loading image is set.
        if(Game.loadingImage == null) {
            if(MainMenuScreen.menuOpen == false) ScrollList.getInstance().paint(g);
            // Undo any current translation so the clip and translate that follow are in screen
            // coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            g.translate(ScrollList.getInstance().x, Game.viewport.top);
            if(MainMenuScreen.menuOpen == true) g.setClip(0, 1, ScrollList.getInstance().width, Game.fireState);
            else g.setClip(0, 1, ScrollList.getInstance().width, ScrollList.getInstance().height - (ScrollList.cellHeight + 2 * padding));
            // Shifting by the scroll position lets each row be placed at its content y.
            g.translate(0, -Viewport.scrollPos);
            BitmapFont font = Game.font;
            if(MainMenuScreen.menuOpen == true && scale != 2) font = Game.smallFont;
            int textOffset = (rowHeight - offsetY) / 2;
            int top = 0;
            // Rows start 4 below their content position, so row r is drawn at 4 plus r times
            // rowHeight.
            int y = 4;
            // Only rows in view are drawn: with rowHeight 20, scrollPos 50 and fireState 200,
            // first is 2, last is 2 + 8 + 1 = 11 capped at items.size(), and top starts at 40.
            int first = Viewport.scrollPos / rowHeight;
            if(first < 0) first = 0;
            int last = first + (Game.fireState - 40) / rowHeight + 1;
            if(last > items.size()) last = items.size();
            top += first * rowHeight;
            for(int row = first; row < last; row++) {
                ListEntry listentry = (ListEntry)items.elementAt(row);
                // The highlight appears only when the screen is not active and never on a header
                // row; its shape depends on whether the main menu is open.
                if(active == false && row == selected && listentry.index != -1) {
                    if(MainMenuScreen.menuOpen == false) Draw.drawBox(g, 7 * scale, top + y, (Game.screenWidth - 40) - 14 * scale, rowHeight);
                    else {
                        g.setColor(14328855);
                        g.fillRect(2, top + y, Game.screenWidth - 4, rowHeight);
                    }
                }
                if(listentry.index == -1) {
                    // group header with a separator line
                    font.drawText(g, Strings.roomTiers[listentry.group], 15, ((top + y + rowHeight / 2) + 7) - offsetY - 2, 0);
                    ScrollList.fillBox(2, top + y + rowHeight / 2 + 7, Game.screenWidth - 4, 1, 6728277, g);
                } else {
                    g.drawImage(roomImage, 13 * scale, top + y + rowHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    font.drawText(g, (new StringBuffer()).append(Strings.roomPrefix).append(listentry.index).toString(), 18 * scale + 16, top + y + textOffset, 0);
                    // The state is shown as a statAnim frame only when it is 0, 1 or 2; other
                    // values draw no icon.
                    if(listentry.state >= 0 && listentry.state <= 2) statAnim.drawFrame(listentry.state, (ScrollList.getInstance().width - 20) - 5 * scale, top + y + rowHeight / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
                }
                y += rowHeight;
            }

        }
        Game.drawBackground(g);
    }

    public final void setItems(Vector vector) {
        // sort entries by group
        for(int i = 0; i < vector.size(); i++)
        {
            // Selection-style swap sort on the caller's vector: after pass i, slot i holds the
            // lowest group from i on. For groups [2, 0, 1], pass 0 gives [0, 2, 1] and pass 1
            // gives [0, 1, 2]; entries with equal groups may change order.
            ListEntry current = (ListEntry)vector.elementAt(i);
            for(int j = i; j < vector.size(); j++)
            {
                ListEntry other = (ListEntry)vector.elementAt(j);
                if(other.group < current.group) {
                    vector.setElementAt(current, j);
                    vector.setElementAt(other, i);
                    current = other;
                }
            }
        }
        // A header is inserted whenever the group changes, so groups [0, 0, 1] become header 0,
        // two entries, header 1, one entry.
        items = new Vector();
        byte lastGroup = -1;
        for(int k = 0; k < vector.size(); k++) {
            ListEntry entry = (ListEntry)vector.elementAt(k);
            if(lastGroup == -1 || entry.group != lastGroup) items.addElement(new ListEntry(entry.group));
            items.addElement(entry);
            lastGroup = entry.group;
        }

        // Row 1 is the first entry, since row 0 is always a header when any entries were given.
        selected = 1;
        layoutList();
    }

    public final void setState(int i, boolean flag)
    {
        // Choosing the row that is already selected activates it, before any bounds check.
        if(flag && selected == i) activateSelected();
        // A row outside the list changes nothing.
        if(i < 0 || i >= items.size()) return;
        if(selected > 0 && selected < items.size()) {
            // skip over group headers
            if(((ListEntry)items.elementAt(i)).index == -1) {
                // Moving onto a header steps past it in the direction of travel: with rows [H, a,
                // b, H, c], going from 2 to header 3 selects 4, and from 4 to 3 selects 2.
                if(selected < i) selected = i + 1;
                else
                if(selected > i) selected = i - 1;
            } else
            if(i >= 0 && i < items.size()) selected = i;
            Game.viewport.select(selected);
        }
        // A step above the top wraps to the last row: from row 1 onto header 0 gives -1, which
        // becomes items.size() - 1.
        if(selected <= 0) {
            selected = items.size() - 1;
            Game.viewport.select(selected);
        }
    }

    static 
    {
        // Registers the class with Static, then loads the shared images when the class is first
        // initialized.
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        ImageArchive.load(Strings.boardArchive);
        roomImage = ImageArchive.loadImage("room");
        // Sprite frame size follows the layout mode: 21 in mode 1, 36 in mode 2, and 7 otherwise.
        int i = 7;
        if(Game.layoutMode == 2) i = 36;
        else if(Game.layoutMode == 1) i = 21;
        statAnim = SpriteSheet.load("stat", i, i);
        // The archive is disposed only after both images have been taken from it.
        ImageArchive.dispose();
    }
}
