/*
 * Keeps the item data and, when run, hands it to CityScreen.confirmBuy.
 */
package game.nothing;

public final class ConfirmBuyServiceAction implements Action {
    private final ItemData data;

    ConfirmBuyServiceAction(CityScreen owner, ItemData data) {
        this.data = data;
    }

    public final void execute() {
        CityScreen.confirmBuy(data);
    }
}
