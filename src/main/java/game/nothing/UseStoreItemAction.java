/*
 * Executing uses the item through the farm screen when its price is positive; a zero or negative
 * price shows Strings.cannotAffordText followed by the item label.
 */
package game.nothing;

public final class UseStoreItemAction implements Action {
   private FarmScreen farm;
   private final ItemData item;

   UseStoreItemAction(FarmScreen farm, ItemData item) {
      this.farm = farm;
      this.item = item;
   }

   public final void execute() {
      if (this.item.price > 0) {
         this.farm.useItem(this.item);
      } else {
         game.nothing.main.Game.showMessage(Strings.cannotAffordText + this.item.label);
      }

   }
}
