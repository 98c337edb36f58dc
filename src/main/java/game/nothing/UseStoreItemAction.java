package game.nothing;

public final class UseStoreItemAction implements Action {
   private FarmScreen handler;
   private final ItemData item;

   UseStoreItemAction(FarmScreen handler, ItemData item) {
      this.handler = handler;
      this.item = item;
   }

   public final void execute() {
      // Only a positive price allows use; zero or less shows cannotAffordText with the item label.
      if (this.item.price > 0) {
         this.handler.useItem(this.item);
      } else {
         game.nothing.main.Game.showMessage(Strings.cannotAffordText + this.item.label);
      }

   }
}
