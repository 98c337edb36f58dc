package game.nothing;

public final class ResetRoomAction implements Action {
    private Room room;
    private final ItemInfo item;

    ResetRoomAction(Room r, ItemInfo i) {
        room = r;
        item = i;
    }

    /**
     * Uses the stored item once through the static Room.useItem.
     */
    public final void execute() {
        Room.useItem(item, 1);
    }
}
