package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ImageCountPanel extends MenuItem {
    private final ImageEntry icon;
    private final int count;
    private final ItemInfo data;

    ImageCountPanel(String t, Action a, ImageEntry i, int c, ItemInfo d) {
        super(t, a);
        icon = i;
        count = c;
        data = d;
    }

    public final void paint(Graphics g, int x, int y) {
        icon.draw(g, x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2);
    }

    public final void update() {
        // Room objects come first in selection order. With 3 objects, count 1 matches
        // selectedIndex 4.
        if (ListMenu.dirty && count == ListMenu.cursor3 - FarmScreen.objects.size()) {
            ListMenu.clearMessages();
            ListMenu.addMessage(icon.label);
            ListMenu.addMessage(new StringBuffer(String.valueOf(Strings.priceLabel)).append(data.valueText).toString());
            ListMenu.addMessage(CityScreen.getStatusText());
        }

    }
}
