/*
 * Plain holder of one unit's fields. The constructor allocates two stats, three equipment ids and
 * a 3 by 12 frame table, and starts targetId and ownerId at -1.
 */
package game.nothing;

public final class UnitData
{
    public int hp;
    public String description;
    public short x;
    public short y;
    public byte direction;
    public byte level;
    public int[] stats;
    public short[] equipIds;
    public String displayName;
    public byte typeId;
    public short targetId;
    public short ownerId;
    public byte[][] frames;
    
    public UnitData() {
        this.stats = new int[2];
        this.targetId = -1;
        this.ownerId = -1;
        this.equipIds = new short[3];
        this.frames = new byte[3][12];
    }
}
