package game.nothing;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A player's firecracker in the key-sequence mini-game, kept in CityScreen.activeEffects.
 * States: 0 a key was just hit, 1 waiting, 2 the sequence was right, 3 it was wrong.
 */
public final class Firecracker {
    public PlayerData owner;
    public boolean active;
    public boolean finished;
    public int state = 1;
    private int ticks;

    public final void setState(int state) {
        this.state = state;
        this.ticks = 0;
    }

    public final void tick() {
        ++ticks;
        if (state == 0 && ticks > 2) {
            state = 1;
        }
    }

    public final void paint(Graphics g) {
        Image image = FirecrackerScreen.getInstance().crackerImage;
        int x = (owner.x + 12) * Panel.scale - BoardCamera.getInstance().viewX;
        int y = owner.y * Panel.scale - BoardCamera.getInstance().viewY;
        if (state == 0) {
            y -= 2 * Panel.scale;
        } else if (state == 2) {
            // The cracker goes off: a flash that pulses around it.
            int r = (4 + ticks % 6) * Panel.scale;
            g.setColor(0xFFD200);
            g.fillArc(x - r, y - image.getHeight() / 2 - r, r << 1, r << 1, 0, 360);
        } else if (state == 3) {
            // A dud: the cracker lies on its side.
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 5, x, y, Graphics.BOTTOM | Graphics.HCENTER);
            return;
        }
        g.drawImage(image, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
