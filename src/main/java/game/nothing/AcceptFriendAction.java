package game.nothing;

/**
 * Accepts a friend request: the requester is added as a friend and the request tab closes.
 */
public final class AcceptFriendAction implements Action {
    private final MapUnit unit;

    AcceptFriendAction(MapUnit unit) {
        this.unit = unit;
    }

    public final void execute() {
        ServerWriter.getInstance().sendId(((PlayerData) unit).id);
        FriendList.clearCache();
        InviteManager.getInstance().closeTab();
    }
}
