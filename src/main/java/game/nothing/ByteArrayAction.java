package game.nothing;

public final class ByteArrayAction implements Action {
    private final int index;
    private final byte[] orders;

    ByteArrayAction(final int index, final byte[] orders) {
        this.index = index;
        this.orders = orders;
    }

    public final void execute() {
        if (this.index == 0) {
            CityScreen.sendMoveOrder(4);
            return;
        }
        CityScreen.sendMoveOrder(this.orders[this.index]);
    }
}
