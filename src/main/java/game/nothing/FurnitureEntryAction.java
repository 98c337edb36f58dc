package game.nothing;

/**
 * A piece of furniture in the house shop list: first it is carried at the cursor, then the middle
 * key offers it for purchase there.
 */
public final class FurnitureEntryAction implements Action {
    private final MapEditorScreen editor;
    private final int index;
    private final String category;

    FurnitureEntryAction(MapEditorScreen editor, int index, String category) {
        this.editor = editor;
        this.index = index;
        this.category = category;
    }

    /** Set on the second step: the piece is being placed and the middle key buys it at the cursor. */
    private boolean placing;

    public final void execute() {
        if (placing) {
            MapEditorScreen.tryBuyItem(editor, index, category);
            return;
        }
        // The piece follows the cursor (paintOverlay draws shopItems[placingIndex] while placingItem)
        // until the middle key offers it for purchase; Done leaves placing (resetEditor).
        MapEditorScreen.enterEditMode(editor);
        MapEditorScreen.setPlacingIndex(editor, index);
        MapEditorScreen.placingItem = true;
        FurnitureEntryAction buy = new FurnitureEntryAction(editor, index, category);
        buy.placing = true;
        editor.middleItem = new MenuItem(Strings.buy, buy);
    }
}
