package game.nothing;

/**
 * Action wrapper, so the reset can be bound wherever an Action is expected.
 */
public final class RefreshAction2 implements Action {

    RefreshAction2() {
    }

    public final void execute() {
        CityScreen.resetGame();
    }
}
