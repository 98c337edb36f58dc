package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

/**
 * Wears a bag item or takes off a worn one. Only the local player's own cells act; the server
 * answers with toggleItem to every client on the map.
 */
public final class ItemSlotAction implements Action {
    private final ValueHolder holder;
    private final int ownerId;

    ItemSlotAction(ValueHolder holder, int ownerId, int side, int index) {
        this.holder = holder;
        this.ownerId = ownerId;
    }

    public final void execute() {
        if (ownerId == ((PlayerData) GameMidlet.player).id) {
            Game.showWaiting();
            ServerRequest.getInstance().sendItem(holder.shortValue);
        }
    }
}
