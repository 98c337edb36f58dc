package game.nothing;

public final class LoadAction implements Action {
    private Inventory owner;

    LoadAction(Inventory owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Defers owner.load() until the action fires.
        this.owner.load();
    }
}
