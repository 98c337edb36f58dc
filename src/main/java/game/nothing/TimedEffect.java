package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class TimedEffect extends Renderable {
    private final Button owner;
    private final int imageId;
    private final int frameIndex;

    TimedEffect(Button owner, int imageId, int frameIndex) {
        this.owner = owner;
        this.imageId = imageId;
        this.frameIndex = frameIndex;
    }

    public final void paint(Graphics graphics) {
        WeatherEffect.cobaySprite.drawFrame(this.owner.index, this.imageId, this.frameIndex, 0, 3, graphics);
    }

    /**
     * Counts the owner's state down once per update. At zero or below, the owner leaves
     * World.effects.
     */
    public final void update() {
        Button b;
        (b = this.owner).state--;
        if (this.owner.state <= 0) {
            World.effects.removeElement(this.owner);
        }

    }
}
