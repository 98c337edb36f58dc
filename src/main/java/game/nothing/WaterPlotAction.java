package game.nothing;

public final class WaterPlotAction implements Action {
    private final byte value;

    WaterPlotAction(byte b) {
        value = b;
    }

    /**
     * Room.roomId is read when execute runs, not when the action is built.
     */
    public final void execute() {
        RoomSender.getInstance().sendIntByte73(FarmScreen.farmId, value);
    }
}
