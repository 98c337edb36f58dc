/*
 * Passes execute straight to the wrapped action and adds no behaviour of its own.
 */
package game.nothing;

public final class ChainedAction implements Action {
    private final Action next;

    ChainedAction(final Action next) {
        this.next = next;
    }

    public final void execute() {
        this.next.execute();
    }
}
