package game.nothing;

import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

// Stand-in for the join chime of the table screens: the device's notification sound.
public final class Sound {
    public void play() {
        AlertType.INFO.playSound(Display.getDisplay(GameMidlet.instance));
    }
}
