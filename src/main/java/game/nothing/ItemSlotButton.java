/*
 * Inventory cell that draws the icon of the item id in its ValueHolder and, when ListMenu is dirty
 * and the cursor is on this slot, shows the item's caption and any percent left.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * Inventory cell: the item a holder names. A byteValue above 0 (the pet) is its percent left.
 */
public final class ItemSlotButton extends MenuItem {
    private final ValueHolder holder;
    private final int slot;

    ItemSlotButton(String label, Action action, ValueHolder holder, int slot, int side) {
        super(label, action);
        this.holder = holder;
        this.slot = slot;
    }

    public final void paint(Graphics g, int x, int y) {
        Badges.drawIcon(g, holder.shortValue, x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void update() {
        if (ListMenu.dirty && slot == ListMenu.cursor) {
            ListMenu.clearMessages();
            Sprite item = Badges.getItem(holder.shortValue);
            // An id with no catalogue entry shows no caption, though a percent may still follow.
            if (item != null) {
                ListMenu.addMessage(item.caption);
            }
            if (holder.byteValue > 0) {
                ListMenu.addMessage(holder.byteValue + "%");
            }
        }
    }
}
