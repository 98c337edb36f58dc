/*
 * Leaves the current room when run. It clears the input state and the room screen, sends a
 * header-15 message and then a byte command carrying RoomScreen.roomId, re-centres the layout and
 * closes the menu. An IOException from the header is ignored, so finish and the room-id command
 * are still sent.
 */
package game.nothing;

import game.nothing.main.Game;

import java.io.IOException;

public final class LeaveRoomAction implements Action {

    private RoomScreen room;

    LeaveRoomAction(RoomScreen e) {
        room = e;
    }

    public final void execute() {
        Game.inputState = 0;
        room.resetScreen();
        NetSender sender = NetSender.getInstance();
        try {
            sender.writeHeader((byte) 15);
        } catch (IOException ioexception) {
        }
        sender.finish();
        NetSender.getInstance().sendByteCommand(RoomScreen.roomId);
        if (RoomScreen.maxPlayers == 2) {
            room.showMessage("");
        }
        RoomScreen.centerLayout();
        Game.closeMenu();
    }
}
