package game.nothing;

public final class UseOwnItemAction implements Action {
    private FarmScreen farm;
    private final ItemInfo item;

    UseOwnItemAction(FarmScreen farm, ItemInfo item) {
        this.farm = farm;
        this.item = item;
    }

    /**
     * Uses the stored item once through the static FarmScreen.useItem.
     */
    public final void execute() {
        FarmScreen.useItem(item, 1);
    }
}
