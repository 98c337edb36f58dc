package game.nothing;

public final class ClearFlagAction implements Action {
    private RecordManager manager;

    ClearFlagAction(final RecordManager manager) {
        this.manager = manager;
    }

    public final void execute() {
        this.manager.state = 0;
    }
}
