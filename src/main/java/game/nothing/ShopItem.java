package game.nothing;

import java.util.Vector;

/**
 * Plain data holder. footprint stays null until something assigns a Vector.
 */
public final class ShopItem {
    public byte kind;
    public short tileId;
    public short footprintFlag;
    public short drawX;
    public short drawY;
    public short spriteId;
    public short iconId;
    public String text;
    public int price;
    public int premiumPrice;
    public Vector footprint;
}
