/*
 * Submit action of the login form: it stores the account and password on MainMenuScreen, closes
 * the popup, then either opens the city picker or connects at once through advance.
 */
package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

public final class LoginAction implements Action {
    private final CardSlot[] slots;

    LoginAction(CardSlot[] slots) {
        this.slots = slots;
    }

    public final void execute() {
        MainMenuScreen.account = slots[0].getText();
        MainMenuScreen.password = slots[1].getText();
        Game.activeScreen = null;
        // With a city list set, the player picks the city (CitySelectScreen) and choosing one connects.
        int slot = OptionsScreen.getInstance().optionValues[4];
        // An empty city list for the chosen option connects straight to the default address.
        if (GameMidlet.levelNames[slot].length > 0) {
            CitySelectScreen.getInstance().parseMenuData();
            // With no names for this option, the picker is prepared but not shown.
            if (GameMidlet.itemNames[slot] != null) {
                CitySelectScreen.getInstance().enter();
            }
            return;
        }
        MainMenuScreen.getInstance().advance();
    }
}
