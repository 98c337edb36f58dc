package game.nothing;

import javax.microedition.lcdui.Graphics;

import game.nothing.main.GameMidlet;
import game.nothing.main.Notifier;

public final class ItemInfoButton extends IconPanel {
    private final Item item;
    private final int slot;

    ItemInfoButton(String string, Action action, Item item, int n) {
        super(string, action);
        this.item = item;
        this.slot = n;
    }

    public final void draw(Graphics graphics, int x, int y) {
        // Centres the item in its cell by offsetting half of PopupMenu.cellSize.
        this.item.paint(graphics, x + PopupMenu.cellSize / 2, y + PopupMenu.cellSize / 2, 3);
    }

    public final void execute() {
        // Rebuilds details only when they are shown and this button's slot is the selected one.
        if (PopupMenu.showDetails && this.slot == PopupMenu.selectedIndex) {
            PopupMenu.clearDetails();
            String string = "";
            // Only categories 20 and 10 get a grade prefix. Every other category gets an empty
            // one.
            if (this.item.category == 20) {
                string = Texts.highGradeText;
            } else if (this.item.category == 10) {
                string = Texts.normalGradeText;
            }
            PopupMenu.addDetail(new StringBuffer(String.valueOf(string)).append(this.item.name).toString());
            PopupMenu.addDetail(Notifier.formatStat(this.item.stats[0], this.item.stats[1], false));
            // The cast requires the item to be an ItemDetail. Any other Item throws
            // ClassCastException.
            PopupMenu.addDetail(new StringBuffer(String.valueOf(Texts.statTexts[0])).append(((ItemDetail) this.item).code).toString());
            PopupMenu.addDetail(new StringBuffer(String.valueOf(Texts.moneyText)).append(GameMidlet.player.money).toString());
        }
    }
}
