package game.nothing;

public final class WaterPlotAction implements Action {
    private final byte plotId;

    WaterPlotAction(byte plotId) {
        this.plotId = plotId;
    }

    /**
     * FarmScreen.farmId is read when execute runs, not when the action is built.
     */
    public final void execute() {
        RoomSender.getInstance().sendIntByte73(FarmScreen.farmId, plotId);
    }
}
