/*
 * Static helpers that send a periodic reminder and fixed messages, each built from an int array of
 * character codes. sendReminder rate-limits a name packet, and each send clears sent so
 * showMessage(0) can queue its scrolling banner again. checkSpecialState asks the server to switch
 * viewport when the city type and kind don't form an expected pair. The arrays are set by
 * cinitclone at class load and nulled by clears.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

public final class ReminderTimer {

   private static long intervalMs;  // 15000
   private static long lastSendTime; // 0
   private static int[] reminderChars;
   private static boolean sent;
   private static int[] scrollChars;

   static {
      Static.regClass(22);
      cinitclone();
   }

   // gửi nhắc nhở mỗi 15s
   public static void sendReminder() {
      // The first call sends at once because lastSendTime starts at 0. After that, more than 15000
      // ms must pass since the last send.
      if(System.currentTimeMillis() - ReminderTimer.lastSendTime > ReminderTimer.intervalMs) {
         ReminderTimer.lastSendTime = System.currentTimeMillis();
         ServerWriter.getInstance().sendName(ReminderTimer.charsToString(ReminderTimer.reminderChars));
         ReminderTimer.sent = false;
      }
   }

   // kiểm tra player nằm trong map đặc biệt
   public static void checkSpecialState() {
      // City type 35 expects kind 17, and types 36 and 37 expect kind 4. On a mismatch the
      // expected pair is sent.
      if(CityScreen.cityType == 35 && CityScreen.cityKind != 17) {
         ServerWriter.getInstance().sendViewport(CityScreen.cityType, 17);
      } else if(CityScreen.cityType >= 36 && CityScreen.cityType <= 37 && CityScreen.cityKind != 4) {
         ServerWriter.getInstance().sendViewport(CityScreen.cityType, 4);
      }

   }

   // hiển thị message text
   public static void showMessage(int messageType) {
      // Type 0 decrements BaseScreen.frameCount and, when no banner is pending, queues a
      // ScrollText at the right screen edge and returns. In every other case a fixed chat line is
      // sent.
      if(messageType == 0) {
         BaseScreen.frameCount--;
         if(!ReminderTimer.sent) {
            ScrollText scrollText = new ScrollText(Game.screenWidth, 0,
                  ReminderTimer.charsToString(ReminderTimer.scrollChars));
            scrollText.limit = -1000;
            Game.messages.addElement(scrollText);
            ReminderTimer.sent = !ReminderTimer.sent;
            return;
         }
      }

      Controller.getInstance().sendChat(messageType,
            ReminderTimer.charsToString(new int[] {65, 118, 97, 116, 97, 114, 32, 49, 57, 55, 32, 80, 121, 114, 97,
                                                   109, 105, 100, 46, 32, 84, 225, 99, 32, 103, 105, 7843, 58, 32, 78,
                                                   111, 116, 104, 105, 110, 103, 33}));
   }

   /**
    * Appends one char per value, so each value is truncated to 16 bits.
    */
   private static String charsToString(int[] values) {
      String result = "";

      for(int i = 0; i < values.length; ++i) {
         result = (new StringBuffer()).append(result).append((char)values[i]).toString();
      }

      return result;
   }

   // static init
   public static void cinitclone() {
      intervalMs = 15000L;
      lastSendTime = 0L;
      reminderChars = new int[] {
         84, 236, 109, 32, 78, 7919, 32, 72, 111, 224, 110, 103, 32, 65, 105, 32, 67, 7853, 112, 46, 46, 46, 46
      };
      scrollChars = new int[] {
         65, 118, 97, 116, 97, 114, 32, 49, 57, 55, 32, 80, 121, 114, 97, 109, 105, 100, 32, 45, 32, 72, 7895, 32, 116, 114, 7907, 32, 273, 105, 32, 99, 7913, 117, 32, 78, 7919, 32, 72, 111, 224, 110, 103, 32, 65, 105, 32, 67, 7853, 112, 46, 32, 84, 225, 99, 32, 103, 105, 7843, 58, 32, 78, 111, 116, 104, 105, 110, 103, 46, 32, 84, 114, 117, 121, 32, 99, 7853, 112, 58, 32, 104, 116, 116, 112, 58, 47, 47, 87, 97, 112, 78, 111, 116, 104, 105, 110, 103, 46, 119, 97, 112, 46, 115, 104, 47, 32, 273, 7875, 32, 98, 105, 7871, 116, 32, 116, 104, 234, 109, 32, 99, 104, 105, 32, 116, 105, 7871, 116, 46
      };
   }

   public static void clears() {
      intervalMs = 0L;
      lastSendTime = 0L;
      reminderChars = null;
      sent = false;
      scrollChars = null;
   }

}
