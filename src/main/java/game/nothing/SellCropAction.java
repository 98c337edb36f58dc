package game.nothing;

public final class SellCropAction implements Action {
    private final Selectable item;

    SellCropAction(Selectable i) {
        item = i;
    }

    /**
     * The item must be an Actor, or this cast throws ClassCastException.
     */
    public final void execute() {
        RoomSender.getInstance().sendIntByte74(FarmScreen.farmId, ((PlayerData) item).id);
    }
}
