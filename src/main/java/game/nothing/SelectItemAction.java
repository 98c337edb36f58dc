/*
 * Menu action that sends its item id through the room sender and then closes the menu.
 */
package game.nothing;

public final class SelectItemAction implements Action {
	public void execute() {
		RoomSender.getInstance().sendShortValue63(this.itemId);
		game.nothing.main.Game.closeMenu();
	}

	SelectItemAction(short itemId) {
		this.itemId = itemId;
	}

	private final short itemId;
}
