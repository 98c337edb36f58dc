/*
 * Shop cell that draws its item sprite centred in a ListMenu cell and, while ListMenu is dirty and
 * the cursor is on this slot, fills the message lines with the caption, price and the player's
 * balance.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

/**
 * Shop cell. An item of kind -1 stands for the entry ids[slot], as in ItemUseAction.
 */
public final class ItemButton extends MenuItem {
    private final Sprite item;
    private final int slot;

    ItemButton(String label, Action action, Sprite item, short[] ids, int slot, int index) {
        super(label, action);
        // The placeholder is swapped once, here, so a later change to the catalogue does not reach
        // this cell.
        this.item = item.kind == -1 ? Badges.getItem(ids[slot]) : item;
        this.slot = slot;
    }

    public final void paint(Graphics g, int x, int y) {
        item.drawSprite(g, x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void update() {
        if (ListMenu.dirty && slot == ListMenu.cursor) {
            ListMenu.clearMessages();
            String prefix = "";
            // Facing 20 and 10 add a clothes or trousers prefix; any other value adds none.
            if (item.facing == 20) {
                prefix = Strings.clothPrefix;
            } else if (item.facing == 10) {
                prefix = Strings.pantPrefix;
            }
            ListMenu.addMessage(prefix + item.caption);
            // bounds[0] and bounds[1] are the coin and gold price read from the item catalogue.
            ListMenu.addMessage(Game.formatValue(item.bounds[0], item.bounds[1], false));
            // balances[0] and balances[2] are the coin and gold totals set by the balances
            // message.
            ListMenu.addMessage(Strings.haveLabel + Game.formatValue(GameMidlet.player.balances[0], GameMidlet.player.balances[2], false));
        }
    }
}
