package game.nothing;

public final class OpenEntryAction implements Action {
    private final int id;
    private final byte kind;
    private final int slot;

    OpenEntryAction(int id, byte kind, int slot) {
        this.id = id;
        this.kind = kind;
        this.slot = slot;
    }

    public final void execute() {
        // The key has the form id-kind-slot, for example 12-3-0. The connect request is sent only
        // when loadFromCache returns false.
        if (!FriendList.getInstance().loadFromCache(new StringBuffer(String.valueOf(id)).append("-").append(kind).append("-").append(slot).toString())) {
            ServerWriter.getInstance().sendTriple(id, kind, slot);
        }
    }
}
