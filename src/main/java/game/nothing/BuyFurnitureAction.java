package game.nothing;

public final class BuyFurnitureAction implements Action {
	public void execute() {
		// Cursor cells are scaled by 24 to pixels, for example cell 3 becomes 72. The tile is sent
		// before placing mode starts.
		MapTile tile = new MapTile(1, MapEditorScreen.getCursorX(this.panel)
				* 24, MapEditorScreen.getCursorY(
				this.panel)
				* 24, 1, this.item.tileId);
		ServerRequest.getInstance().sendPlaceTile(tile);
		MapEditorScreen.showCategoryItems(this.panel, this.name);
	}

	BuyFurnitureAction(MapEditorScreen panel, ShopItem item, String name) {
		this.panel = panel;
		this.item = item;
		this.name = name;
	}

	private final String name;
	private final ShopItem item;
	private MapEditorScreen panel;
}
