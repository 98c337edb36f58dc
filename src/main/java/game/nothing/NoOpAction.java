/*
 * An Action whose execute returns at once, changing no state.
 */
package game.nothing;

public final class NoOpAction implements Action {
    NoOpAction() {
    }

    public final void execute() {
    }
}
