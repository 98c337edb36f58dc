package game.nothing;

import game.nothing.main.GameMidlet;

public final class SetPoseAction implements Action {

    private final int index;

    SetPoseAction(int i) {
        index = i;
    }

    public final void execute() {
        // When the player's screenMode is 2, nothing happens. Otherwise the sizeTable entry at
        // index is set as the mode.
        if (GameMidlet.player.mode != 2) {
            CityScreen.setMode(CityScreen.sizeTable[index]);
        }
    }
}
