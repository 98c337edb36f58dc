/*
 * Sends the player's name with the selected index and a fixed 1 through ServerRequest, then closes
 * the dialog.
 */
package game.nothing;

import game.nothing.main.Game;

public final class LevelSelectAction implements Action {
	private final int index;

	LevelSelectAction(int index) {
		super();
		this.index = index;	}

	@Override
	public final void execute() {
		ServerRequest.getInstance().sendText(game.nothing.main.GameMidlet.player.name, index, 1);

		Game.closeDialog();	}
}
