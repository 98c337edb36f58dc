/*
 * Screen element whose position comes from GameObject and whose per-frame update and drawing are
 * handed to the attached renderer; its other fields are public state for other code.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class Button extends GameObject {
    
    public int index;
    public int width;
    public int height;
    public int radius;
    public short depth;
    public int frames = 0;
    public boolean visible;
    public boolean selected;
    public int state;
    public byte flags2 = 0;
    public Renderable renderer;
    public short rowY;
    public short colX;
    public short count;
    
    public Button() {}
    
    public Button(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    /**
     * Also copies the starting position into colX and rowY as shorts, so values outside the short
     * range wrap.
     */
    public Button(int x, int y, int depth) {
        this.x = x;
        this.y = y;
        colX = (short) x;
        rowY = (short) y;
        this.depth = (short) depth;
    }
    
    public final void update() {
        renderer.update();
    }
    
    public final void render(Graphics g) {
        renderer.paint(g);
    }
}
