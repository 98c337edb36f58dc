package game.nothing;

public final class RefreshAction6 implements Action {
	public void execute() {
		// Delegates to doneItem for the editor passed in at construction.
		MapEditorScreen.showCategoryMenu(this.panel);
	}

	RefreshAction6(MapEditorScreen panel) {
		this.panel = panel;
	}

	private MapEditorScreen panel;
}
