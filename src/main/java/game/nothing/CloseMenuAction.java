/*
 * Closes the open menu through Game.closeMenu; it holds no state.
 */
package game.nothing;

public final class CloseMenuAction implements Action {
    CloseMenuAction() {
    }

    public final void execute() {
        game.nothing.main.Game.closeMenu();
    }
}
