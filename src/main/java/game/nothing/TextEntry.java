/*
 * Holder for a label, value and detail string, with no behavior.
 */
package game.nothing;

public final class TextEntry {
    public String label;
    public String value;
    public String detail;
}
