package game.nothing;

public final class UseOwnItemAction implements Action {
    private FarmScreen room;
    private final ItemInfo item;

    UseOwnItemAction(FarmScreen r, ItemInfo i) {
        room = r;
        item = i;
    }

    /**
     * Uses the stored item once through the static Room.useItem.
     */
    public final void execute() {
        FarmScreen.useItem(item, 1);
    }
}
