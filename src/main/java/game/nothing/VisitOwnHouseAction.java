package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

public final class VisitOwnHouseAction implements Action {

   VisitOwnHouseAction() {
   }

   public final void execute() {
      // Sends the player's current target, then closes the menu.
      ServerRequest.getInstance().sendTarget(((PlayerData)GameMidlet.player).id);
      Game.closeMenu();
   }
}
