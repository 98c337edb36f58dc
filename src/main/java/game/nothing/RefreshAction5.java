package game.nothing;

/**
 * Action that refreshes Board2 when executed.
 */
public final class RefreshAction5 implements Action
{
	public final void execute()
	{
		World.refresh();
	}

	RefreshAction5() {}
}
