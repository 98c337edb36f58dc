package game.nothing;

public final class EnterMapAction implements Action {
    private CityScreen owner;

    EnterMapAction(CityScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Defers owner.enterMap() until the action fires.
        this.owner.enterMap();
    }
}
