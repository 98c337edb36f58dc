/*
 * Wraps a map editor reset as an Action: it resets the owner, sets its placing index and selected
 * index to -1, and ends the frame.
 */
package game.nothing;

import game.nothing.main.Game;

public final class CancelFurnitureAction implements Action
{
	private MapEditorScreen owner;

	CancelFurnitureAction(MapEditorScreen owner)
	{
		this.owner = owner;
	}

	public final void execute()
	{
		MapEditorScreen.resetEditor(this.owner);
		MapEditorScreen.setPlacingIndex(this.owner, -1);
		this.owner.selectedIndex = -1;
		Game.endFrame();
	}
}
