/*
 * Each frame tick runs the walk cycle, and updateFrame advances a 12-step animation counter. While
 * state is not 1 the animal waits out idleTicks, then onUpdate picks a destination and
 * aimAtDestination fixes the start point, angle and distance. In state 1 moveAlongAngle places the
 * animal on that line until it arrives, and chooseAction sends it back to idling. FarmCache
 * supplies the per-state frame table that tick reads and the images that paintSprite draws;
 * subclasses override onUpdate to choose where to go.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * Something that roams a map by itself: the farm animals and the city pet. It idles for
 * idleTicks frames, picks a destination (onUpdate), walks there along a straight line, then
 * idles again (chooseAction).
 */
public abstract class Animal extends PlayerData implements Selectable {
    public int frame;
    public int frameIndex;
    public int speed;
    public int step;
    public int angle;
    public int range;
    public int startX;
    public int startY;
    public Point3 destination;
    public int velocityX;
    public int velocityY;
    public int offsetY;
    public int level;
    public int layer;
    public int moveMode;
    public int spriteType;
    public int spriteSet;
    public int typeId;
    public int energy;
    public int slot;
    public int rank;
    public int pendingValue;
    public boolean loaded;
    public boolean returning;
    public boolean seeking;
    public boolean selected;

    /**
     * With these defaults, speed 1 and stepSize 2, the distance travelled grows by one pixel every
     * 50 steps.
     */
    public Animal() {
        this.destination = new Point3();
        this.speed = 1;
        this.stepSize = 2;
    }

    public Animal(int type, byte level) {
        this(0, type, level);
    }

    /**
     * type is the animal kind of FarmCache.animals; level is also the rank.
     */
    public Animal(int id, int type, byte level) {
        this();
        this.id = id;
        this.typeId = type;
        this.spriteSet = type;
        this.level = level;
        this.rank = level;
    }

    public void update() {
        step();
    }

    public void step() {
        tick();
        updateFrame();
    }

    public void tick() {
        if (state != 1) {
            if (idleTicks > 0) {
                --idleTicks;
            } else {
                onUpdate();
                // Only a strictly larger destination x keeps facing 0, so a target straight above
                // or below faces left.
                facing = destination.x > x ? 0 : FACING_LEFT;
                aimAtDestination();
                state = 1;
            }
        } else {
            updateMovement();
        }
        UnitData animation = FarmCache.findAnimal(spriteSet);
        // The animation table has one row per state, so a state outside 0..2 keeps the last frame
        // shown.
        if (animation != null && state >= 0 && state < 3) {
            frame = animation.frames[state][frameIndex];
        }
    }

    /** Picks the next destination. */
    public void onUpdate() {
    }

    public void chooseAction() {
        state = 0;
        idleTicks = 20 + MathUtil.random(60);
    }

    public void aimAtDestination() {
        startX = x;
        startY = y;
        // The y difference is reversed because screen y grows downward; moveAlongAngle subtracts
        // the sine term to match.
        angle = MathUtil.angle(destination.x - x, y - destination.y);
        range = MathUtil.distance(x, y, destination.x, destination.y);
        // Step starts at 1 so the first move already covers some distance.
        step = 1;
    }

    public void updateMovement() {
        moveAlongAngle();
    }

    /** speed is a percentage of stepSize pixels per frame. */
    public void moveAlongAngle() {
        // The position is worked out from the start point on each step, so rounding never builds
        // up. For example, range 10, stepSize 2 and speed 100 give 2, 4, 6, 8, then 10 at step 5,
        // which snaps to the destination.
        int travelled = step * stepSize * speed / 100;
        if (travelled >= range) {
            x = destination.x;
            y = destination.y;
            chooseAction();
            return;
        }
        // The >> 10 divides by 1024, the scale of the MathUtil cosine and sine values.
        x = startX + (travelled * MathUtil.cos(angle) >> 10);
        y = startY - (travelled * MathUtil.sin(angle) >> 10);
        ++step;
    }

    public void updateFrame() {
        // Keeps frameIndex in 0..11, the width of each row of the animation table.
        if (++frameIndex >= 12) {
            frameIndex = 0;
        }
    }

    public void render(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        paintSprite(g);
    }

    /** Draws frame (an index of FarmCache.frames) from the farm images, mirrored when facing left. */
    public void paintSprite(Graphics g) {
        SpriteFrame f;
        // If the frame data or its image is missing, a brown ellipse is drawn in its place.
        if (FarmCache.frames != null && frame >= 0 && frame < FarmCache.frames.length && (f = FarmCache.frames[frame]) != null
                && f.imageIndex < FarmCache.bigImages.length && FarmCache.bigImages[f.imageIndex] != null) {
            // Source and target are multiplied by scale, and facing is passed as the drawRegion
            // transform, so 0 draws unmirrored.
            g.drawRegion(FarmCache.bigImages[f.imageIndex], f.srcX * scale, f.srcY * scale, f.width * scale, f.height * scale,
                    facing, x * scale, (y + offsetY) * scale, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            g.setColor(0x805020);
            g.fillArc((x - 6) * scale, (y + offsetY - 8) * scale, 12 * scale, 8 * scale, 0, 360);
        }
        if (selected && FarmScreen.markerIcons != null) {
            FarmScreen.markerIcons.drawFrame(0, x * scale, (y - 20) * scale, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
        }
    }

    public void setPosition(int x, int y) {
        // Start, target and destination all match the new spot, so an animal already walking
        // arrives at once, since range is 0.
        this.x = this.startX = this.targetX = this.destination.x = x;
        this.y = this.startY = this.targetY = this.destination.y = y;
    }

    /** Starts over from where it stands. */
    public void refresh() {
        // With no idle ticks left, the next tick chooses a new destination at once.
        state = 0;
        idleTicks = 0;
    }
}
