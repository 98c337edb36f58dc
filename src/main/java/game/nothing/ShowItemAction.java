package game.nothing;

public final class ShowItemAction implements Action {
    private final WorldObject item;

    ShowItemAction(WorldObject i) {
        item = i;
    }

    /**
     * The item must be an Actor, or this cast throws ClassCastException.
     */
    public final void execute() {
        RoomSender.getInstance().sendIntByte74(Room.roomId, ((Actor) item).id);
    }
}
