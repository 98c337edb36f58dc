/*
 * Sends data[index] through CityScreen.sendOrder, then updates the ListMenu selection either way.
 */
package game.nothing;

public final class UseItemByteAction implements Action {
    private final int index;
    private final byte[] data;

    UseItemByteAction(int i, byte[] bs) {
        this.index = i;
        this.data = bs;
    }

    public final void execute() {
        // Index 0 sends only while World.selectedIndex is -1.
        if (this.index != 0 || World.selectedIndex == -1) {
            CityScreen.sendOrder(this.data[this.index]);
        }
        ListMenu.getInstance().updateSelection();
    }
}
