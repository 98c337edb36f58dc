package game.nothing;

public final class ChooseFarmObjectAction implements Action {
    private FarmScreen farm;
    private final Selectable target;

    ChooseFarmObjectAction(FarmScreen farm, Selectable target) {
        this.farm = farm;
        this.target = target;
    }

    /**
     * Delegates to the static FarmScreen.choose with the stored farm and target.
     */
    public final void execute() {
        FarmScreen.choose(farm, target);
    }
}
