package game.nothing;

public final class ShowTextAction implements Action {
    private final ListEntry entry;

    ShowTextAction(ListEntry e) {
        entry = e;
    }

    public final void execute() {
        // GameScreen.selected must be an Actor and entry a TextEntry, or the casts throw.
        MessageSender.getInstance().sendText(((Actor) GameScreen.selected).id, ((TextEntry) entry).textId, 1);
    }
}
