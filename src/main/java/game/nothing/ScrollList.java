/*
 * Keeps a horizontal row of entries around one selected, labelled entry, with per-entry values and
 * timers that Draw.drawList renders. A shared instance comes from getInstance; setItems sets size,
 * label width and position and allocates the arrays, setLabel moves the selection and scrolls the
 * visible window, and getTouchedIndex maps a touch to an offset from the selection. Cells before
 * the selection are spaced cellWidth apart from the left edge, while cells after it are shifted
 * right by labelWidth minus cellWidth to make room for the label. Static helpers draw filled and
 * framed boxes from the shared colors table.
 */
package game.nothing;

import b.Static;

import javax.microedition.lcdui.Graphics;

public final class ScrollList {
   private int entryCount;
   public int selectedIndex;
   private int firstVisible = 0;
   private int visibleCount;
   public int x;
   public int y;
   public int width;
   public int height;
   private int labelWidth;
   public int cellWidth = 10;
   public int[] values;
   public int[] timers;
   /**
    * Shared by all instances; set by the constructor and reset to 0 by clears.
    */
   public static byte cellHeight;
   private String selectedLabel;
   public static SpriteSheet sprites;
   public static SpriteSheet bigSprites;
   public static ScrollList instance;
   /**
    * Indexes 0 and 2 are read by drawFrame and PopupMenu, so the table must be loaded before
    * drawing.
    */
   public static int[] colors;

   public static ScrollList getInstance() {
      if (instance == null) {
         instance = new ScrollList();
      }

      return instance;
   }

   /**
    * Cell width is 10, or 17 with a small font on hiDensity, then times screenMode+1 when
    * screenMode is nonzero, so 10 in mode 2 becomes 30.
    */
   public ScrollList() {
      cellHeight = (byte)(Panel.fontHeight << 1);
      if (game.nothing.main.Game.smallFont != null && game.nothing.main.Game.hiDensity) {
         this.cellWidth = 17;
      } else {
         this.cellWidth = 10;
      }

      if (game.nothing.main.Game.screenMode != 0) {
         this.cellWidth *= game.nothing.main.Game.screenMode + 1;
      }

   }

   /**
    * A null label keeps the previous label and labelWidth; values and timers are reallocated and
    * the selection returns to 0.
    */
   public final void setItems(String label, int width, int height, int entryCount) {
      this.width = width;
      this.height = height;
      this.entryCount = entryCount;
      if (label != null) {
         this.selectedLabel = label;
         // Labels wider than half the list and longer than 10 characters are cut to their first
         // 10.
         if (game.nothing.main.Game.font.stringWidth(this.selectedLabel) > this.width / 2 && this.selectedLabel.length() > 10) {
            this.selectedLabel = this.selectedLabel.substring(0, 10);
         }

         this.labelWidth = game.nothing.main.Game.font.stringWidth(this.selectedLabel) + 10 + (game.nothing.main.Game.screenMode != 0 ? 35 * game.nothing.main.Game.screenMode : 0);
      }

      // A minimum of 40 also applies when no label has ever been set.
      if (this.labelWidth < 40) {
         this.labelWidth = 40;
      }

      this.updatePosition();
      this.selectedIndex = 0;
      this.values = new int[this.entryCount];
      this.timers = new int[this.entryCount];
      // Cells that fit beside the label: width 200, labelWidth 60 and cellWidth 10 give 14.
      this.visibleCount = (this.width - this.labelWidth) / this.cellWidth;
      this.firstVisible = 0;
   }

   public final void updatePosition() {
      this.x = game.nothing.main.Game.centerX - this.width / 2;
      // Centres the list horizontally and within the screen area above the soft keys.
      this.y = (game.nothing.main.Game.screenHeight - game.nothing.main.Game.softKeyHeight) / 2 - this.height / 2;
   }

   public final void setValue(int value, int index) {
      // The selected entry is skipped, so its value stays as setLabel left it; other entries also
      // get a random timer.
      if (index != this.selectedIndex) {
         this.values[index] = value;
         this.timers[index] = MathUtil.random(20);
      }

   }

