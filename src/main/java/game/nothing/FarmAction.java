package game.nothing;

import game.nothing.main.Game;

/**
 * A farm menu option: closes the box and hands command to the farm screen.
 */
public final class FarmAction implements Action {
    private final int command;

    FarmAction(int command) {
        this.command = command;
    }

    public final void execute() {
        Game.dialog = null;
        FarmScreen.getInstance().onKey(command);
    }
}
