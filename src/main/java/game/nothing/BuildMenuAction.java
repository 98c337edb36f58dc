/*
 * Builds the main in-city menu, but only while the player's actionState is 0 or -5. If the
 * selected target is a PlayerData whose id is above 2000000000, it calls Controller.interact with
 * that id and builds no menu. Otherwise it gathers fixed region entries, the messages entry, route
 * entries and path entries into a Vector. Game.layoutMode decides which entries are added. The
 * result goes to ItemMenu unless ListMenu is the current screen.
 */
package game.nothing;

import java.util.Vector;

import game.nothing.main.GameMidlet;
import game.nothing.main.Game;

public final class BuildMenuAction implements Action {
    BuildMenuAction() {
    }

    public final void execute() {
        ItemMenu.getInstance();
        if (GameMidlet.player.actionState == 0 || GameMidlet.player.actionState == -5) {
            // An id above 2000000000 takes the interaction path and returns, so no menu is built
            // for such targets.
            if (CityScreen.selectedTarget != null && ((PlayerData) CityScreen.selectedTarget).id > 2000000000) {
                Controller.getInstance().interact(((PlayerData) CityScreen.selectedTarget).id);
                return;
            }
            Vector vector = new Vector();
            MenuItem characterEntry = ItemMenu.createRegionItem(Strings.actionLabel, 1, 1);
            MenuItem bagEntry = ItemMenu.createRegionItem(Strings.feelings, 2, 0);
            MenuItem shopEntry = ItemMenu.createRegionItem(Strings.buy, 3, 20);
            MenuItem questEntry = ItemMenu.createRegionItem(Strings.myself, 4, 17);
            MenuItem optionsEntry = ItemMenu.createRegionItem(Strings.friend, 5, 18);
            MenuItem friendsEntry = ItemMenu.createRegionItem(Strings.informations, 6, 14);
            // The order of addElement calls is the order the entries end up in the Vector, so
            // reordering these lines reorders the menu.
            vector.addElement(questEntry);
            vector.addElement(friendsEntry);
            if (Game.layoutMode == 0) {
                vector.addElement(shopEntry);
            }
            vector.addElement(bagEntry);
            if (Game.layoutMode == 0) {
                vector.addElement(CityScreen.getInstance().actionItem);
            }
            vector.addElement(characterEntry);
            vector.addElement(optionsEntry);
            vector.addElement(ItemMenu.createRegionItem(Strings.areaNames[7], 14, 19));
            vector.addElement(ItemMenu.createMenuItem(Strings.messages, new MessagesAction(), 2));
            // Route entries are added only when layoutMode is above 0. Each PageAction gets its
            // position in routeEntries, so route i opens page i.
            if (Game.layoutMode > 0 && CityScreen.routeEntries != null && CityScreen.routeEntries.size() > 0) {
                for (int i = 0; i < CityScreen.routeEntries.size(); ++i) {
                    int index = i;
                    ScrollText entry = (ScrollText) CityScreen.routeEntries.elementAt(i);
                    vector.addElement(new ItemIconButton(entry.label, new PageAction(index), entry));
                }
            }
            if (CityScreen.pathList.size() > 0) {
                for (int i = 0; i < CityScreen.pathList.size(); ++i) {
                    ScrollText entry = (ScrollText) CityScreen.pathList.elementAt(i);
                    // Only pathList entries of kind 0 get a ReconnectAction button; all other
                    // kinds are skipped.
                    if (entry.kind != 0) continue;
                    vector.addElement(new ItemIconButton(entry.label, new ReconnectAction(entry), entry));
                }
            }
            // While ListMenu is the current screen, the Vector built above is thrown away and
            // ItemMenu keeps its old items.
            if (Game.currentScreen != ListMenu.getInstance()) {
                ItemMenu.getInstance().setItems(vector);
            }
        }
    }
}
