package game.nothing;

public final class RefreshAction3 implements Action {
    private CityScreen owner;

    RefreshAction3(CityScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Defers owner.refresh() until the action fires.
        this.owner.enterMap();
    }
}
