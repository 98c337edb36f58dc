package game.nothing;

import game.nothing.main.Game;

public final class SaveAction implements Action {
	private final ItemData data;

	SaveAction(ItemData data) {
		super();
		this.data = data;	}

	@Override
	public final void execute() {
		// Sends the item id, then closes the screen.
		ServerWriter.getInstance().sendId(data.itemId);

		Game.closeMenu();	}
}
