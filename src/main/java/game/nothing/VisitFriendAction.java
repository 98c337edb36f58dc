package game.nothing;

/**
 * The friend picker's action key: visits the house of the chosen friend.
 */
public final class VisitFriendAction implements Action {

    VisitFriendAction() {
    }

    public final void execute() {
        FriendList list = FriendList.getInstance();
        if (FriendList.entries != null && list.selectedIndex >= 0 && list.selectedIndex < FriendList.entries.size()) {
            ServerRequest.getInstance().sendTarget(((PlayerData) FriendList.entries.elementAt(list.selectedIndex)).id);
        }
    }
}
