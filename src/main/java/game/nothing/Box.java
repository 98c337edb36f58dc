/*
 * Abstract game object whose four-argument constructor sets the sprite id, the inherited position
 * and the kind, leaving width at zero.
 */
package game.nothing;

public abstract class Box extends GameObject {
    public int spriteId;
    public int width;
    public int kind;

    public Box() {
    }

    public Box(int spriteId, int x, int y, int kind) {
        this.spriteId = spriteId;
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
