package nothing;

public final class RefreshAction implements Action {
    private Inventory owner;

    RefreshAction(Inventory owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Defers owner.refresh() until the action fires.
        this.owner.refresh();
    }
}
