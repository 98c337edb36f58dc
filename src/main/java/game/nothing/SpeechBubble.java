/*
 * A timed speech bubble. cinitclone loads, from the main archive, two sets of corner frames and
 * two tail images, one of each per style. setText wraps the text and sizes the box. tick counts
 * the timer down and keeps the bubble on screen in the room. draw paints corners, fill, border,
 * tail and text. clears drops the static art, so cinitclone must run again before any draw.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.nothing.main.Game;
import b.Static;

public final class SpeechBubble {
    private int timer;
    private int x;
    private int y;
    public int height;
    private int width;
    private static short cornerSize;
    String[] lines;
    private static SpriteSheet[] frames;
    private static Image[] corners;
    /**
     * style indexes frames and corners, which have two slots each, so only 0 and 1 are valid.
     */
    private byte style = 0;

    static {
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone() {
        frames = new SpriteSheet[2];
        corners = new Image[2];
        ImageArchive.load(Strings.mainFile);
        // The value 8 is used both as the frame size and as the corner inset in draw.
        cornerSize = 8;
        frames[0] = SpriteSheet.load("c", cornerSize, cornerSize);
        frames[1] = SpriteSheet.load("cB", cornerSize, cornerSize);
        corners[0] = ImageArchive.loadImage("ar");
        corners[1] = ImageArchive.loadImage("ara");
        ImageArchive.dispose();
    }

    public SpeechBubble() {
    }

    public SpeechBubble(int timer, String string, byte type) {
        this.style = type;
        this.setText(timer, string);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns true once the timer reaches 0. A timer of 3 gives false, false, then true. A timer
     * already at 0 returns true at once.
     */
    public final boolean tick() {
        if (this.timer > 0) {
            --this.timer;
        }
        if (this.timer == 0) {
            return true;
        }
        if (Game.currentScreen == RoomScreen.instance && (RoomScreen.inGame || RoomScreen.isLoading)) {
            // The position is clamped only in the room while in game or loading, keeping the box
            // and its ±30 span inside the screen.
            if (this.y - this.height < 0) {
                this.y = this.height + 10;
            }
            if (this.x - 30 < 0) {
                this.x = 32;
            }
            if (this.x + 30 > Game.screenWidth) {
                this.x = Game.screenWidth - 40;
            }
        }
        return false;
    }

    public final void setText(int n, String string) {
        // The width starts at 80*scale and the text is wrapped 25 pixels narrower. Height is
        // lines*lineGap+8, at least 2*cornerSize. With a lineGap of 12, two lines give a height of
        // 32.
        this.width = 80 * Panel.scale;
        this.lines = Game.font.wrapText(string, this.width - 25);
        this.height = Panel.lineGap * this.lines.length + 4 + 4;
        if (this.height < cornerSize << 1) {
            this.height = cornerSize << 1;
        }
        // A single line shrinks the box to the text width plus 20. The minimum of 30*scale is
        // applied after that.
        if (this.lines.length == 1) {
            this.width = Game.font.stringWidth(this.lines[0]) + 20;
        }
        if (this.width < 30 * Panel.scale) {
            this.width = 30 * Panel.scale;
        }
        this.timer = n;
    }

    public final void draw(Graphics graphics) {
        int n = Panel.scale;
        // In the in-game room the coordinates are used unscaled; everywhere else they are
        // multiplied by Panel.scale.
        if (Game.currentScreen == RoomScreen.instance && (RoomScreen.inGame || RoomScreen.isLoading)) {
            n = 1;
        }
        // (x, y) is the bubble's bottom-centre point. With x 50, scale 2 and width 100, left is 0.
        int left = this.x * n - this.width / 2;
        int top = this.y * n - this.height;
        int w = this.width;
        int h = this.height;
        // Style 1 has its own fill and border colours; any other style uses the second pair.
        int fillColor = this.style == 1 ? 16773580 : 16777215;
        int borderColor = this.style == 1 ? 14957056 : 1;
        frames[this.style].drawFrame(0, left, top, 0, graphics);
        frames[this.style].drawFrame(1, left + w - cornerSize, top, 0, graphics);
        frames[this.style].drawFrame(3, left, top + h - cornerSize, 0, graphics);
        frames[this.style].drawFrame(2, left + w - cornerSize, top + h - cornerSize, 0, graphics);
        graphics.setColor(fillColor);
        // A top strip and a bottom strip run between the corners, and a middle band spans the full
        // width. Together they fill the box without painting over the corner frames.
        graphics.fillRect(left + cornerSize, top, w - (cornerSize << 1), cornerSize);
        graphics.fillRect(left + cornerSize, top + h - cornerSize, w - (cornerSize << 1), cornerSize - 1);
        graphics.fillRect(left, top + cornerSize, w, h - (cornerSize << 1));
        graphics.setColor(borderColor);
        // One-pixel lines on all four sides, each stopping at the corners.
        graphics.fillRect(left + cornerSize, top, w - (cornerSize << 1), 1);
        graphics.fillRect(left + cornerSize, top + h - 1, w - (cornerSize << 1), 1);
        graphics.fillRect(left, top + cornerSize, 1, h - (cornerSize << 1));
        graphics.fillRect(left + w - 1, top + cornerSize, 1, h - (cornerSize << 1));
        // Anchor 17 is Graphics.HCENTER|TOP, so the tail hangs centred just below the box.
        graphics.drawImage(corners[this.style], this.x * n, this.y * n - 1, 17);
        byte lineHeight = Panel.lineGap;
        for (int i = 0; i < this.lines.length; ++i) {
            // The x term reduces to x*n. Each line is shifted up by half the block's total height
            // so the text block is centred on the box's vertical middle.
            Game.font.drawText(graphics, this.lines[i], this.x * n - this.width / 2 + this.width / 2, this.y * n - this.height / 2 + i * lineHeight - this.lines.length * lineHeight / 2, 2);
        }
    }

    public static void clears() {
        cornerSize = 0;
        frames = null;
        corners = null;
    }
}
