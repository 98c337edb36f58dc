/*
 * Moves a Button's box: while y is below state, each update adds width to x and an increasing
 * index to y; after that, width and index are zeroed. paint fills the box at scaled coordinates.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class MovingRect extends Renderable
{

    private final Button sprite;

    MovingRect(Button button)
    {
        sprite = button;
    }

    public final void update()
    {
        if(sprite.y < sprite.state) {
            sprite.x += sprite.width;
            sprite.y += sprite.index;
            sprite.index++;
        } else {
            sprite.width = 0;
            sprite.index = 0;
        }
    }

    public final void paint(Graphics g)
    {
        ScrollList.fillBox(sprite.x * GameObject.scale, sprite.y * GameObject.scale, sprite.height, sprite.radius, 5921542, g);
    }
}
