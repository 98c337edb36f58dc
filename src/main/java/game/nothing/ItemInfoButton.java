/*
 * A list cell that draws a sprite in the middle of the cell. When it is the selected cell it fills
 * ListMenu's message lines with that item's details.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

import game.nothing.main.GameMidlet;
import game.nothing.main.Game;

public final class ItemInfoButton extends MenuItem {
    private final Sprite item;
    private final int slot;

    ItemInfoButton(String string, Action action, Sprite item, int n) {
        super(string, action);
        this.item = item;
        this.slot = n;
    }

    public final void paint(Graphics graphics, int x, int y) {
        // Adding half of cellSize to both coordinates puts the sprite's centre at the centre of
        // the cell.
        this.item.drawSprite(graphics, x + ListMenu.cellSize / 2, y + ListMenu.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void update() {
        // Only the cell whose slot equals the cursor rewrites the messages, and only when ListMenu
        // is dirty. This stops every other cell from overwriting them on the same pass.
        if (ListMenu.dirty && this.slot == ListMenu.cursor) {
            ListMenu.clearMessages();
            String string = "";
            // A facing of 20 adds clothPrefix, 10 adds pantPrefix, and any other facing adds no
            // prefix.
            if (this.item.facing == 20) {
                string = Strings.clothPrefix;
            } else if (this.item.facing == 10) {
                string = Strings.pantPrefix;
            }
            ListMenu.addMessage(new StringBuffer(String.valueOf(string)).append(this.item.caption).toString());
            ListMenu.addMessage(Game.formatValue(this.item.bounds[0], this.item.bounds[1], false));
            // The item must be a FrameSprite here, or the cast throws ClassCastException.
            ListMenu.addMessage(new StringBuffer(String.valueOf(Strings.levelLabels[0])).append(((FrameSprite) this.item).frameCount).toString());
            ListMenu.addMessage(new StringBuffer(String.valueOf(Strings.haveLabel)).append(GameMidlet.player.balances[0]).toString());
        }
    }
}
