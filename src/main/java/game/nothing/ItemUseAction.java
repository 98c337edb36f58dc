/*
 * Handles a chosen item. Kind 99 asks to confirm use through UseItemAction; a flag of -1 starts
 * the item in ClothesShopScreen; any other flag asks to confirm a SlotAction.
 */
package game.nothing;

import game.nothing.main.Game;

public final class ItemUseAction implements Action {
	private final Sprite target;
	private final short[] ids;
	private final String[] names;
	private final int index, kind, flag;

	ItemUseAction(Sprite target, short[] ids, int index, int kind, int flag, String[] names) {
		super();
		this.target = target;
		this.ids = ids;
		this.index = index;
		this.kind = kind;
		this.flag = flag;
		this.names = names;
	}

	@Override
	public final void execute() {
		Sprite key = target;
		// A target whose kind is -1 is replaced by the Badges item for the id at index.
		if (target.kind == -1) key = Badges.getItem(ids[index]);

		final short spriteKind = key.kind;
		if (kind == 99) {
			Game.showConfirm(Strings.confirmDial, new UseItemAction(spriteKind));

			return;
		}
		if (flag == -1) {
			ClothesShopScreen.startItem(key);	}
		else { Game.showConfirm(names[index], new SlotAction(flag, kind, index)); }
	}
}
