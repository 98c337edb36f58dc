/*
 * Action whose execute does nothing, for choices that need no effect.
 */
package game.nothing;

public final class NoopAction implements Action {
	NoopAction() {}

	@Override
	public final void execute() {}
}
