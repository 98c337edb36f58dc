/*
 * Action whose execute hands off to CityScreen.resetGame.
 */
package game.nothing;

public final class PlayerResetAction implements Action {
    PlayerResetAction() {
    }

    public final void execute() {
        CityScreen.resetGame();
    }
}
