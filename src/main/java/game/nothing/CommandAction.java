/*
 * Asks the shared Controller to switch to the screen id stored at construction.
 */
package game.nothing;

public final class CommandAction implements Action {
    private final int command;

    CommandAction(final int command) {
        this.command = command;
    }

    public final void execute() {
        Controller.getInstance().requestScreen(this.command);
    }
}
