/*
 * A list cell that paints one icon centred in the cell. When the list is dirty and the cursor is
 * on this cell, it refills the list's messages with the item caption and the slot's text.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * Cell of a server list: the icon of ids[slot], and texts[slot] in the detail box.
 */
public final class ShortcutButton extends MenuItem {
    private final short[] ids;
    private final int slot;
    private final String[] texts;

    ShortcutButton(String label, Action action, short[] ids, int slot, String[] texts) {
        super(label, action);
        this.ids = ids;
        this.slot = slot;
        this.texts = texts;
    }

    public final void paint(Graphics g, int x, int y) {
        Badges.drawIcon(g, ids[slot], x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void update() {
        // Cells share the ids and texts arrays, and slot picks this cell's entry. Only the cell
        // matching ListMenu.cursor rewrites the messages.
        if (ListMenu.dirty && slot == ListMenu.cursor) {
            ListMenu.clearMessages();
            Sprite item = Badges.getItem(ids[slot]);
            // A missing item skips only its caption; texts[slot] is still added.
            if (item != null) {
                ListMenu.addMessage(item.caption);
            }
            ListMenu.addMessage(texts[slot]);
        }
    }
}
