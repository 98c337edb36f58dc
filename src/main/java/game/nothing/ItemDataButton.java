/*
 * Menu cell for an ItemData that draws the item's icon centred in a ListMenu cell and, while
 * ListMenu is dirty and the cursor is on its slot, shows the label and its two-part price.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

import game.nothing.main.Game;

/**
 * Cell of a service item: its icon, label and price.
 */
public final class ItemDataButton extends MenuItem {
    private final ItemData data;
    private final int slot;

    ItemDataButton(String label, Action action, ItemData data, int slot) {
        super(label, action);
        this.data = data;
        this.slot = slot;
    }

    public final void paint(Graphics g, int x, int y) {
        Badges.drawIcon(g, data.itemId, x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void update() {
        // Every cell checks the shared cursor; only the one whose slot matches writes the
        // messages.
        if (ListMenu.dirty && slot == ListMenu.cursor) {
            ListMenu.clearMessages();
            ListMenu.addMessage(data.label);
            ListMenu.addMessage(Game.formatValue(data.stats[0], data.stats[1], false));
        }
    }
}
