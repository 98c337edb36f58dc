package game.nothing;

import game.nothing.main.Game;

/**
 * Done of the house's donation form: sends the three fields (Controller.sendCommand kind 15, joined by '\n').
 */
public final class DonateAction implements Action {
    private final CardSlot[] fields;

    DonateAction(CardSlot[] fields) {
        this.fields = fields;
    }

    public final void execute() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < fields.length; ++i) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(fields[i].getText());
        }
        Game.activeScreen = null;
        Controller.getInstance().sendCommand((byte) 15, text.toString());
        Game.showWaiting();
    }
}
