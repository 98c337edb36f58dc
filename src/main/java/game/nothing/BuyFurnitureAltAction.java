package game.nothing;

public final class BuyFurnitureAltAction implements Action {
    private MapEditorScreen owner;
    private final ShopItem item;
    private final String category;

    BuyFurnitureAltAction(MapEditorScreen owner, ShopItem item, String category) {
        this.owner = owner;
        this.item = item;
        this.category = category;
    }

    public final void execute() {
        // Tile coordinates times 24 give the tile position, so tile (3,5) becomes (72,120). The
        // label is set after the effect is queued.
        MapTile tile = new MapTile(2, MapEditorScreen.getCursorX(this.owner) * 24, MapEditorScreen.getCursorY(this.owner) * 24, 1, this.item.tileId);
        ServerRequest.getInstance().sendPlaceTile(tile);
        MapEditorScreen.showCategoryItems(this.owner, this.category);
    }
}
