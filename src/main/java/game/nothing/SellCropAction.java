package game.nothing;

public final class SellCropAction implements Action {
    private final Selectable target;

    SellCropAction(Selectable target) {
        this.target = target;
    }

    /**
     * The target must be a PlayerData, or this cast throws ClassCastException.
     */
    public final void execute() {
        RoomSender.getInstance().sendIntByte74(FarmScreen.farmId, ((PlayerData) target).id);
    }
}
