/*
 * Pond animal that wanders to random pond points until it is activated, then heads for the shared
 * targetPos and reports the pending food on arrival. checkActivate makes a seeking animal active
 * only while pendingId is set. onUpdate picks the destination, and updateMovement detects arrival
 * and clears both flags.
 */
package game.nothing;

import b.Static;

public final class Seeker extends Animal
{
    public static void cinitclone() {
        Seeker.count = 0;
        Seeker.maxCount = 5;
        Seeker.pendingId = -1;
    }
    
    public Seeker() {
    }
    
    public Seeker(final int n, final byte b) {
        super(0, n, b);
        ++Seeker.count;
    }
    
    public final void placeAtSpawn() {
        // Both coordinates step in 4-pixel units from a corner inset into the pond.
        this.moveTo(FarmScreen.pondPos.x + 48 + (MathUtil.random((FarmScreen.pondColumns - 2) * 6) << 2), FarmScreen.pondPos.y + 24 + (MathUtil.random(12) << 2));
    }
    
    public final void onUpdate() {
        super.destination = new Point3();
        if (!super.active) {
            super.destination = new Point3(FarmScreen.pondPos.x + 12 + (MathUtil.random(FarmScreen.pondColumns * 6) << 2), FarmScreen.pondPos.y + 12 + (MathUtil.random(18) << 2));
            return;
        }
        // Every active seeker shares this one targetPos object.
        super.destination = Seeker.targetPos;
    }
    
    public final void checkActivate() {
        if (super.seeking && !super.active && Seeker.pendingId != -1) {
            super.active = true;
        }
    }
    
    public final void updateMovement() {
        super.updateMovement();
        // Arrival means being under 20 away horizontally and under 15 vertically from the target.
        if (super.active && MathUtil.abs(Seeker.targetPos.x - super.x) < 20 && MathUtil.abs(Seeker.targetPos.y - super.y) < 15) {
            super.active = false;
            super.seeking = false;
            FarmScreen.getInstance();
            FarmScreen.foodEaten(Seeker.pendingId, super.slot);
        }
        // Speed rises by 50 per rank point above 50, so rank 52 gives 200 and rank 48 gives 0.
        super.speed = 100 + 50 * (super.rank - 50);
    }
    
    static {
        Static.regClass(70);
        cinitclone();
    }
    
    public static Point3 targetPos;
    public static Point3 spawnPos;
    public static byte count;
    public static byte maxCount;
    public static short pendingId;
    
    public static void clears() {
        Seeker.targetPos = null;
        Seeker.spawnPos = null;
        Seeker.count = 0;
        Seeker.maxCount = 0;
        Seeker.pendingId = 0;
    }
}
