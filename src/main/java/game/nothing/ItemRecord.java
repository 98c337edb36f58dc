package game.nothing;

/**
 * One reward of the lucky dial: level 1 a badge (the item kind), 2 points (count), 3 experience,
 * 4 gold; x and y are where the dial shows it.
 */
public final class ItemRecord {
    public int level;
    public short kind;
    public int count;
    public int experience;
    public int gold;
    public String label;
    public int x;
    public int y;
}
