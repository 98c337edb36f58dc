/*
 * Sends a purchase of quantity units of itemId through RoomSender with 2 as the last argument,
 * where BuyWithCoinAction sends 1.
 */
package game.nothing;

public final class BuyWithGoldAction implements Action {
    private final int itemId;
    private final int quantity;

    BuyWithGoldAction(int itemId, int quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public final void execute() {
        // The casts keep 16 bits of the id and 8 of the quantity, so a quantity of 200 is sent as
        // -56.
        RoomSender.getInstance().sendShortByteInt((short) this.itemId, (byte) this.quantity, 2);
        ListMenu.detailOpen = false;
    }
}
