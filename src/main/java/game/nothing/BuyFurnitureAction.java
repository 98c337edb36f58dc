/*
 * Menu action that asks the server to place the chosen shop item as a tile at the map editor's
 * cursor. It then lists the items of the same category again.
 */
package game.nothing;

public final class BuyFurnitureAction implements Action {
	public void execute() {
		// Cursor cells are multiplied by 24, so cursor (2, 3) becomes (48, 72).
		MapTile tile = new MapTile(1, MapEditorScreen.getCursorX(this.editor)
				* 24, MapEditorScreen.getCursorY(
				this.editor)
				* 24, 1, this.item.tileId);
		ServerRequest.getInstance().sendPlaceTile(tile);
		MapEditorScreen.showCategoryItems(this.editor, this.category);
	}

	BuyFurnitureAction(MapEditorScreen editor, ShopItem item, String category) {
		this.editor = editor;
		this.item = item;
		this.category = category;
	}

	private final String category;
	private final ShopItem item;
	private MapEditorScreen editor;
}
