package game.nothing;

public final class AnimalInfoAction implements Action {
	public void execute() {
		// Opens the info dialog for the unit passed in at construction.
		FarmScreen.showInfoDialog(this.panel);
	}

	AnimalInfoAction(FarmScreen dialog, UnitData panel) {
		this.dialog = dialog;
		this.panel = panel;
	}

	private FarmScreen dialog;
	private final UnitData panel;
}
