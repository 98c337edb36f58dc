package game.nothing;

public final class ItemDataAction implements Action {
    private final ItemData data;

    ItemDataAction(CityScreen owner, ItemData data) {
        this.data = data;
    }

    public final void execute() {
        CityScreen.showReport(data);
    }
}
