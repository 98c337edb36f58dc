package game.nothing;

import game.nothing.main.Game;

/**
 * The card form's OK: both fields must be filled, then the card goes to the server with the
 * entry's code.
 */
public final class ValidateAndSubmitAction implements Action {
    private final String code;
    private final CardSlot[] fields;

    ValidateAndSubmitAction(ItemListScreen screen, String code, CardSlot[] fields) {
        this.code = code;
        this.fields = fields;
    }

    public final void execute() {
        for (int i = 0; i < fields.length; ++i) {
            if (fields[i].getText().trim().equals("")) {
                Game.showMessage(Strings.cardInputErrors[i]);
                return;
            }
        }
        Game.closeDialog();
        Game.showWaiting();
        Controller.getInstance().submitCard(code, fields[0].getText(), fields[1].getText());
    }
}
