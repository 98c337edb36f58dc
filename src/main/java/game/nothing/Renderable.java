/*
 * Base class whose update and paint do nothing; subclasses override them.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public class Renderable {
    
    public void update() {
        
    }
    
    public void paint(Graphics g) {
        
    }
    
}
