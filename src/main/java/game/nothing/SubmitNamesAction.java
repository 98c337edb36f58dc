/*
 * Action that checks the name slots with CityScreen.validateNames. If they pass, it submits the
 * text of the first two slots and closes the form.
 */
package game.nothing;

import game.nothing.main.Game;

public final class SubmitNamesAction implements Action {

    private final CardSlot[] slots;

    SubmitNamesAction(CardSlot[] slots) {
        this.slots = slots;
    }

    public final void execute() {
        if (CityScreen.validateNames(slots)) {
            Controller.getInstance().submitNames(slots[0].getText(), slots[1].getText());
            Game.closeDialog();
            FormPopup.clears();
            Game.activeScreen = null;
        }
    }
}
