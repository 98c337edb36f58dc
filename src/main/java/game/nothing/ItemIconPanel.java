package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class ItemIconPanel extends IconPanel {
    private ItemInfo item;
    private final int index;

    ItemIconPanel(String t, Action a, int i) {
        super(t, a);
        index = i;
        item = (ItemInfo) Room.itemList().elementAt(i);
    }

    public final void paintIcon(Graphics g, int x, int y) {
        Sprites.icon(item.iconId).draw(g, 7, x + InfoBox.cellSize / 2, y + InfoBox.cellSize / 2, 3);
    }

    public final void execute() {
        // Fills the info box only while it is visible and this panel's index is selected.
        if (InfoBox.visible && index == InfoBox.selectedIndex) {
            InfoBox.clear();
            InfoBox.addLine(item.name);
            InfoBox.addLine(new StringBuffer(String.valueOf(Texts.valueLabel)).append(item.valueText).toString());
        }

    }
}
