/*
 * Mutable box of position, size, padding and top and bottom bounds, plus marked and visited flags;
 * both flags start false, marked by field default.
 */
package game.nothing;

public final class Frame
{

    int x;
    int y;
    int width;
    int height;
    int padding;
    int top;
    int bottom;
    boolean marked;
    boolean visited;

    public Frame(int x, int y, int top, int bottom, int width, int height, int padding)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.top = top;
        this.bottom = bottom;
        visited = false;
    }
}
