package game.nothing;

import b.Static;
import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the full screens. Only the entered screen is Game.currentScreen; onFrame and
 * paintOverlay let an overlay keep the screen below it running and drawn.
 */
public abstract class BaseScreen extends Screen {
    public static int itemHeight;
    public static int frameCount;
    public static Image screenBuffer;
    public static Image panel;
    public static Image tile;

    public int state;
    public boolean hideSelection;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public void enter() {
        Game.currentScreen = this;
    }

    public void leave() {
    }

    public void onFrame() {
    }

    public void resetScreen() {
    }

    public void paintOverlay(Graphics g) {
    }

    public void setState(int index, boolean confirmed) {
        state = index;
    }

    public void setFlag(boolean hide) {
        hideSelection = hide;
    }

    /**
     * The arrow keys move the selection of a list or grid of count cells, columns wide, as a tap's
     * setState does: up and down a row, left and right a cell (a list takes up and down only).
     */
    public final void moveByKeys(int index, int columns, int count) {
        int next = index;
        if (Game.isKeyPressed(2)) {
            next -= columns;
        } else if (Game.isKeyPressed(8)) {
            next += columns;
        } else if (columns > 1 && Game.isKeyPressed(4)) {
            --next;
        } else if (columns > 1 && Game.isKeyPressed(6)) {
            ++next;
        }
        if (next != index && next >= 0 && next < count) {
            setState(next, false);
            setFlag(false);
            Game.viewport.select(next);
        }
    }

    /**
     * Redraws the room background into screenBuffer, which paintBuffer then draws in one call.
     */
    public static void buildBuffer() {
        screenBuffer = Image.createImage(Game.screenWidth, Game.screenHeight + Game.softKeyHeight);
        paintBackground(screenBuffer.getGraphics());
    }

    public static void paintBuffer(Graphics g) {
        if (screenBuffer == null) {
            buildBuffer();
        }
        g.drawImage(screenBuffer, 0, 0, 0);
    }

    /**
     * Tiles the play area with panel and the soft-key bar below it with tile.
     */
    public static void paintBackground(Graphics g) {
        int barY = Game.screenHeight - Game.softKeyHeight;
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight + Game.softKeyHeight);
        fillTiled(g, panel, 0, barY);
        fillTiled(g, tile, barY, Game.screenHeight + Game.softKeyHeight);
    }

    private static void fillTiled(Graphics g, Image image, int top, int bottom) {
        if (image == null) {
            return;
        }
        g.setClip(0, top, Game.screenWidth, bottom - top);
        for (int y = top; y < bottom; y += image.getHeight()) {
            for (int x = 0; x < Game.screenWidth; x += image.getWidth()) {
                g.drawImage(image, x, y, 0);
            }
        }
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight + Game.softKeyHeight);
    }

    public static void cinitclone() {
        itemHeight = 20 * Panel.scale;
        frameCount = 0;
    }

    public static void clears() {
        itemHeight = 0;
        frameCount = 0;
        screenBuffer = null;
        panel = null;
        tile = null;
    }
}
