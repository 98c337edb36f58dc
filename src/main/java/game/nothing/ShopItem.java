package game.nothing;

import java.util.Vector;

/**
 * Plain data holder. children stays null until something assigns a Vector.
 */
public final class ShopItem {
    public byte kind;
    public short rowA;
    public short rowB;
    public short rowC;
    public short rowD;
    public short rowE;
    public short rowF;
    public String title;
    public int value;
    public Vector children;
}
