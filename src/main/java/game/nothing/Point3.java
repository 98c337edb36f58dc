/*
 * Plain point with a kind byte and three int coordinates; kind starts at 0 and omitted coordinates
 * keep the default 0.
 */
package game.nothing;

public final class Point3
{

    public byte kind;
    public int x;
    public int y;
    public int z;

    public Point3()
    {
        kind = 0;
        x = 0;
        y = 0;
    }

    public Point3(int x, int y) {
        kind = 0;
        this.x = x;
        this.y = y;
    }

    public Point3(int x, int y, int z) {
        kind = 0;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
