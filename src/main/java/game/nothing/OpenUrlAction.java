/*
 * Action that opens its stored URL through GameMidlet.openUrl when executed.
 */
package game.nothing;

import game.nothing.main.GameMidlet;

public final class OpenUrlAction implements Action {
    private final String url;

    OpenUrlAction(String u) {
        url = u;
    }

    public final void execute() {
        GameMidlet.openUrl(url);
    }
}
