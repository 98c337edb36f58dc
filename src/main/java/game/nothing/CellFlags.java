package game.nothing;

/**
 * Mutable holder whose fields default to false, zero or null.
 */
public final class CellFlags {
    public boolean flagA;
    public boolean flagB;
    public byte dirX;
    public byte dirY;
    public byte dirZ;
    public int count;
    public String label;
}
