/*
 * An Action that asks the Controller singleton for the screen at its stored page index each time
 * it runs.
 */
package game.nothing;

public final class PageAction implements Action
{
	private final int pageIndex;

	PageAction(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public final void execute()
	{
		Controller.getInstance().requestScreen(this.pageIndex);
	}
}
