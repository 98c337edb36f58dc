package game.nothing;

public final class PlantTreeAction implements Action {
    private FarmScreen room;
    private final int roomId;

    PlantTreeAction(FarmScreen r, int roomIndex) {
        room = r;
        roomId = roomIndex;
    }

    /**
     * Passes roomId, received as roomIndex, to FarmScreen.plantTree with the stored room.
     */
    public final void execute() {
        FarmScreen.plantTree(room, roomId);
    }
}
