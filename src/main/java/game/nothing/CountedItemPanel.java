package game.nothing;

import javax.microedition.lcdui.Graphics;

import game.nothing.main.GameMidlet;

public final class CountedItemPanel extends IconPanel {
    private final int index;
    private final String[] names;

    CountedItemPanel(String t, Action a, int i, String[] ns) {
        super(t, a);
        this.index = i;
        this.names = ns;
    }

    public final void paintIcon(Graphics g, int x, int y) {
        // Centres the icon by shifting half a cell in each direction.
        GameScreen.itemIcons.drawFrame(index, x + InfoBox.cellSize / 2, y + InfoBox.cellSize / 2, 0, 3, g);
    }

    public final void execute() {
        // Selection indices list inventory entries first. So this panel matches when selectedIndex
        // equals entries.size() plus index. Both typeNames and names must hold that index.
        if (InfoBox.visible && InfoBox.selectedIndex - Inventory.getInstance().entries.size() == index) {
            InfoBox.clear();
            InfoBox.addLine(new StringBuffer(String.valueOf(Texts.typeLabel)).append(Texts.typeNames[index]).toString());
            InfoBox.addLine(new StringBuffer(String.valueOf(Texts.nameLabel)).append(names[index]).append(Texts.nameSuffix).toString());
            InfoBox.addLine(new StringBuffer(String.valueOf(Texts.ownerLabel)).append(GameMidlet.account.userName).toString());
        }

    }
}