   /**
    * Zeroes the entry's value, widens labelWidth but never shrinks it, then scrolls so the index
    * is visible; visibleCount 5 and index 7 give firstVisible 3.
    */
   public final void setLabel(String label, int index) {
      int newWidth;
      if (this.values != null && index < this.values.length) {
         this.values[index] = 0;
      }

      this.selectedLabel = label;
      if ((newWidth = game.nothing.main.Game.font.stringWidth(this.selectedLabel) + 10) > this.labelWidth) {
         this.labelWidth = newWidth;
         this.visibleCount = (this.width - this.labelWidth) / this.cellWidth;
      }

      this.selectedIndex = index;
      if (this.selectedIndex >= this.visibleCount && this.visibleCount > 0) {
         this.firstVisible = this.selectedIndex - (this.visibleCount - 1);
      }

      if (this.selectedIndex < this.firstVisible) {
         this.firstVisible = this.selectedIndex;
      }

   }

   /**
    * Reallocates the arrays without touching the selection or the visible window.
    */
   public final void setEntryCount(int entryCount) {
      this.values = new int[entryCount];
      this.timers = new int[entryCount];
      this.entryCount = entryCount;
   }

   // offset of the touched cell from the selected entry, or 0 when nothing was hit
   public final int getTouchedIndex() {
      if (game.nothing.main.Game.pointerDown) {
         // Scans left from just before the selection down to the first visible entry.
         for(int index = this.selectedIndex - 1; index >= this.firstVisible; --index) {
            int column = index - this.firstVisible;
            if (game.nothing.main.Game.touchInRect(this.x + 3 + column * this.cellWidth, this.y + 3, this.cellWidth, cellHeight)) {
               return index - this.selectedIndex;
            }
         }

         int limit;
         // The rightward scan stops at entryCount, or at firstVisible + visibleCount when entries
         // fill or exceed the window.
         if ((limit = this.entryCount) >= this.visibleCount) {
            limit = this.visibleCount + this.firstVisible;
         }

         for(int index = this.selectedIndex + 1; index < limit; ++index) {
            int column = index - this.firstVisible;
            // Cells after the selection are shifted by labelWidth - cellWidth because the label
            // takes that space.
            if (game.nothing.main.Game.touchInRect(this.x + 3 + column * this.cellWidth + (this.labelWidth - this.cellWidth), this.y + 3, this.cellWidth, cellHeight)) {
               return index - this.selectedIndex;
            }
         }

         return 0;
      }

      return 0;
   }

   public final void paint(Graphics graphics) {
      Draw.drawList(graphics, this.x, this.y, this.height, this.width, this.selectedIndex, this.firstVisible, this.cellWidth, this.labelWidth, cellHeight, this.entryCount, this.visibleCount, this.timers, this.values, this.selectedLabel);
      game.nothing.main.Game.drawBackground(graphics);
   }

   /**
    * Fills with colors[0], then draws three nested one-pixel rectangles, the outer one in
    * colors[2].
    */
   public static void drawFrame(Graphics graphics, int x, int y, int width, int height) {
      fillBox(x, y, width, height, colors[0], graphics);
      graphics.setColor(colors[2]);
      graphics.drawRect(x, y, width, height);
      graphics.setColor(12450472);
      graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
      graphics.setColor(5738823);
      graphics.drawRect(x + 2, y + 2, width - 4, height - 4);
   }

   public static void fillBox(int x, int y, int width, int height, int color, Graphics graphics) {
      graphics.setColor(color);
      graphics.fillRect(x, y, width, height);
   }

   /**
    * Clears all statics; the next constructor call sets cellHeight again, and colors must be
    * reloaded before drawing.
    */
   public static void clears() {
      sprites = null;
      bigSprites = null;
      instance = null;
      colors = null;
      cellHeight = 0;
   }

   public static void cinitclone() {
   }

   static {
      Static.regClass(40);
      cinitclone();
   }
}
