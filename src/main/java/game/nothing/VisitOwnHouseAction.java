package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

public final class VisitOwnHouseAction implements Action {

   VisitOwnHouseAction() {
   }

   public final void execute() {
      // Visits the player's own house (their own id as the target), then closes the menu.
      ServerRequest.getInstance().sendTarget(GameMidlet.player.id);
      Game.closeMenu();
   }
}
