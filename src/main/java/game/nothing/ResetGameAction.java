package game.nothing;

import game.nothing.main.GameMidlet;

public final class ResetGameAction implements Action {
   ResetGameAction() {
   }

   /**
    * The listener is detached before disconnecting, so the client closes with no active listener
    * set.
    */
   public final void execute() {
      GameMidlet.state = 8;
      NetworkListener.getInstance().activeListener = null;
      NetworkClient.getInstance().disconnect();
      GameFlow.getInstance().restart();
      game.nothing.main.Game.session.active = false;
      RecordManager.store.close();
      FarmCache.resetPending();
   }
}
