package game.nothing;

public final class PenaltyAction implements Action {
	private CardGameScreen scene;

	PenaltyAction(CardGameScreen scene) {
		super();
		this.scene = scene;	}

	@Override
	public final void execute() {
		scene.applyPenalty();	}
}
