/*
 * Action that requests a server screen for the area selected on BoardScreen and shows a waiting
 * message with that area's name. Index 0 requests screen 11, indices 1 to 6 request screen 9 and
 * index 7 requests screen 10. Any other index requests nothing but still shows the message.
 */
package game.nothing;

import game.nothing.main.Game;

public final class LevelHintAction implements Action {

    LevelHintAction() {
    }

    public final void execute() {
        String message = Strings.joining;
        switch (BoardScreen.getInstance().selectedIndex) {
            case 0:
                Controller.getInstance().requestScreen(11);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Controller.getInstance().requestScreen(9);
                break;
            case 7:
                Controller.getInstance().requestScreen(10);
                break;
            default:
                break;
        }
        Game.showWaiting(new StringBuffer(String.valueOf(message)).append(Strings.areaNames[BoardScreen.getInstance().selectedIndex]).append("...").toString());
    }
}
