/*
 * Picks a gift: closes the dialog, shows the item's kind in CityScreen's details, then refreshes
 * ListMenu's selection.
 */
package game.nothing;

import game.nothing.main.Game;

public final class ChooseGiftAction implements Action {
    private final Sprite item;

    ChooseGiftAction(Sprite item) {
        this.item = item;
    }

    public final void execute() {
        Game.closeDialog();
        CityScreen.getInstance();
        CityScreen.showDetails(this.item.kind);
        ListMenu.getInstance().updateSelection();
    }
}
