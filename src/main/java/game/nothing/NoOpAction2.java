/*
 * Action whose execute does nothing.
 */
package game.nothing;

public final class NoOpAction2 implements Action
{
	public final void execute() {}

	NoOpAction2() {}
}
