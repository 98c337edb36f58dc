/*
 * Action that passes its stored target string to GameMidlet.openUrl when executed.
 */
package game.nothing;

import game.nothing.main.GameMidlet;

public final class OpenLinkAction implements Action {
	private final String target;

	OpenLinkAction(String target) {
		super();
		this.target = target;	}

	@Override
	public final void execute() {
		GameMidlet.openUrl(target);	}
}
