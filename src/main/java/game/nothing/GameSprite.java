/*
 * Concrete Sprite subclass with no members beyond what Sprite provides.
 */
package game.nothing;

public final class GameSprite extends Sprite
{
    public GameSprite() {
    }
}
