/*
 * Leaves play for the main menu: sets midlet state 8, drops the network handler, disconnects,
 * restarts the menu, deactivates the player, stops music and resets FarmCache.
 */
package game.nothing;

import game.nothing.main.GameMidlet;

public final class ResetGameAction implements Action {
   ResetGameAction() {
   }

   public final void execute() {
      GameMidlet.state = 8;
      NetworkListener.getInstance().handler = null;
      NetworkClient.getInstance().disconnect();
      MainMenuScreen.getInstance().restart();
      GameMidlet.player.active = false;
      MusicPlayer.instance.stopPlayer();
      FarmCache.resetPending();
   }
}
