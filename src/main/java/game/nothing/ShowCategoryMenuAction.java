package game.nothing;

public final class ShowCategoryMenuAction implements Action {
	public void execute() {
		// Delegates to doneItem for the editor passed in at construction.
		MapEditorScreen.showCategoryMenu(this.panel);
	}

	ShowCategoryMenuAction(MapEditorScreen panel) {
		this.panel = panel;
	}

	private MapEditorScreen panel;
}
