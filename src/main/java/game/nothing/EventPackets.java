package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Server messages outside the rooms: sounds, text pages, the key-sequence mini-game and the
 * fatal notice. Called from NetworkListener.onPacket; returns false for other types.
 */
public final class EventPackets {

    public static boolean handle(Packet packet) throws Exception {
        DataInputStream in = packet.input;
        switch (packet.type) {
            case 28: // play sound: UTF caption, byte id
                MusicPlayer.instance.handleEvent(in.readUTF(), in.readByte());
                return true;
            case 29: { // sound data: byte id, int n, n bytes of MIDI
                byte id = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                MusicPlayer.instance.addSound(data, id);
                return true;
            }
            case 80: { // page: byte btnState, UTF title, UTF text, byte n, n x (UTF key, u16 n, n bytes PNG)
                byte btnState = in.readByte();
                String title = in.readUTF();
                String text = in.readUTF();
                Hashtable images = new Hashtable();
                for (int i = in.readByte(); i > 0; --i) {
                    String key = in.readUTF();
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    images.put(key, MathUtil.createImage(data));
                }
                TextPopup.instance = null;
                TextPopup.getInstance().show(images, title, text, btnState);
                Game.hideWaitDialog();
                Game.activeScreen = TextPopup.instance;
                return true;
            }
            case 82: { // mini-game round: int unit id, short ms per key, byte n, n arrow codes 1..4
                int unitId = in.readInt();
                short delay = in.readShort();
                byte[] sequence = new byte[in.readByte()];
                in.readFully(sequence);
                startRound(unitId, delay, sequence);
                return true;
            }
            case 83: { // mini-game result: int unit id, byte 1 right / 0 wrong / -1 gone, UTF text
                int unitId = in.readInt();
                byte result = in.readByte();
                String text = in.readUTF();
                Firecracker marker = FirecrackerScreen.findFirecracker(unitId);
                if (result < 0) {
                    if (marker != null) {
                        CityScreen.activeEffects.removeElement(marker);
                    }
                    return true;
                }
                if (marker != null) {
                    marker.setState(result == 1 ? 2 : 3);
                }
                if (unitId == GameMidlet.player.id) {
                    FirecrackerScreen screen = FirecrackerScreen.getInstance();
                    screen.leftItem = result == 1 ? screen.tossButton : screen.continueButton;
                    Game.showMessage(text);
                }
                return true;
            }
            case 86: { // fatal notice: UTF text; OK ends the MIDlet
                Alert alert = new Alert(null, in.readUTF(), null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                alert.addCommand(new Command(Strings.ok, Command.OK, 1));
                alert.setCommandListener(new ExitCommandListener());
                Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a unit's firecracker; for the local player also opens the mini-game screen with the
     * arrows to type, drawn above the head.
     */
    private static void startRound(int unitId, short delay, byte[] sequence) {
        MapUnit unit = World.findUnit(unitId);
        if (unit == null) {
            return;
        }
        Firecracker marker = FirecrackerScreen.findFirecracker(unitId);
        FirecrackerScreen screen = FirecrackerScreen.getInstance();
        if (unitId == GameMidlet.player.id) {
            marker = screen.player;
        } else if (marker == null) {
            marker = new Firecracker();
        }
        marker.owner = unit;
        marker.active = true;
        marker.finished = false;
        marker.setState(1);
        if (!CityScreen.activeEffects.contains(marker)) {
            CityScreen.activeEffects.addElement(marker);
        }
        if (marker != screen.player) {
            return;
        }
        SpriteSheet arrows = screen.arrowSheet;
        // Built apart and set in one step: the screen paints from another thread.
        Image[] frames = new Image[sequence.length];
        for (int i = 0; i < sequence.length; ++i) {
            // Frame k of the "ca" sheet is arrow code k + 1 (left, up, right, down).
            frames[i] = MathUtil.cropImage(0, (sequence[i] - 1) * arrows.frameHeight, arrows.frameWidth, arrows.frameHeight, arrows.image);
        }
        screen.frameIndex = 0;
        screen.frames = frames;
        screen.inputSequence = new byte[sequence.length];
        screen.inputDelay = delay;
        screen.lastInputTime = System.currentTimeMillis();
        screen.drawX = unit.x * Panel.scale - arrows.frameWidth / 2;
        screen.drawRow = unit.y - unit.ticks - 28;
        screen.middleItem = screen.exitButton;
        screen.leftItem = null;
        screen.rightItem = null;
        Game.closeDialog();
        screen.enter();
    }
}
