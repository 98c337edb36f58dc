package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

/**
 * On the local player's own profile, asks the server for the bag; its answer opens the
 * inventory (CityScreen.showBag).
 */
public final class OpenOwnBagAction implements Action {
    private final MapUnit unit;

    OpenOwnBagAction(MapUnit unit) {
        this.unit = unit;
    }

    public final void execute() {
        if (((PlayerData) unit).id == ((PlayerData) GameMidlet.player).id) {
            Game.showWaiting();
            Controller.getInstance().requestList((byte) 1);
        }
    }
}
