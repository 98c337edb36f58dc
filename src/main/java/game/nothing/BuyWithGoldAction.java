package game.nothing;

public final class BuyWithGoldAction implements Action {
    private final int value;
    private final int kind;

    BuyWithGoldAction(int n, int n2) {
        this.value = n;
        this.kind = n2;
    }

    public final void execute() {
        // Narrowing to short and byte drops higher bits. busy clears after sending.
        RoomSender.getInstance().sendShortByteInt((short) this.value, (byte) this.kind, 2);
        ListMenu.detailOpen = false;
    }
}
