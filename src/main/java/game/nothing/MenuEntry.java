/*
 * Plain data holder for a menu entry: strings, a type code and child entries.
 */
package game.nothing;

import java.util.Vector;

public final class MenuEntry {

    public Vector children;
    public String hint;
    public String subtitle;
    public String target;
    public String text;
    public String title;
    public int    type;
    
}
