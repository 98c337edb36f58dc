package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ImageCountPanel extends IconPanel {
    private final IconImage icon;
    private final int count;
    private final ItemInfo data;

    ImageCountPanel(String t, Action a, IconImage i, int c, ItemInfo d) {
        super(t, a);
        icon = i;
        count = c;
        data = d;
    }

    public final void paintIcon(Graphics g, int x, int y) {
        icon.paint(g, x + InfoBox.cellSize / 2, y + InfoBox.cellSize / 2);
    }

    public final void execute() {
        // Room objects come first in selection order. With 3 objects, count 1 matches
        // selectedIndex 4.
        if (InfoBox.visible && count == InfoBox.selectedIndex - Room.objects.size()) {
            InfoBox.clear();
            InfoBox.addLine(icon.name);
            InfoBox.addLine(new StringBuffer(String.valueOf(Texts.valueLabel)).append(data.valueText).toString());
            InfoBox.addLine(GameScreen.statusLine());
        }

    }
}
