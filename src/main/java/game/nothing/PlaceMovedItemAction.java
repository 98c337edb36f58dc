/*
 * Finishes placing a moved map item. When canPlaceItem returns true it returns without acting.
 * Otherwise it sends the pending point, the cursor position and the item's alpha, clears the
 * editor's placing state, marks the tiles and restores World.state to lastState before re-entering
 * edit mode.
 */
package game.nothing;

public final class PlaceMovedItemAction implements Action {
    private MapEditorScreen owner;
    private final MapTile item;

    PlaceMovedItemAction(MapEditorScreen owner, MapTile item) {
        this.owner = owner;
        this.item = item;
    }

    public final void execute() {
        if(MapEditorScreen.canPlaceItem(this.owner, Badges.findShopItem(this.item.tileId))) {
            return;
        }

        ServerRequest.getInstance().sendRaw(MapEditorScreen.getPendingPoint(this.owner).z, MapEditorScreen.getPendingPoint(this.owner).x, MapEditorScreen.getPendingPoint(this.owner).y, MapEditorScreen.getCursorX(this.owner), MapEditorScreen.getCursorY(this.owner), this.item.alpha);
        MapEditorScreen.placingItem = false;
        this.owner.selectedIndex = -1;
        MapEditorScreen.setPlacingIndex(this.owner, -1);
        MapEditorScreen.editing = false;
        MapEditorScreen.markTiles(this.item);
        // Ledge tiles get y increased by one, after marking.
        if(MapEditorScreen.isLedgeTile(this.item)) {
            this.item.y++;
        }

        World.state = World.lastState;
        MapEditorScreen.enterEditMode(this.owner);
    }
}
