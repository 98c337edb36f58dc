/*
 * Menu entry for one item of the farm item list. It paints that item's icon centred in its cell
 * and, when selected, shows the item's name and price. Its index is compared to the cursor with no
 * offset.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ItemIconPanel extends MenuItem {
    private ItemInfo item;
    private final int index;

    ItemIconPanel(String label, Action action, int index) {
        super(label, action);
        this.index = index;
        // The item is fetched once here, so index must lie within itemList.
        item = (ItemInfo) FarmScreen.itemList().elementAt(index);
    }

    public final void paint(Graphics g, int x, int y) {
        FarmCache.findTreeType(item.iconId).draw(g, 7, x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void update() {
        // Fills the info box only while it is visible and this panel's index is selected.
        if (ListMenu.dirty && index == ListMenu.cursor) {
            ListMenu.clearMessages();
            ListMenu.addMessage(item.name);
            ListMenu.addMessage(new StringBuffer(String.valueOf(Strings.priceLabel)).append(item.valueText).toString());
        }

    }
}
