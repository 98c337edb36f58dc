package game.nothing;

import game.nothing.main.GameMidlet;

public final class SendSmsAction implements Action {
   private final String address;
   private final String text;

   SendSmsAction(String address, String text) {
      this.address = address;
      this.text = text;
   }

   public final void execute() {
      // A null text is passed as the text "null" through StringBuffer.append.
      GameMidlet.sendSms(this.address, (new StringBuffer()).append(this.text).toString());
   }
}
