/*
 * Base state for a character on a map or at a table. update() counts idle ticks and drops a
 * finished tooltip, and render() draws that tooltip above the character. The move methods only
 * record a target, delta or state for other code to act on.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * Someone on a map or at a table: id, name, facing and the walking state that MapUnit and the
 * animals build on.
 */
public abstract class PlayerData extends GameObject {
    public static final byte FACING_LEFT = 2;
    public int id;
    public String name;
    public byte team;
    public byte facing;
    public int targetX;
    public int targetY;
    public int dx;
    public int dy;
    public int stepSize;
    public byte moveState;
    public int idleTicks;
    public int spriteIndex;
    public boolean blocked;
    public boolean inMenu;
    public boolean active;
    public boolean flagged;
    public int jumpOffset;
    public byte jumpVelocity;
    public int mode;
    public SpeechBubble tooltip;
    public byte state;
    public boolean enabled;
    public boolean busy;
    public int spawnX;
    public int spawnY;

    /**
     * A new player has no id (-1), an empty name and a step of 4.
     */
    public PlayerData() {
        this.id = -1;
        this.name = "";
        this.stepSize = 4;
    }

    public void update() {
        ++this.idleTicks;
        // When tick() returns true the bubble is finished, so it is dropped and render() stops
        // drawing it.
        if (this.tooltip != null && this.tooltip.tick()) {
            this.tooltip = null;
        }
    }

    public void render(Graphics graphics) {
        if (this.tooltip != null) {
            // The bubble is placed 4 pixels above the point y - ticks.
            this.tooltip.setPosition(this.x, this.y - this.ticks - 4);
            this.tooltip.draw(graphics);
        }
    }

    /**
     * The stepped position is checked against the map size in pixels, width times tileSize, and
     * the upper bound is exclusive. With 10 tiles of 16, x 150 plus 10 gives 160, which fails.
     */
    public boolean canMoveBy(int dx, int dy) {
        int nx = this.x + dx;
        int ny = this.y + dy;
        return nx >= 0 && ny >= 0 && nx < World.mapWidth * World.tileSize && ny < World.mapHeight * World.tileSize;
    }

    /**
     * Only records the target; nothing moves here.
     */
    public void moveTo(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }

    public void joinState(int state) {
        this.moveState = (byte) state;
    }

    public void moveBy(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
