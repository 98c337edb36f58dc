package game.nothing;

public final class GoBackAction implements Action {
    private CityScreen owner;

    GoBackAction(CityScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Defers owner.goBack() until the action fires.
        this.owner.goBack();
    }
}
