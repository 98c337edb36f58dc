/*
 * Closes the confirm dialog, steps the list menu back, then opens the spin wheel over the current
 * screen with the stored item id.
 */
package game.nothing;

import game.nothing.main.Game;

public final class UseItemAction implements Action {
	private final short itemId;

	UseItemAction(short itemId) {
		super();
		this.itemId = itemId;	}

	@Override
	public final void execute() {
		Game.closeDialog(); // the confirm box that ran this action
		(ListMenu.getInstance()).goBack();

		SpinWheelScreen.getInstance().open(Game.currentScreen, itemId);	}
}
