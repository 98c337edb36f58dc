package game.nothing;

/**
 * Picks a floor or wallpaper type in the house editor: the cursor goes back to the last painted
 * cell and the type is the one onKey 0 paints from now on (mode 0 wall, 1 floor).
 */
public final class PickTileTypeAction implements Action {
    private final MapEditorScreen editor;
    private final int tileId;

    PickTileTypeAction(MapEditorScreen editor, int tileId) {
        this.editor = editor;
        this.tileId = tileId;
    }

    public final void execute() {
        if (MapEditorScreen.getUndoX(editor) != -1) {
            MapEditorScreen.setCursorX(editor, MapEditorScreen.getUndoX(editor));
            MapEditorScreen.setCursorY(editor, MapEditorScreen.getUndoY(editor));
        }
        MapEditorScreen.setPlacingIndex(editor, tileId);
        editor.selectedMode = tileId >= MapEditorScreen.getTileThreshold() ? 0 : 1;
    }
}
