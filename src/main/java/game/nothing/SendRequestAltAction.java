package game.nothing;

public final class SendRequestAltAction implements Action {
    private final ItemRequest request;

    SendRequestAltAction(ItemRequest request) {
        this.request = request;
    }

    public final void execute() {
        // Same call as SendRequestAction2, but with 1 as the last argument.
        RoomSender.getInstance().sendItemAction(this.request, 1);
    }
}
