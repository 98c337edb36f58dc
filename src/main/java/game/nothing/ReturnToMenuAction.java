/*
 * Action that resets the farm screen, then returns the game to its menu.
 */
package game.nothing;

import game.nothing.main.Game;

public final class ReturnToMenuAction implements Action
{

    ReturnToMenuAction()
    {
    }

    public void execute()
    {
        FarmScreen.getInstance().clearAndReset();
        Game.returnToMenu();
    }
}
