/*
 * Calls OptionsScreen.saveOptions with 20, then runs the wrapped next action, which must be
 * non-null.
 */
package game.nothing;

public final class VolumeMinAction implements Action {
    private final Action next;

    VolumeMinAction(final Action next) {
        this.next = next;
    }

    public final void execute() {
        OptionsScreen.getInstance().saveOptions(20);
        this.next.execute();
    }
}
