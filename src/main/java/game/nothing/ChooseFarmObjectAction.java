package game.nothing;

public final class ChooseFarmObjectAction implements Action {
    private FarmScreen room;
    private final Selectable drawable;

    ChooseFarmObjectAction(FarmScreen r, Selectable k) {
        room = r;
        drawable = k;
    }

    /**
     * Delegates to the static Room.choose with the stored room and selectable.
     */
    public final void execute() {
        FarmScreen.choose(room, drawable);
    }
}
