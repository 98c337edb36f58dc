/*
 * Action that sends its stored amount, slot and position to the server through
 * ServerWriter.sendRecord.
 */
package game.nothing;

public final class SlotAction implements  Action{
	private final int value;
	private final int slot;
	private final int position;

	SlotAction(int amount, int slot, int position) {
		super();
		this.value = amount;
		this.slot = slot;
		this.position = position;	}

	@Override
	public final void execute() {
		ServerWriter.getInstance().sendRecord(value, slot, position);	}
}
