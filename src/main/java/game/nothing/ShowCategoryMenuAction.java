package game.nothing;

public final class ShowCategoryMenuAction implements Action {
	public void execute() {
		// Lists the furniture categories again for the editor passed in at construction.
		MapEditorScreen.showCategoryMenu(this.editor);
	}

	ShowCategoryMenuAction(MapEditorScreen editor) {
		this.editor = editor;
	}

	private MapEditorScreen editor;
}
