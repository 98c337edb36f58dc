/*
 * Animates a hint strip. animate picks the frame to show on each tick, and draw cuts that frame
 * out of the image held by Badges entry 874. Frame size is static and is reset by every
 * constructor call, to 54x50 or to 108x108 when Panel.scale is 2, so all instances share it. The
 * sequence table is built at class load by cinitclone and dropped by clears, so cinitclone must
 * run again before animate is used after a clear.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;

public final class HintSprite
{
    private static byte frameWidth;
    private static byte frameHeight;
    private static int[][] frameSequences;
    private int x;
    private int y;
    private int currentFrame;
    private int animType;
    int stillFrame;
    boolean paused;
    private int frame;

    static {
        Static.regClass(25);
        HintSprite.cinitclone();
    }

    public HintSprite(final int x, final int y, final int animType, final int stillFrame) {
        super();
        this.x = x;
        this.y = y;
        this.animType = animType;
        this.stillFrame = stillFrame;
        this.paused = false;
        HintSprite.frameHeight = 50;
        HintSprite.frameWidth = 54;
        if (Panel.scale == 2) {
            HintSprite.frameHeight = 108;
            HintSprite.frameWidth = 108;
        }
    }

    public final void draw(final Graphics graphics) {
        // Nothing is drawn while the badge's frame is -1. Frames are stacked vertically in the
        // image, so frame n starts at n * frameHeight, e.g. frame 3 at 150 when frames are 50
        // high.
        if (Badges.get(874).frame != -1) {
            graphics.drawRegion(Badges.get(874).image, 0, this.currentFrame * HintSprite.frameHeight, HintSprite.frameWidth, HintSprite.frameHeight, 0, this.x, this.y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void animate() {
        if (!this.paused) {
            // The sequence index advances only on even frame counts, so each entry stays up for
            // two game frames. Past the last entry it wraps to 0.
            if (Game.frameCounter % 2 == 0) {
                ++this.frame;
                if (this.frame > HintSprite.frameSequences[this.animType].length - 1) {
                    this.frame = 0;
                }
            }
            this.currentFrame = HintSprite.frameSequences[this.animType][this.frame];
            return;
        }
        // While paused the still frame is shown, but frame keeps its place, so the sequence
        // resumes where it stopped.
        this.currentFrame = this.stillFrame;
    }

    public static void cinitclone() {
        final int[][] frameSequences = new int[3][];
        // Index 1 is left at the array default of 0.
        final int[] sequence = new int[8];
        sequence[0] = 6;
        sequence[2] = 7;
        sequence[3] = 1;
        sequence[4] = 6;
        sequence[5] = 2;
        sequence[6] = 7;
        sequence[7] = 3;
        frameSequences[0] = sequence;
        frameSequences[1] = new int[] { 6, 5, 7, 4, 6, 3, 7, 2 };
        frameSequences[2] = new int[] { 7, 4, 6, 1, 7, 3, 6, 5 };
        HintSprite.frameSequences = frameSequences;
    }

    public static void clears() {
        HintSprite.frameSequences = null;
        HintSprite.frameWidth = 0;
        HintSprite.frameHeight = 0;
    }
}
