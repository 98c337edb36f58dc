/*
 * Action that resets the game through CityScreen when run.
 */
package game.nothing;

public final class ExitConfirmedAction implements Action {

    ExitConfirmedAction() {
    }

    public final void execute() {
        CityScreen.resetGame();
    }
}
