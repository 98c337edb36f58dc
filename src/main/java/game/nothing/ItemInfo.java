/*
 * Plain item record; every new instance takes a random serial from MathUtil.random(9).
 */
package game.nothing;

public final class ItemInfo {
   public byte typeId;
   public byte level;
   public byte rarity;
   public String name;
   public short value;
   public String valueText;
   public byte iconId;
   public int serial = MathUtil.random(9);
}
