package game.nothing;

public final class LoadAction implements Action {
    private CityScreen owner;

    LoadAction(CityScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Defers owner.load() until the action fires.
        this.owner.goBack();
    }
}
