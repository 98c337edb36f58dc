package game.nothing;

/**
 * Declines a friend request and closes its tab.
 */
public final class RefreshMenuAction implements Action {
    private final MapUnit unit;

    RefreshMenuAction(MapUnit unit) {
        this.unit = unit;
    }

    public final void execute() {
        ServerWriter.getInstance().sendRemove(((PlayerData) unit).id);
        InviteManager.getInstance().closeTab();
    }
}
