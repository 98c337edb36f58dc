package game.nothing;

public final class RetryAction implements Action {

	private final PlayerData	player;

	RetryAction(PlayerData player) {
		this.player = player;
	}

	/**
	 * Sends a status request for the player given at construction.
	 */
	public void execute() {
		ServerRequest.getInstance().sendStatus(player.id);
	}

}
