package game.nothing;

public final class ResetAction implements Action {
    ResetAction() {
    }

    public final void execute() {
        // Runs the static CityScreen.resetGame() when the action fires.
        CityScreen.resetGame();
    }
}
