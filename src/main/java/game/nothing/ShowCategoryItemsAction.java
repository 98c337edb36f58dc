package game.nothing;

/**
 * A furniture category in the house shop: lists the category's pieces.
 */
public final class ShowCategoryItemsAction implements Action {
    private final MapEditorScreen editor;
    private final String category;

    ShowCategoryItemsAction(MapEditorScreen editor, String category) {
        this.editor = editor;
        this.category = category;
    }

    public final void execute() {
        MapEditorScreen.showCategoryItems(editor, category);
    }
}
