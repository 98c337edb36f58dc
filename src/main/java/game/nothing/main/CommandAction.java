package game.nothing.main;

import game.nothing.Action;

/**
 * Closes the message box, then passes command to the current screen's onKey; -1 only closes.
 */
final class CommandAction implements Action {
    private final int command;

    CommandAction(int command) {
        this.command = command;
    }

    public final void execute() {
        Game.dialog = null;
        if (command != -1) {
            Game.currentScreen.onKey(command);
        }
    }
}
