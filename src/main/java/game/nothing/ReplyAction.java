package game.nothing;

/**
 * Select on a list other than the friend list: answers the list's request with the chosen entry.
 */
public final class ReplyAction implements Action {
    private final FriendList owner;
    private final int id;
    private final byte mode;

    ReplyAction(FriendList owner, int id, byte mode) {
        this.owner = owner;
        this.id = id;
        this.mode = mode;
    }

    public final void execute() {
        if (FriendList.entries != null && owner.selectedIndex >= 0 && owner.selectedIndex < FriendList.entries.size()) {
            Controller.getInstance().sendAction(id, mode, ((PlayerData) FriendList.entries.elementAt(owner.selectedIndex)).id, (byte) 0);
        }
    }
}
