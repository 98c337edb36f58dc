/*
 * Moves a thrown item toward a target point step by step, then leaves it lying or counts it down
 * and removes it from World.objects. speed is added to progress (0 to 100) each update.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * A thrown item on the city map. Phases: 0 and 1 fly to the target, 2 and 4 lie there, 3 fades
 * out because the target has gone.
 */
public final class Missile extends GameObject {
    public byte side;
    public short itemId;
    public int ownerId;
    public int phase;
    public int speed;
    public int progress;
    public int targetX;
    public int targetY;

    public Missile(byte side, short itemId, int ownerId) {
        this.flags = 5;
        this.side = side;
        this.itemId = itemId;
        this.ownerId = ownerId;
    }

    public final void update() {
        if (this.phase == 0 || this.phase == 1) {
            this.progress += this.speed;
            if (this.progress >= 100) {
                this.progress = 100;
                this.x = this.targetX;
                this.y = this.targetY;
                this.phase = 4;
            } else {
                // Each step covers speed/(remaining + speed) of the gap, giving equal steps: from
                // x 0 to 100 with speed 25 the item goes 25, 50, 75, then snaps at 100. speed must
                // be positive for flight or fade to finish.
                this.x += (this.targetX - this.x) * this.speed / (100 - this.progress + this.speed);
                this.y += (this.targetY - this.y) * this.speed / (100 - this.progress + this.speed);
            }
        } else if (this.phase == 3) {
            this.progress += this.speed;
            if (this.progress >= 100) {
                World.objects.removeElement(this);
            }
        }
    }

    public final void render(Graphics graphics) {
        Sprite sprite = Badges.getItem(this.itemId);
        if (sprite != null) {
            // Scaled to screen pixels and anchored bottom-centre, so the item's base sits on its
            // point.
            sprite.drawSprite(graphics, this.x * scale, this.y * scale, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
