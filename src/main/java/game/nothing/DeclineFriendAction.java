package game.nothing;

/**
 * Declines a friend request and closes its tab.
 */
public final class DeclineFriendAction implements Action {
    private final MapUnit unit;

    DeclineFriendAction(MapUnit unit) {
        this.unit = unit;
    }

    public final void execute() {
        ServerWriter.getInstance().sendRemove(((PlayerData) unit).id);
        InviteManager.getInstance().closeTab();
    }
}
