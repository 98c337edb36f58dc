/*
 * Calls OptionsScreen.saveOptions with 50, then runs the wrapped next action, which must be
 * non-null.
 */
package game.nothing;

public final class VolumeMediumAction implements Action {
    private final Action next;

    VolumeMediumAction(final Action next) {
        this.next = next;
    }

    public final void execute() {
        OptionsScreen.getInstance().saveOptions(50);
        this.next.execute();
    }
}
