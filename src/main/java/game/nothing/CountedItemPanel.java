/*
 * Shop list entry that draws frame index of ListPanel.store centred in a list cell and, while the
 * menu is dirty and the cursor is on it, rewrites the info lines with its type name, price and the
 * player's account name.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

import game.nothing.main.GameMidlet;

public final class CountedItemPanel extends MenuItem {
    private final int index;
    private final String[] names;

    CountedItemPanel(String t, Action a, int i, String[] ns) {
        super(t, a);
        this.index = i;
        this.names = ns;
    }

    public final void paint(Graphics g, int x, int y) {
        ListPanel.store.drawFrame(index, x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    public final void update() {
        // This entry sits after the clothes shop's items, so its row is items.size() + index; with
        // 5 items, index 2 is selected at cursor 7.
        if (ListMenu.dirty && ListMenu.cursor - ClothesShopScreen.getInstance().items.size() == index) {
            ListMenu.clearMessages();
            ListMenu.addMessage(new StringBuffer(String.valueOf(Strings.typeLabel)).append(Strings.typeNames[index]).toString());
            // Price text comes from names[index], so names needs an entry for every index in use.
            ListMenu.addMessage(new StringBuffer(String.valueOf(Strings.priceLabel)).append(names[index]).append(Strings.currencySymbol).toString());
            ListMenu.addMessage(new StringBuffer(String.valueOf(Strings.accountLabel)).append(((PlayerData) GameMidlet.player).name).toString());
        }

    }
}
