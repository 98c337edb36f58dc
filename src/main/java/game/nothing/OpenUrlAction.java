package game.nothing;

import game.nothing.main.GameMidlet;

public final class OpenUrlAction implements Action {
   private final String url;
   private final String param;

   OpenUrlAction(String url, String param) {
      this.url = url;
      this.param = param;
   }

   public final void execute() {
      // A null param is passed as the text "null" through StringBuffer.append.
      GameMidlet.sendSms(this.url, (new StringBuffer()).append(this.param).toString());
   }
}
