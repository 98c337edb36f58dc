package game.nothing;

public final class SetRoomAction implements Action {
    private Room room;
    private final int roomId;

    SetRoomAction(Room r, int roomIndex) {
        room = r;
        roomId = roomIndex;
    }

    /**
     * Passes roomId, received as roomIndex, to Room.selectSlot with the stored room.
     */
    public final void execute() {
        Room.selectSlot(room, roomId);
    }
}
