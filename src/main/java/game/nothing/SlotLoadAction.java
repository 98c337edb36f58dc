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
        if ((record = RecordManager.store.findRecord(new StringBuffer().append(this.slot).toString())) == -1) {
            Controller.getInstance().createSlot(this.slot);
        } else {
            RecordManager.store.saveRecord((byte[]) RecordManager.getRecords(this.manager).elementAt(record));
        }
        this.manager.loaded = 1;
    }
}
