/*
 * Action that sends the stored item's id to the server through ServerWriter, then closes the menu.
 */
package game.nothing;

import game.nothing.main.Game;

public final class BuyServiceAction implements Action {
	private final ItemData data;

	BuyServiceAction(ItemData data) {
		super();
		this.data = data;	}

	@Override
	public final void execute() {
		ServerWriter.getInstance().sendId(data.itemId);

		Game.closeMenu();	}
}
