package game.nothing;

/**
 * Action that refreshes Board2 when executed.
 */
public final class RefreshMapAction implements Action
{
	public final void execute()
	{
		Board2.refresh();
	}

	RefreshMapAction() {}
}
