package game.nothing;

import game.nothing.main.Game;

/**
 * Accepts a player's invitation: the houses area is requested with that player's id kept for the
 * handler of screen 11, as handleCityAction does for action 1.
 */
public final class AcceptInviteAction implements Action {
    private final int cityId;

    AcceptInviteAction(int cityId) {
        this.cityId = cityId;
    }

    public final void execute() {
        Game.closeMenu();
        CityScreen.pendingCityId = cityId;
        Controller.getInstance().requestScreen(11);
        Game.showWaiting();
    }
}
