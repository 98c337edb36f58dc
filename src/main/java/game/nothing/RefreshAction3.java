package game.nothing;

public final class RefreshAction3 implements Action {
    private Inventory owner;

    RefreshAction3(Inventory owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Defers owner.refresh() until the action fires.
        this.owner.refresh();
    }
}
