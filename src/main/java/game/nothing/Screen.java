/*
 * A Panel with a public result field that callers read.
 */
package game.nothing;

public abstract class Screen
        extends Panel {
    public int result;
}
