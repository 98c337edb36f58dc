/*
 * Runs the stored ItemRequest through RoomSender.sendItemAction with the fixed second argument 2.
 */
package game.nothing;

public final class SendRequestAction2 implements Action {
    private final ItemRequest request;

    SendRequestAction2(ItemRequest request) {
        this.request = request;
    }

    public final void execute() {
        RoomSender.getInstance().sendItemAction(this.request, 2);
    }
}
