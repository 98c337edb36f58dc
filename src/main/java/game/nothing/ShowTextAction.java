package game.nothing;

public final class ShowTextAction implements Action {
    private final ListEntry entry;

    ShowTextAction(ListEntry e) {
        entry = e;
    }

    public final void execute() {
        // CityScreen.selectedTarget must be an Actor and entry a TextEntry, or the casts throw.
        MessageSender.getInstance().sendText(((PlayerData) CityScreen.selectedTarget).id, ((TextEntry) entry).textId, 1);
    }
}
