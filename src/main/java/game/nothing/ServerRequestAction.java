/*
 * Action that stores a category, a slot and a count, and on execute passes all three to
 * ServerWriter.sendTriple in that order.
 */
package game.nothing;

public final class ServerRequestAction implements Action {
   private final int category;
   private final int slot;
   private final int count;

   ServerRequestAction(int category, int slot, int count) {
      this.category = category;
      this.slot = slot;
      this.count = count;
   }

   public final void execute() {
      ServerWriter.getInstance().sendTriple(this.category, this.slot, this.count);
   }
}
