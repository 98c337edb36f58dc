/*
 * Executing sends a server update carrying the city screen's selected player id, the source
 * sprite's kind and 2.
 */
package game.nothing;

public final class BuyGiftPremiumAction implements Action {
   private final FrameSprite source;

   BuyGiftPremiumAction(FrameSprite source) {
      this.source = source;
   }

   public final void execute() {
      ServerWriter.getInstance().sendUpdate(((PlayerData) CityScreen.selectedTarget).id, ((Sprite) this.source).kind, 2);
   }
}
