/*
 * Plain fields only; each keeps its Java default until assigned.
 */
package game.nothing;

public final class TableEntry {
    public boolean locked;
    public boolean playing;
    public byte kind;
    public byte level;
    public byte count;
    public int value;
    public String label;
}
