package game.nothing;

public final class BuyFurnitureAltAction implements Action {
    private MapEditorScreen owner;
    private final ShopItem item;
    private final String name;

    BuyFurnitureAltAction(MapEditorScreen owner, ShopItem itemData, String string) {
        this.owner = owner;
        this.item = itemData;
        this.name = string;
    }

    public final void execute() {
        // Tile coordinates times 24 give the effect position, so tile (3,5) becomes (72,120). The
        // label is set after the effect is queued.
        MapTile effect = new MapTile(2, MapEditorScreen.getCursorX(this.owner) * 24, MapEditorScreen.getCursorY(this.owner) * 24, 1, this.item.tileId);
        ServerRequest.getInstance().sendPlaceTile(effect);
        MapEditorScreen.showCategoryItems(this.owner, this.name);
    }
}
