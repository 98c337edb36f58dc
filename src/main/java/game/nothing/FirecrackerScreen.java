/*
 * Screen for the firecracker minigame, drawn over the city screen through one shared instance.
 * While the Firecracker effect is active and unfinished, each step records one direction key into
 * inputSequence. A step with no key within inputDelay milliseconds is recorded as 0. When the
 * sequence is full it is sent to the server and the dialog closes; at other times input and
 * painting pass through to CityScreen. inputSequence must be set before the effect becomes active,
 * because the timing code reads its length.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FirecrackerScreen extends BaseScreen {

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
    }
    /**
     * Created lazily by getInstance. clears drops it, so the next call builds a new one.
     */
    private static FirecrackerScreen instance;
    Firecracker player = new Firecracker();
    int drawX;
    int drawRow;
    Image[] frames;
    /**
     * Next position in inputSequence, also the index of the frame image shown.
     */
    int frameIndex = 0;
    byte[] inputSequence;
    /**
     * Time of the last recorded step, used for the timeout and for the box color.
     */
    long lastInputTime;
    /**
     * Milliseconds without input before a 0 step is recorded.
     */
    short inputDelay;
    /**
     * Frames left in mode 2 before the effect is set to state 1.
     */
    int idleTicks;
    int offsetX;
    int offsetY2;
    public Image crackerImage;
    public SpriteSheet arrowSheet;
    MenuItem exitButton;
    MenuItem tossButton;
    MenuItem continueButton;

    public static FirecrackerScreen getInstance() {
        if (instance == null) {
            return instance = new FirecrackerScreen();
        }
        return instance;
    }

    /**
     * Keys are the MenuItem ids set in the constructor: 0 exit, 1 continue, 2 toss.
     */
    public final void onKey(int key) {
        switch (key) {
            case 0:
                // Modes 2 and 13 stay on this screen instead of going back to the city.
                if (GameMidlet.player.mode != 2 && GameMidlet.player.mode != 13) {
                    CityScreen.getInstance().enter();
                }
                PacketWriter writer;
                (writer = ServerWriter.getInstance()).openStream((byte) 82);
                writer.finish();
                Game.closeDialog();
                // Removes the center soft key.
                this.middleItem = null;
                break;
            case 1:
                ServerWriter.getInstance().sendRequest();
                Game.closeDialog();
                break;
            case 2:
                applyPenalty();
                ServerWriter.getInstance().sendRequest();
                break;
        }
    }

    /**
     * Loads the cracker image and a 14-pixel arrow sheet scaled by Panel.scale from the board
     * archive, then releases the archive.
     */
    public FirecrackerScreen() {
        exitButton = new MenuItem(Strings.exit, 0);
        continueButton = new MenuItem(Strings.continueLabel, 1);
        tossButton = new MenuItem(Strings.toss, 2);
        this.middleItem = exitButton;
        ImageArchive.load(Strings.boardArchive);
        crackerImage = ImageArchive.loadImage("cucphao");
        arrowSheet = SpriteSheet.load("ca", 14 * Panel.scale, 14 * Panel.scale);
        ImageArchive.dispose();
    }

    /**
     * Moves the player 18 pixels left if facing is 0, otherwise 18 right, and 10 up. It sets the
     * camera margin to a tenth of the screen width, e.g. 24 for 240, removes this screen's effect
     * from activeEffects and returns to the city.
     */
    protected final void applyPenalty() {
        GameMidlet.player.resetTile();
        if (GameMidlet.player.facing == 0) {
            GameMidlet.player.x -= 18;
        } else {
            GameMidlet.player.x += 18;
        }
        GameMidlet.player.y -= 10;
        BoardCamera.setEdgeMargin(Game.screenWidth / 10);
        CityScreen.activeEffects.removeElement(player);
        CityScreen.getInstance().enter();
    }

    public final void onFrame() {
        // The city keeps animating underneath; the firecracker logic runs only while the effect is
        // active and unfinished.
        CityScreen.getInstance().onFrame();
        if (!player.active || player.finished) {
            return;
        }
        // On timeout a 0 step is recorded, so the sequence still fills when no keys are pressed.
        if (frameIndex < inputSequence.length && System.currentTimeMillis() - lastInputTime > inputDelay) {
            recordInput(0);
        }
        if (GameMidlet.player.mode == 2) {
            idleTicks--;
            if (idleTicks < 0) {
                idleTicks = 0;
                player.setState(1);
            }
        }
    }

    /**
     * Only keys 2, 4, 6 and 8 are latched. Canvas digit key codes are consecutive, so code -
     * KEY_NUM0 gives the digit, e.g. KEY_NUM6 gives index 6.
     */
    public final void onPress(int code) {
        if (!player.active || player.finished) {
            CityScreen.getInstance().onPress(code);
            return;
        }
        switch (code) {
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
                Game.keyStates[code - Canvas.KEY_NUM0] = true;
                break;
        }
    }

    /**
     * Keys map to step codes: 2 to 2, 4 to 1, 6 to 3 and 8 to 4, while 0 is kept for the timeout.
     * Only the first pressed key in that order counts in each update.
     */
    public final void update() {
        if (player.active && !player.finished) {
            if (Game.isKeyPressed(2)) {
                recordInput(2);
            } else if (Game.isKeyPressed(4)) {
                recordInput(1);
            } else if (Game.isKeyPressed(6)) {
                recordInput(3);
            } else if (Game.isKeyPressed(8)) {
                recordInput(4);
            }
        }
        super.update();
    }

    private void recordInput(int code) {
        lastInputTime = System.currentTimeMillis();
        if (frameIndex < inputSequence.length) {
            inputSequence[frameIndex] = (byte) code;
        }
        frameIndex++;
        // Outside mode 2, each step puts the effect in state 0 and sets idleTicks to 2.
        if (GameMidlet.player.mode != 2) {
            player.setState(0);
            idleTicks = 2;
        }
        // The step that fills the array sends the whole sequence and marks the effect finished,
        // which stops further input.
        if (frameIndex >= inputSequence.length) {
            player.setState(0);
            player.finished = true;
            ServerWriter.getInstance().sendData(true, inputSequence);
            Game.closeDialog();
        }
    }

    public final void paint(Graphics g) {
        CityScreen.getInstance().paintOverlay(g);
        if (!player.active || player.finished) {
            super.paint(g);
            return;
        }
        Game.drawBackground(g);
        // Shifts drawing to world coordinates using the camera view.
        g.translate(-BoardCamera.getInstance().viewX, -BoardCamera.getInstance().viewY);
        g.setColor(8575990);
        if (frames != null && frameIndex < frames.length) {
            // The box takes one color within 50 ms of a step and another color after that.
            if (System.currentTimeMillis() - lastInputTime > 50) {
                g.setColor(1423411);
            } else {
                g.setColor(15612731);
            }
            // The box is one pixel larger than the frame image on each side, and the row is scaled
            // by Panel.scale.
            g.fillRoundRect(drawX - 1, drawRow * Panel.scale - 1, frames[frameIndex].getWidth() + 2, frames[frameIndex].getHeight() + 2, 5, 5);
            g.drawImage(frames[frameIndex], drawX, drawRow * Panel.scale, 0);
        }
        super.paint(g);
    }

    /**
     * Expects every activeEffects element to be a Firecracker owned by PlayerData. Returns the
     * first with a matching playerId, or null.
     */
    public static Firecracker findFirecracker(int playerId) {
        for (int j = 0; j < CityScreen.activeEffects.size(); j++) {
            Firecracker candidate;
            if ((candidate = (Firecracker) CityScreen.activeEffects.elementAt(j)).owner.id == playerId) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The next getInstance call builds a fresh screen.
     */
    public static void clears() {
        instance = null;
    }
}
