package game.nothing.main;

import game.nothing.Action;
import game.nothing.MenuItem;

/**
 * An option of a Game.showMenu box: closes the box, then runs the option's action, or passes its
 * id to the current screen's onKey.
 */
final class MenuChoice implements Action {
    private final MenuItem option;

    MenuChoice(MenuItem option) {
        this.option = option;
    }

    public final void execute() {
        Game.dialog = null;
        if (option.action != null) {
            option.action.execute();
        } else {
            Game.currentScreen.onKey(option.next);
        }
    }
}
