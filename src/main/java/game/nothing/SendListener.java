/*
 * Handles the commands of a text-entry screen. OK with non-empty text sends the text through
 * Controller as command 2, and any command then returns the display to the game canvas in
 * full-screen mode. Empty text on OK returns early and leaves the entry screen shown.
 */
package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public final class SendListener implements CommandListener {
   private final Command okCommand;
   private final TextField input;

   SendListener(Command okCommand, TextField input) {
      this.okCommand = okCommand;
      this.input = input;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.okCommand) {

         if(this.input.getString().equals("")) {
            return;
         }

         Controller.getInstance().sendCommand((byte)2, this.input.getString());
      }

      ((Canvas)Game.canvas).setFullScreenMode(true);
      Display.getDisplay(GameMidlet.instance).setCurrent(Game.canvas);
   }
}
