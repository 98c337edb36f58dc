/*
 * Pond animal that wanders between grid points, now and then does a short hop in place, and draws
 * a growing ellipse ring beside itself. onUpdate picks a destination, step turns it into velocity
 * through tryMove and falls back to chooseAction when the move is refused, and updateFrame
 * advances the ring and the hop each frame before handing over to Animal.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

import b.Static;

public final class ChaserSprite extends Animal {
    static {
        Static.regClass(43);
        cinitclone();
    }

    /**
     * ring.x and ring.y are the ring's centre and ring.z its current size; an x of -10 marks a
     * ring not yet placed, so the first updateFrame snaps it to the sprite.
     */
    private Point3 ring;
    /**
     * Frames left in the hop; while positive they replace the animation frame and the vertical
     * offset.
     */
    private byte stunTicks = 0;
    public static int speed;

    public ChaserSprite(int off, byte dir) {
        super(off, dir);
        moveMode = 0;
        super.layer = 1;
        spriteType = 7;
        ring = new Point3(-10, 0, MathUtil.random(8));
    }

    public final void updateFrame() {
        if (ring.z == 6 || ring.x == -10) {
            // The ring re-centres only when its size is 6 mid-cycle, so it trails the sprite
            // instead of following every step; the offset is 3 to the right only at level 2 facing
            // 0, otherwise 3 to the left.
            ring.x = x + (super.level == 2 && facing == 0 ? 3 : -3);
            ring.y = y + 2;
        }

        ++ring.z;
        // Cycle length shrinks with level: 51 at level 0, 34 at level 1, 17 at level 2. The ring
        // is drawn only while z is below 16, so the rest of the cycle is a pause, and it is held
        // at 0 during a hop.
        if (ring.z > 17 * (3 - super.level) || stunTicks > 0) {
            ring.z = 0;
        }

        frame = FarmCache.findAnimal(spriteSet).frames[state][frameIndex];
        // A hop can start only from idle state 0 and never while one is running.
        if (MathUtil.random(100) == 2 && stunTicks <= 0 && state == 0) {
            stunTicks = 8;
        }

        if (stunTicks > 0) {
            // Trace from stunTicks 8: frames 2,2,2,3,3,3,4,4 and offsetY -6,-7,-8,-9,-8,-7,-6,-5,
            // lifting the sprite by up to 9 and back; offsetY returns to 0 once stunTicks reaches
            // zero.
            frame = (byte) (2 - stunTicks / 3 + 2);
            --stunTicks;
            offsetY = stunTicks;
            if (offsetY >= 4) {
                offsetY = (byte) (4 - stunTicks % 4);
            }

            offsetY += 5;
            offsetY = (byte) (-offsetY);
        } else {
            offsetY = 0;
        }

        super.updateFrame();
    }

    public final void paintSprite(Graphics g) {
        super.paintSprite(g);
        if (ring.z < 16) {
            g.setColor(Palette.colors[World.theme]);
            // Outline ellipse centred on the ring point, z wide and z/2 tall in world units, with
            // every value multiplied by GameObject.scale for the screen.
            g.drawRoundRect((ring.x - ring.z / 2) * GameObject.scale, (ring.y - ring.z / 4) * GameObject.scale, ring.z * GameObject.scale, ring.z / 2 * GameObject.scale, ring.z * GameObject.scale, ring.z * GameObject.scale);
        }

    }

    public final void resetPosition() {
        destination = new Point3();
        Point3 pos = destination;
        // Places the sprite on the pond grid, 24 units apart with rows offset by 12, and makes
        // position, target and destination equal so it starts at rest.
        pos.x = targetX = x = FarmScreen.pondPos.x + MathUtil.random(FarmScreen.pondColumns - 1) * 24;
        pos = destination;
        pos.y = targetY = y = FarmScreen.pondPos.y + 12 + MathUtil.random(3) * 24;
    }

    public final void onUpdate() {
        // Fallback destination, a random grid point 30 units into the pond; it is kept only if
        // neither branch below replaces it.
        destination = new Point3(FarmScreen.pondPos.x + 30 + MathUtil.random(FarmScreen.pondColumns - 2) * 24, FarmScreen.pondPos.y + 12 + MathUtil.random(3) * 24);
        // A free pond cell (findFreeCell tries one) is the destination; thrown food draws it as it
        // draws the Seekers.
        GridCell free = findFreeCell();
        if (free != null) {
            destination = new Point3(free.x, free.y);
        }
        // Checked last, so a pending Seeker target wins over the free cell.
        if (Seeker.pendingId != -1 && Seeker.targetPos != null) {
            moveNear(Seeker.targetPos);
        }
    }

    /**
     * While swimming, a step towards a blocked destination is not taken: the sprite idles and
     * picks another.
     */
    public final void step() {
        // Target is reset to the current position so the blocked test in tryMove starts from where
        // the sprite stands.
        targetX = x;
        targetY = y;
        if (state == 1 && tryMove(destination.x - x, destination.y - y)) {
            chooseAction();
        }
        super.step();
    }

    public final void moveNear(Point3 near) {
        destination = new Point3(near.x - 10 + MathUtil.random(20), near.y - 10 + MathUtil.random(20));
    }

    /**
     * Returns true when the sprite will not move: in any state but 0 or 1, or when the destination
     * point itself is blocked, with both velocities zeroed. Otherwise it sets state 1, gives each
     * non-zero axis plus or minus stepSize by sign and returns false; for dx -30, dy 0 only
     * velocityX changes, to -stepSize.
     */
    public final boolean tryMove(int dx, int dy) {
        if (state == -1) {
            velocityX = 0;
            velocityY = 0;
            return true;
        } else if (state != 0 && state != 1) {
            velocityX = 0;
            velocityY = 0;
            return true;
        } else {
            state = 1;
            if (!World.isBlocked(targetX + dx, targetY + dy)) {
                if (dx != 0) {
                    if (dx > 0) {
                        velocityX = stepSize;
                    } else {
                        velocityX = -stepSize;
                    }
                }

                if (dy != 0) {
                    if (dy > 0) {
                        velocityY = stepSize;
                    } else {
                        velocityY = -stepSize;
                    }
                }

                return false;
            } else {
                velocityX = 0;
                velocityY = 0;
                return true;
            }
        }
    }

    public final GridCell findFreeCell() {
        // Takes one random cell from this layer's list and returns it only if unblocked and
        // unoccupied; there is a single try, so null is a normal result and the caller keeps its
        // fallback.
        GridCell cell = (GridCell) FarmScreen.cellLists[super.layer].elementAt(MathUtil.random(FarmScreen.cellLists[super.layer].size()));
        return !World.isBlocked(((GameObject) cell).x, cell.y) && cell.occupant == 0 ? cell : null;
    }

    public static void cinitclone() {
        speed = 5;
    }

    public static void clears() {
        speed = 0;
    }
}
