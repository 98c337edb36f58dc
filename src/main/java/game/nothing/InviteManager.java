/*
 * Keeps a single chat screen whose tabs are a Vector of ScrollPanels, with the public chat log
 * fixed at index 0. receive and setTarget find or add a tab by channel id, and receive marks a tab
 * unread by raising BaseScreen.frameCount. showTab clears that mark, points the static selected at
 * the shown tab, pushes the tab's title and the tab count into the shared ScrollList, and takes
 * the tab's soft keys. selected is set only by showTab, and onText, update and paint all use it,
 * so enter or open must run before them.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Tabs of chat panels: tab 0 is the public chat log, then one tab per private chat or invite. A
 * tab's panel keeps its channel (the other player's id) and its own soft key in icon.
 */
public final class InviteManager extends BaseScreen implements TextListener {
    public static InviteManager instance;
    public static ScrollPanel selected;
    public static Rect header;
    /**
     * Inset on every side in pixels; the constructor doubles it, so 5 on a 240-wide screen leaves
     * a width of 230.
     */
    public static int margin;
    public static Object pending;
    public ScrollPanel chatLog;
    public int activeTab;
    /**
     * Index 0 is always chatLog, because closeTab only removes indices above 0.
     */
    private Vector panels;
    /**
     * Screen the back key returns to and that paint draws beneath; open never stores this screen
     * itself, so reopening from here keeps the earlier one.
     */
    private BaseScreen returnScreen;
    private int width;
    private int height;

    static {
        Static.regClass(81);
        cinitclone();
    }

    public static void cinitclone() {
        margin = 5;
    }

    public static void clears() {
        instance = null;
        selected = null;
        header = null;
        margin = 0;
        pending = null;
    }

    public static InviteManager getInstance() {
        if (instance == null) {
            instance = new InviteManager();
        }
        return instance;
    }

    public InviteManager() {
        width = Game.screenWidth - (margin << 1);
        height = Game.screenHeight - Game.softKeyHeight - (margin << 1);
        header = new Rect(Game.font.getCharHeight() + 4, 0, 0, width);
        panels = new Vector();
        chatLog = new ScrollPanel(Strings.chat, 0, null, null, false);
        panels.addElement(chatLog);
        // Id 0 is the value onKey handles by leaving the screen.
        rightItem = new MenuItem(Strings.backLabel, 0);
    }

    public final ScrollPanel panelAt(int index) {
        return (ScrollPanel) panels.elementAt(index);
    }

    public final void addPanel(ScrollPanel panel) {
        panels.addElement(panel);
        // Refreshed only while shown so the tab strip counts the new tab; otherwise enter calls
        // showTab later.
        if (Game.currentScreen == this) {
            showTab(activeTab);
        }
    }

    /**
     * Drops the active tab (an answered invite) and shows the chat log.
     */
    public final void closeTab() {
        if (activeTab > 0) {
            panels.removeElementAt(activeTab);
        }
        // After a removal the old active index may be past the end, so the view always goes back
        // to tab 0.
        showTab(0);
    }

    /**
     * Selects the private chat with the player, adding its tab on first use.
     */
    public final void setTarget(int id, String name) {
        int index = findChannel(id);
        // setTarget only selects the tab; it is drawn at the next enter or showTab.
        if (index == -1) {
            panels.addElement(new ScrollPanel(name, id, null, null, false));
            index = panels.size() - 1;
        }
        activeTab = index;
    }

    private int findChannel(int id) {
        // Starts at 1 so the public log is never matched, and returns the first tab with that
        // channel.
        for (int i = 1; i < panels.size(); ++i) {
            if (panelAt(i).channel == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A private message from another player lands in that player's tab.
     */
    public final void receive(int id, String name, String text) {
        int index = findChannel(id);
        ScrollPanel panel;
        if (index == -1) {
            panel = new ScrollPanel(name, id, null, null, false);
            panels.addElement(panel);
        } else {
            panel = panelAt(index);
        }
        panel.appendText(name + ": " + text);
        // Marks the tab unread unless the player is already looking at it; showTab undoes both the
        // flag and the count.
        if (Game.currentScreen != this || panelAt(activeTab) != panel) {
            panel.visible = true;
            BaseScreen.frameCount++;
        }
        // Refresh so a newly added tab shows up in the strip.
        if (Game.currentScreen == this) {
            showTab(activeTab);
        }
    }

    public final void process(Object data) {
        pending = data;
    }

    public final void open(BaseScreen from) {
        if (from != this) {
            returnScreen = from;
        }
        enter();
    }

    public final void enter() {
        super.enter();
        showTab(activeTab);
    }

    private void showTab(int index) {
        // An index past the end, such as 3 with three tabs, falls back to the chat log.
        if (index >= panels.size()) {
            index = 0;
        }
        activeTab = index;
        selected = panelAt(index);
        // Tab 0 is never marked unread; the count is not taken below 0.
        if (selected.visible && index > 0) {
            selected.visible = false;
            if (BaseScreen.frameCount > 0) {
                BaseScreen.frameCount--;
            }
        }
        ScrollList.getInstance().setItems(selected.title, width, height, panels.size());
        ScrollList.getInstance().setLabel(selected.title, activeTab);
        leftItem = selected.icon;
        middleItem = selected.fallbackIcon;
        selected.reset();
    }

    public final void onKey(int key) {
        switch (key) {
            case 0:
                if (returnScreen != null) {
                    returnScreen.enter();
                } else {
                    CityScreen.getInstance().enter();
                }
                return;
        }
    }

    /**
     * A typed key starts a chat line to the active tab, as on the city screen.
     */
    public final void onPress(int keyCode) {
        TextInputScreen.getInstance().open(keyCode, this);
        super.onPress(keyCode);
    }

    public final void onText(String text) {
        // Blank or all-space lines send nothing.
        if (text.trim().equals("")) {
            return;
        }
        // Tab 0 is the map's public chat, which comes back to every client through addNote.
        if (selected.channel == 0) {
            ServerWriter.getInstance().sendName(text);
        } else if (selected.channel > 0) {
            // A private line is sent and appended at once with the player's own name; a negative
            // channel sends nothing.
            Controller.getInstance().sendChat(selected.channel, text);
            selected.appendText(((PlayerData) GameMidlet.player).name + ": " + text);
        }
    }

    public final void update() {
        int touched;
        // Keys 4 and 6 step left and right with wrap: left from tab 0 goes to the last tab.
        if (Game.isKeyPressed(4)) {
            showTab(activeTab == 0 ? panels.size() - 1 : activeTab - 1);
        } else if (Game.isKeyPressed(6)) {
            showTab(activeTab == panels.size() - 1 ? 0 : activeTab + 1);
        } else if (Game.pointerPressed && (touched = ScrollList.getInstance().getTouchedIndex()) != 0) {
            Game.pointerPressed = false;
            // The touched offset is relative to the active tab; with 3 tabs, active 0 and offset
            // -1 gives (0 - 1 + 3) % 3 = 2.
            showTab((activeTab + touched + panels.size()) % panels.size());
        }
        selected.update();
        super.update();
    }

    public final void paint(Graphics g) {
        if (returnScreen != null) {
            // The earlier screen is painted first so it shows beneath this one.
            returnScreen.paintOverlay(g);
        }
        Game.drawBackground(g);
        ScrollList.getInstance().paint(g);
        // Moves the origin below the tab strip so the panel paints at its own 0, 0.
        g.translate(ScrollList.getInstance().x + margin, ScrollList.getInstance().y + ScrollList.cellHeight + Panel.padding);
        selected.paint(g);
        Game.drawBackground(g);
        super.paint(g);
    }
}
