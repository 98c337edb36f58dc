/*
 * A menu entry whose paint draws only its ImageEntry at the given position; the label and action
 * pass to MenuItem.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

public final class StoreItemPanel extends MenuItem {
   private final ImageEntry content;

   StoreItemPanel(String label, Action action, ImageEntry content) {
      super(label, action);
      this.content = content;
   }

   public final void paint(Graphics graphics, int x, int y) {
      this.content.draw(graphics, x, y);
   }
}
