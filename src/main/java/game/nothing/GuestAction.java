/*
 * Asks the server for the status of the wrapped player's id when executed.
 */
package game.nothing;

public final class GuestAction implements Action {

	private final PlayerData	player;

	GuestAction(PlayerData player) {
		this.player = player;
	}

	public void execute() {
		ServerRequest.getInstance().sendStatus(player.id);
	}

}
