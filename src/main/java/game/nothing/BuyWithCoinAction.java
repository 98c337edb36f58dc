package game.nothing;

public final class BuyWithCoinAction implements Action {
    private final int itemId;
    private final int quantity;

    BuyWithCoinAction(int itemId, int quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public final void execute() {
        // Same as BuyWithGoldAction, but with 1 as the last argument. busy clears after sending.
        RoomSender.getInstance().sendShortByteInt((short) this.itemId, (byte) this.quantity, 1);
        ListMenu.detailOpen = false;
    }
}
