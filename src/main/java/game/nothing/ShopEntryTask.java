package game.nothing;

/**
 * A piece of furniture in the house shop list: offers it for purchase at the cursor.
 */
public final class ShopEntryTask implements Action {
    private final MapEditorScreen editor;
    private final int index;
    private final String category;

    ShopEntryTask(MapEditorScreen editor, int index, String category) {
        this.editor = editor;
        this.index = index;
        this.category = category;
    }

    public final void execute() {
        MapEditorScreen.tryBuyItem(editor, index, category);
    }
}
