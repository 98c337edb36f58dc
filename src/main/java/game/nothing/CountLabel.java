package game.nothing;

import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;

/**
 * A bet chip on a dice face: the better's marker (row dir of the marker strip) and the chip count,
 * centred on x, y.
 */
public final class CountLabel {
    public int x;
    public int y;
    public int count;
    public int dir;

    public CountLabel(int x, int y, int count, int dir) {
        this.x = x;
        this.y = y;
        this.count = count;
        this.dir = dir;
    }

    public void drawCount(Graphics g) {
        if (dir >= 0 && Badges.get(871).frame != -1) {
            g.drawRegion(Badges.get(871).image, 0, dir * 12, 12, 12, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
        Game.smallFont.drawText(g, String.valueOf(count), x, y - Game.smallFont.getCharHeight() / 2, 2);
    }
}
