package game.nothing;

import game.nothing.main.Game;

public final class LoginAction implements Action {
    private final CardSlot[] slots;

    LoginAction(CardSlot[] slots) {
        this.slots = slots;
    }

    public final void execute() {
        MainMenuScreen.account = slots[0].getText();
        MainMenuScreen.password = slots[1].getText();
        Game.activeScreen = null;
        MainMenuScreen.getInstance().advance();
    }
}
