package game.nothing;

public final class RefreshAction implements Action {
	private CardGameScreen scene;

	RefreshAction(CardGameScreen scene) {
		super();
		this.scene = scene;	}

	@Override
	public final void execute() {
		scene.applyPenalty();	}
}
