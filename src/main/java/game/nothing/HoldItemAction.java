/*
 * Sends the held-item code for one menu slot through CityScreen: slot 0 always sends 4, and any
 * other slot sends orders at its index.
 */
package game.nothing;

public final class HoldItemAction implements Action {
    private final int index;
    private final byte[] orders;

    HoldItemAction(final int index, final byte[] orders) {
        this.index = index;
        this.orders = orders;
    }

    public final void execute() {
        if (this.index == 0) {
            CityScreen.sendHeldItem(4);
            return;
        }
        CityScreen.sendHeldItem(this.orders[this.index]);
    }
}
