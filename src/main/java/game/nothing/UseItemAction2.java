package game.nothing;

import game.nothing.main.Game;

public final class UseItemAction2 implements Action {
    private final Item item;

    UseItemAction2(Item item) {
        this.item = item;
    }

    public final void execute() {
        // The popup menu refreshes only after the item has been used.
        Game.closeDialog();
        Inventory.getInstance();
        Inventory.useItem(this.item.code);
        ListMenu.getInstance().updateSelection();
    }
}
