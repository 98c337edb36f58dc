package game.nothing;

import game.nothing.main.Game;

public final class ApplyStoreItemAction
    implements Action {
    private FarmScreen owner;
    private final ImageEntry state;
    private final ItemData info;

    ApplyStoreItemAction(FarmScreen owner, ImageEntry state, ItemData data) {
        this.owner = owner;
        this.state = state;
        info = data;
    }

    public final void execute() {
        if (World.selection != null) {
            if (state.direction == 4) {
                FarmScreen.startPlanting(this.owner, this.info.itemId);
                this.owner.focusedAnimal = (Animal)World.selection;
                this.owner.focusedAnimal.selected = true;
                this.owner.focusedAnimal.pendingValue = Game.getSelection();
            }
            RoomSender.getInstance().sendIntByteShort(FarmScreen.farmId, ((PlayerData) World.selection).id, this.info.itemId);
        }
    }
}
