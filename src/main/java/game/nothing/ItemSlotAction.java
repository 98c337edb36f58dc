package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

/**
 * Wears a bag item or takes off a worn one. Only the local player's own cells act; the server
 * answers with toggleItem to every client on the map. In the house's coffer (sides 3, the bag, and
 * 2, the coffer) it moves the item to the other list (-24); the server answers onPurchase.
 */
public final class ItemSlotAction implements Action {
    private final ValueHolder holder;
    private final int ownerId;
    private final int side;

    ItemSlotAction(ValueHolder holder, int ownerId, int side, int index) {
        this.holder = holder;
        this.ownerId = ownerId;
        this.side = side;
    }

    public final void execute() {
        if (ownerId == ((PlayerData) GameMidlet.player).id) {
            Game.showWaiting();
            if (side == 2 || side == 3) {
                ServerRequest.getInstance().sendPair(holder.shortValue, side);
                return;
            }
            ServerRequest.getInstance().sendItem(holder.shortValue);
        }
    }
}
