package game.nothing;

public final class BuyWithCoinAction implements Action {
    private final int value;
    private final int kind;

    BuyWithCoinAction(int n, int n2) {
        this.value = n;
        this.kind = n2;
    }

    public final void execute() {
        // Same as BuyWithGoldAction, but with 1 as the last argument. busy clears after sending.
        RoomSender.getInstance().sendShortByteInt((short) this.value, (byte) this.kind, 1);
        ListMenu.detailOpen = false;
    }
}
