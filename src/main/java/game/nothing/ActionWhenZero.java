/*
 * Dialog action that sends sendId(1) when mode is 0 and sendRemove(1) for any other mode through
 * the ServerWriter singleton, then closes the dialog either way.
 */
package game.nothing;

import game.nothing.main.Game;

public final class ActionWhenZero implements Action {
    private final byte mode;

    ActionWhenZero(byte mode) {
        this.mode = mode;
    }

    public final void execute() {
        if (mode == 0) {
            ServerWriter.getInstance().sendId(1);
        } else {
            ServerWriter.getInstance().sendRemove(1);
        }

        Game.closeDialog();
    }
}
