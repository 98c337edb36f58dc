/*
 * Uses a store item on the selected map unit and sends its id to the room server. Food (subKind 4)
 * is also thrown and makes that unit the farm's focused, selected animal, storing the current menu
 * selection in it. Nothing happens without a selection.
 */
package game.nothing;

import game.nothing.main.Game;

public final class ApplyStoreItemAction
    implements Action {
    private FarmScreen owner;
    private final ImageEntry entry;
    private final ItemData item;

    ApplyStoreItemAction(FarmScreen owner, ImageEntry entry, ItemData item) {
        this.owner = owner;
        this.entry = entry;
        this.item = item;
    }

    public final void execute() {
        if (World.selection != null) {
            if (entry.subKind == 4) {
                FarmScreen.throwFood(this.owner, this.item.itemId);
                this.owner.focusedAnimal = (Animal)World.selection;
                this.owner.focusedAnimal.selected = true;
                this.owner.focusedAnimal.pendingValue = Game.getSelection();
            }
            RoomSender.getInstance().sendIntByteShort(FarmScreen.farmId, ((PlayerData) World.selection).id, this.item.itemId);
        }
    }
}
