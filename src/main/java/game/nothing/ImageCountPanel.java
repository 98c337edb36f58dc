/*
 * Menu entry that paints an image icon centred in its list cell. When the info box is dirty and
 * this entry is selected, it replaces the box's messages with the icon label, the item's price
 * text and the city status text.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ImageCountPanel extends MenuItem {
    private final ImageEntry icon;
    private final int index;
    private final ItemInfo item;

    ImageCountPanel(String label, Action action, ImageEntry icon, int index, ItemInfo item) {
        super(label, action);
        this.icon = icon;
        this.index = index;
        this.item = item;
    }

    public final void paint(Graphics g, int x, int y) {
        // Adding half of cellSize to x and y puts the icon at the cell's centre.
        icon.draw(g, x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2);
    }

    public final void update() {
        // Room objects come first in selection order. With 3 objects, index 1 matches
        // selectedIndex 4.
        if (ListMenu.dirty && index == ListMenu.cursor - FarmScreen.objects.size()) {
            ListMenu.clearMessages();
            ListMenu.addMessage(icon.label);
            ListMenu.addMessage(new StringBuffer(String.valueOf(Strings.priceLabel)).append(item.valueText).toString());
            ListMenu.addMessage(CityScreen.getStatusText());
        }

    }
}
