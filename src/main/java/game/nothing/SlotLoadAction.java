package game.nothing;

public final class SlotLoadAction implements Action {
    private RecordManager manager;
    private final byte slot;

    SlotLoadAction(final RecordManager manager, final byte slot) {
        this.manager = manager;
        this.slot = slot;
    }

    public final void execute() {
        final int record;
        if ((record = RecordManager.instance.indexOfKey(new StringBuffer().append(this.slot).toString())) == -1) {
            Controller.getInstance().createSlot(this.slot);
        } else {
            RecordManager.instance.loadMidi((byte[]) RecordManager.getBuffers(this.manager).elementAt(record));
        }
        this.manager.state = 1;
    }
}
