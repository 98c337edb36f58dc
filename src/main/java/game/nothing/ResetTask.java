/*
 * Action that resets game state, then notifies and clears the clothes shop.
 */
package game.nothing;

import game.nothing.main.Game;

public final class ResetTask implements Action
{
	ResetTask()
	{
	}
	public void execute()
	{
		Game.resetState();
		ClothesShopScreen.notifyMenu();
		ClothesShopScreen.clears();
	}
}
