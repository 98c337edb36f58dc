/*
 * Holds a label whose offset advance moves forward by speed, which starts at 1, wrapping back to
 * -20 once it passes limit minus the given margin.
 */
package game.nothing;

public final class ScrollText extends Box {

    public int limit;
    public int offset = 0;
    public String hint;
    public String label;
    private int speed = 1;
    public int tag = 0;

    public ScrollText() {
    }
    
    public ScrollText(String label, int width) {
        this.label = label;
        this.limit = width;
    }
    
    public ScrollText(int x, int y, String label) {
        this.x = x;
        this.y = y;
        this.label = label;
    }

    public final void advance(int offs) {
        offset += speed;
        // For example, limit 100 and offs 30 reset offset 71 to -20.
        if (offset > limit - offs) {
            offset = -20;
        }
    }
}
