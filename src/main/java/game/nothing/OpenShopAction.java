package game.nothing;

import game.nothing.main.Game;

import java.util.Vector;

public final class OpenShopAction implements Action {

   OpenShopAction() {
   }

   public final void execute() {
      Vector items = new Vector();
      items.addElement(new MenuItem(Strings.firstShopOption, 14));
      items.addElement(new MenuItem(Strings.secondShopOption, 15));
      // Two shop options with command ids 14 and 15, with the first one selected.
      Game.popupMenu.show(items, 0);
   }
}
