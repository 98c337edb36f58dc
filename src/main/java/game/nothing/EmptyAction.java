/*
 * An Action whose execute does nothing, usable wherever an action is required.
 */
package game.nothing;

public final class EmptyAction implements Action {
   EmptyAction() {
   }

   public final void execute() {
   }
}
