package game.nothing;

public final class PlantTreeAction implements Action {
    private FarmScreen farm;
    private final int typeIndex;

    PlantTreeAction(FarmScreen farm, int typeIndex) {
        this.farm = farm;
        this.typeIndex = typeIndex;
    }

    /**
     * Passes typeIndex to FarmScreen.plantTree with the stored farm.
     */
    public final void execute() {
        FarmScreen.plantTree(farm, typeIndex);
    }
}
