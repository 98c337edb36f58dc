package game.nothing;

import java.util.Vector;

/**
 * Plain data holder. children stays null until something assigns a Vector.
 */
public final class ShopItem {
    public byte kind;
    public short x1;
    public short x2;
    public short x3;
    public short y3;
    public short spriteId;
    public short y1;
    public String text;
    public int price;
    public int premiumPrice;
    public Vector items;
}
