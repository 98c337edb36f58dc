/*
 * Calls OptionsScreen.saveOptions with 100, then runs the wrapped next action, which must be
 * non-null.
 */
package game.nothing;

public final class VolumeMaxAction implements Action {
    private final Action next;

    VolumeMaxAction(final Action next) {
        this.next = next;
    }

    public final void execute() {
        OptionsScreen.getInstance().saveOptions(100);
        this.next.execute();
    }
}
