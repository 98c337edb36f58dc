package game.nothing;

public final class PurchaseAction implements Action {
    private MapEditorScreen owner;
    private final MapTile item;

    PurchaseAction(MapEditorScreen owner, MapTile item) {
        this.owner = owner;
        this.item = item;
    }

    public final void execute() {
        // A blocked placement returns before anything is sent or any state is reset.
        if(MapEditorScreen.isBlocked(this.owner, Badges.find(this.item.tileId))) {
            return;
        }

        // Sends the target's id and position, the chosen column and row, and the item code. The
        // placement state is cleared only after that.
        ServerRequest.getInstance().placeItem(MapEditorScreen.getTarget(this.owner).id, MapEditorScreen.getTarget(this.owner).x, MapEditorScreen.getTarget(this.owner).y, MapEditorScreen.getColumn(this.owner), MapEditorScreen.getRow(this.owner), this.item.code);
        MapEditorScreen.placingItem = false;
        this.owner.selectedIndex = -1;
        MapEditorScreen.setFocus(this.owner, -1);
        MapEditorScreen.editing = false;
        MapEditorScreen.detach(this.item);
        // Counted items move down one row after being detached.
        if(MapEditorScreen.isCounted(this.item)) {
            ((GameObject) this.item).y++;
        }

        // Returns to the previous board state before refreshing the editor.
        Board2.setState(Board2.lastState);
        MapEditorScreen.refresh(this.owner);
    }
}
