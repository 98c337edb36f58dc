/*
 * Action whose execute() calls applyPenalty() on the screen given at construction.
 */
package game.nothing;

public final class PenaltyAction implements Action {
	private FirecrackerScreen scene;

	PenaltyAction(FirecrackerScreen scene) {
		super();
		this.scene = scene;	}

	@Override
	public final void execute() {
		scene.applyPenalty();	}
}
