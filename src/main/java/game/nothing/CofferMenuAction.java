/*
 * Fills the shared list panel with two entries, an upgrade store and a donation, carrying command
 * ids 14 and 15.
 */
package game.nothing;

import game.nothing.main.Game;

import java.util.Vector;

public final class CofferMenuAction implements Action {

   CofferMenuAction() {
   }

   public final void execute() {
      Vector items = new Vector();
      items.addElement(new MenuItem(Strings.upgradeStore, 14));
      items.addElement(new MenuItem(Strings.donation, 15));
      Game.listPanel.setItemsAligned(items, 0);
   }
}
