/*
 * Rectangle holder. The constructor takes height first, then x, y and width, and leaves flags 0.
 */
package game.nothing;

public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    public int flags;

    public Rect(int height, int x, int y, int width) {
        this.height = height;
        this.x = x;
        this.y = y;
        this.width = width;
    }
}
