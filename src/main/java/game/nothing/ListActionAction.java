package game.nothing;

import java.util.Vector;

/**
 * The inventory tab's left key: acts on the cell under the cursor, as a press on it does.
 */
public final class ListActionAction implements Action {
    ListActionAction(CityScreen owner, Vector items, int side, int index) {
    }

    public final void execute() {
        ListMenu menu = ListMenu.getInstance();
        Vector cells = menu.tabs[ListMenu.currentTab];
        if (cells != null && ListMenu.cursor < cells.size()) {
            ((MenuItem) cells.elementAt(ListMenu.cursor)).action.execute();
        }
    }
}
