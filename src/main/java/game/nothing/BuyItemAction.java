package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

/**
 * Buys the shop item for the local player with coin (currency 1).
 */
public final class BuyItemAction implements Action {
    private final Sprite item;

    BuyItemAction(Sprite item) {
        this.item = item;
    }

    public final void execute() {
        Game.closeMenu();
        Game.showWaiting();
        ServerWriter.getInstance().sendUpdate(((PlayerData) GameMidlet.player).id, item.kind, 1);
    }
}
