/*
 * Asks for confirmation with the option's name; confirming runs a SlotAction with count, level and
 * option as amount, slot and position.
 */
package game.nothing;

import game.nothing.main.Game;

public final class OpenMenuAction implements Action {
	private final int option, count, level;
	private final String[] names;

	OpenMenuAction(String[] names, int option, int count, int level) {
		this.names = names;
		this.option = option;
		this.count = count;
		this.level = level;	}

	@Override
	public final void execute() {
		Game.showConfirm(names[option], new SlotAction(count, level, option));	}
}
