package game.nothing;

/**
 * Action that refreshes World when executed.
 */
public final class RefreshMapAction implements Action
{
	public final void execute()
	{
		World.refresh();
	}

	RefreshMapAction() {}
}
