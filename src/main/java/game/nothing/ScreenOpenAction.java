/*
 * Sends the ServerWriter a viewport request with arguments 21 and 0.
 */
package game.nothing;

public final class ScreenOpenAction implements Action {
    ScreenOpenAction() {
    }

    public final void execute() {
        ServerWriter.getInstance().sendViewport(21, 0);
    }
}
