package game.nothing;

import game.nothing.main.Game;

public final class ExitListener implements Action
{
    ExitListener() {
    }
    
    /**
     * Closes the menu, then sends the roomId value from RoomScreen.
     */
    public final void execute() {
        Game.closeMenu();
        NetSender.getInstance().sendByteCommand(RoomScreen.roomId);
    }
}
