/*
 * Sends the pair (1, screenId) through ServerWriter, then resets the game state.
 */
package game.nothing;

import game.nothing.main.Game;

public final class ShowScreenAction implements Action {
    private final int screenId;

    ShowScreenAction(int n) {
        this.screenId = n;
    }

    public final void execute() {
        ServerWriter.getInstance().sendPair(1, this.screenId);
        Game.resetState();
    }
}
