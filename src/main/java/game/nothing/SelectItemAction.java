package game.nothing;

public final class SelectItemAction implements Action {
	public void execute() {
		// The item id is sent to the server before the menu closes.
		NetSender.getInstance().sendShortTwo(this.itemId);
		game.nothing.main.Game.closeMenu();
	}

	SelectItemAction(short itemId) {
		this.itemId = itemId;
	}

	private final short itemId;
}
