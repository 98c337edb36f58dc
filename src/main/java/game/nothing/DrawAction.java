package game.nothing;

public final class DrawAction implements Action {
    private Room room;
    private final Selectable drawable;

    DrawAction(Room r, Selectable k) {
        room = r;
        drawable = k;
    }

    /**
     * Delegates to the static Room.choose with the stored room and selectable.
     */
    public final void execute() {
        Room.choose(room, drawable);
    }
}
