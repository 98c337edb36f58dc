package nothing;

public final class NoopAction implements Action {
    NoopAction() {
    }

    /**
     * Closes the game menu and does nothing else.
     */
    public final void execute() {
        GameScreen.closeMenu();
    }
}
