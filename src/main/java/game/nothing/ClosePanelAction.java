package game.nothing;

public final class ClosePanelAction implements Action {
	public void execute() {
		// Opens the info dialog for the unit passed in at construction.
		FarmScreen.showInfoDialog(this.panel);
	}

	ClosePanelAction(FarmScreen dialog, UnitData panel) {
		this.dialog = dialog;
		this.panel = panel;
	}

	private FarmScreen dialog;
	private final UnitData panel;
}
