package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

/**
 * Buys the shop item for the local player with gold (currency 2).
 */
public final class BuyItemForGoldAction implements Action {
    private final Sprite item;

    BuyItemForGoldAction(Sprite item) {
        this.item = item;
    }

    public final void execute() {
        Game.closeMenu();
        Game.showWaiting();
        ServerWriter.getInstance().sendUpdate(((PlayerData) GameMidlet.player).id, item.kind, 2);
    }
}
