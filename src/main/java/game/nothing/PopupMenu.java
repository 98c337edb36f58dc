/*
 * Draws a dialog anchored above the soft keys with a wrapped title, an optional row of cyclable
 * options and, when expanded, an animated spinner. open stores the title and options, copies the
 * first option's action and next into the middle item, then calls layout to size and place the
 * panel. setExpanded recomputes the height and starts the timer that update checks. update
 * advances the spinner, cycles options with key codes 4 and 6 or with taps beside the label, and
 * calls activate on the middle item when the label itself is tapped. The middle item is shared:
 * changing the selection rewrites its action and next in place.
 */
package game.nothing;

import b.Static;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PopupMenu extends Screen {
   private String title = "";
   private Vector options = new Vector();
   private int selectedIndex = 0;
   private int panelWidth;
   private int panelHeight;
   private int panelX;
   private int panelY;
   public boolean expanded = false;
   private int animFrame = 0;
   private int itemCount = 0;
   private int lineHeight;
   /**
    * Height below the text area used by the option row and spinner; paint centres the text in
    * panelHeight minus this.
    */
   private int extraHeight;
   /**
    * Set to 5 when the selection moves and counted down each update; paint passes timer/3, so 5 to
    * 3 give 1 and 2 to 0 give 0.
    */
   private int leftArrowTimer = 0;
   private int rightArrowTimer = 0;
   /**
    * Widest option label, plus a third of panelWidth on hiDensity screens; paint uses it to place
    * the arrows.
    */
   private int maxTextWidth = 0;
   private int rowHeight;
   public static SpriteSheet spinner;
   /**
    * -1 disables the timeout; otherwise a time in 100 ms ticks that update compares against
    * timeoutTicks.
    */
   long lastTouchTick = -1L;
   long timeoutTicks;
   private long openedAt;
   private Vector lines;

   public PopupMenu() {
      this.lineHeight = Panel.lineGap;
   }

   /**
    * current must be non-null when options are given, because the first option's action and next
    * are copied into it; null options keep an emptied list so only the middle item's label shows.
    */
   public final void open(String title, MenuItem current, Vector options) {
      this.rowHeight = BaseScreen.itemHeight;
      this.expanded = false;
      this.title = title;
      this.middleItem = current;
      this.selectedIndex = 0;
      if (options != null) {
         this.options = options;
         MenuItem selected = (MenuItem)options.elementAt(this.selectedIndex);
         this.middleItem.action = selected.action;
         this.middleItem.next = selected.next;
         this.maxTextWidth = 0;

         for(int i = 0; i < options.size(); ++i) {
            MenuItem option = (MenuItem)options.elementAt(i);
            if (game.nothing.main.Game.font.stringWidth(option.label) > this.maxTextWidth) {
               // panelWidth here is from the previous layout, because layout runs only at the end
               // of open; on a fresh menu it is still 0.
               this.maxTextWidth = game.nothing.main.Game.font.stringWidth(option.label) + (game.nothing.main.Game.hiDensity ? this.panelWidth / 3 : 0);
            }
         }
      } else {
         // Empties the previously stored vector in place, which may be a caller's list.
         this.options.removeAllElements();
      }

      this.itemCount = this.options.size();
      this.animFrame = 0;
      this.lastTouchTick = -1L;
      this.layout();
   }

   public final void layout() {
      // Margins shrink on narrow screens: width 240 gives 160, 176 gives 136 and 128 gives 118.
      this.panelWidth = game.nothing.main.Game.screenWidth - 80;
      if (game.nothing.main.Game.screenWidth < 200) {
         this.panelWidth = game.nothing.main.Game.screenWidth - 40;
         if (game.nothing.main.Game.screenWidth <= 128) {
            this.panelWidth = game.nothing.main.Game.screenWidth - 10;
         }
      }

      this.lines = game.nothing.main.Game.textFont.wrapLines(this.title, this.panelWidth - 16);
      // Two lines of 12 with rowHeight 20 at scale 1 give 44, plus 35 for the option row makes 79,
      // above the three-row minimum of 60.
      this.panelHeight = this.lines.size() * this.lineHeight + 20;
      this.extraHeight = 0;
      if (this.middleItem != null) {
         this.panelHeight += this.rowHeight + 15 * Panel.scale;
         this.extraHeight += this.rowHeight + 15 * Panel.scale;
      }

      if (this.panelHeight < this.rowHeight * 3 + (Panel.scale - 1) * 15) {
         this.panelHeight = this.rowHeight * 3 + (Panel.scale - 1) * 15;
      }

      this.panelX = game.nothing.main.Game.centerX - this.panelWidth / 2;
      // The panel's bottom edge sits 10 pixels above the soft-key area.
      this.panelY = game.nothing.main.Game.screenHeight - game.nothing.main.Game.softKeyHeight - this.panelHeight - 10;
   }

   /**
    * Height is rebuilt from the text lines alone, plus 25*scale+4 for the spinner when expanded;
    * extraHeight is not reset here, so that amount is added on top of its earlier value.
    */
   public final void setExpanded(boolean expanded) {
      this.expanded = expanded;
      this.panelHeight = this.lines.size() * this.lineHeight + 20;
      if (this.expanded) {
         this.panelHeight += 25 * Panel.scale + 4;
         this.extraHeight += 25 * Panel.scale + 4;
      }

      int minHeight;
      if (this.panelHeight < (minHeight = this.rowHeight * 3 + (Panel.scale - 1) * 15)) {
         this.panelHeight = minHeight;
      }

      this.panelY = game.nothing.main.Game.screenHeight - game.nothing.main.Game.softKeyHeight - this.panelHeight - 10;
      // openedAt starts the window after which update hands the text to showMessage.
      this.openedAt = game.nothing.main.Game.nowMillis();
   }

   public final void paint(Graphics graphics) {
      game.nothing.main.Game.drawBackground(graphics);
      Draw.drawPanel(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, ScrollList.colors[0], ScrollList.colors[1], 0);
      if (this.middleItem != null) {
         // The option row's top is panelY + panelHeight - (rowHeight + 15*scale - 4); the label,
         // arrows and touch areas in update use the same expression, so they must change together.
         ScrollList.fillBox(this.panelX + 1, this.panelY + this.panelHeight - (this.rowHeight + 15 * Panel.scale - 4), this.panelWidth - 2, this.rowHeight, 15530985, graphics);
      }

      if (this.expanded) {
         // spinner sits halfway between the end of the text and the bottom of the panel
         spinner.drawFrame(this.animFrame, this.panelX + this.panelWidth / 2,
               this.panelY + 4 + (this.panelHeight - this.extraHeight) / 2 + this.lines.size() * Panel.lineGap / 2
               + (this.panelHeight - (4 + (this.panelHeight - this.extraHeight) / 2 + this.lines.size() * Panel.lineGap / 2)) / 2, 0, 3, graphics);
      }

      // With options, the selected option's label is drawn, with arrows only when there are at
      // least two; otherwise the middle item's own label is drawn.
      if (this.itemCount > 0) {
         MenuItem selected = (MenuItem)this.options.elementAt(this.selectedIndex);
         game.nothing.main.Game.font.drawText(graphics, selected.label, game.nothing.main.Game.centerX, this.panelY + this.panelHeight - (this.rowHeight + 15 * Panel.scale - 4) + this.rowHeight / 2 - Panel.fontHeight / 2, 2);
         if (this.itemCount > 1) {
            Draw.drawArrows(graphics, game.nothing.main.Game.centerX - this.maxTextWidth / 2 - 11,
                  (game.nothing.main.Game.screenMode != 2 ? Panel.fontHeight / 2 : 0) + this.panelY + this.panelHeight - (this.rowHeight + 15 * Panel.scale - 4) + BaseScreen.itemHeight / 2 + 1
                  + (game.nothing.main.Game.screenMode == 1 ? -7 : 0) + (game.nothing.main.Game.screenMode == 0 ? -3 : 0), 17 + this.maxTextWidth, this.leftArrowTimer / 3, this.rightArrowTimer / 3);
         }
      } else if (this.middleItem != null) {
         game.nothing.main.Game.font.drawText(graphics, this.middleItem.label, game.nothing.main.Game.centerX, this.panelY + this.panelHeight - (this.rowHeight + 15 * Panel.scale - 4) + this.rowHeight / 2 - Panel.fontHeight / 2, 2);
      }

      for(int i = 0; i < this.lines.size(); ++i) {
         // The text block is centred in panelHeight minus extraHeight, offset 4 pixels down from
         // panelY.
         game.nothing.main.Game.textFont.drawText(graphics, (String)this.lines.elementAt(i), game.nothing.main.Game.centerX, this.panelY + 4 + (this.panelHeight - this.extraHeight) / 2 - this.lines.size() * Panel.lineGap / 2 + i * Panel.lineGap, 2);
      }

   }

   /**
    * Key -2 calls CityScreen.confirmExit after CityScreen.getInstance, -1 collapses and dismisses
    * the dialog by clearing Game.dialog, and any other key goes to the current screen.
    */
   public final void onKey(int key) {
      switch(key) {
      case -2:
         CityScreen.getInstance();
         CityScreen.confirmExit();
         return;
      case -1:
         this.expanded = false;
         game.nothing.main.Game.dialog = null;
         return;
      default:
         game.nothing.main.Game.currentScreen.onKey(key);
      }
   }

   /**
    * Wraps around: with three options, -1 from index 0 gives 2 and +1 from 2 gives 0; middleItem
    * must be non-null when options exist.
    */
   private void moveSelection(int step) {
      if (this.itemCount > 0) {
         this.selectedIndex += step;
         if (this.selectedIndex < 0) {
            this.selectedIndex = this.itemCount - 1;
         }

         if (this.selectedIndex >= this.itemCount) {
            this.selectedIndex = 0;
         }

         MenuItem selected = (MenuItem)this.options.elementAt(this.selectedIndex);
         this.middleItem.action = selected.action;
         this.middleItem.next = selected.next;
      }

   }

   public final void update() {
      if (this.expanded) {
         // The spinner cycles through frames 0 to 7.
         ++this.animFrame;
         if (this.animFrame >= 8) {
            this.animFrame = 0;
         }

         // More than 30 ms after setExpanded, the text lines joined with spaces go to showMessage
         // with -2; this check repeats on every update while expanded.
         if (game.nothing.main.Game.nowMillis() - this.openedAt > 30L) {
            String text = "";

            for(int i = 0; i < this.lines.size(); ++i) {
               text = text + (String)this.lines.elementAt(i) + " ";
            }

            game.nothing.main.Game.showMessage(text, -2);
         }
      }

      // Once lastTouchTick is set, passing timeoutTicks 100 ms ticks marks keyStates[5] as
      // pressed.
      if (this.lastTouchTick != -1L && System.currentTimeMillis() / 100L - this.lastTouchTick > this.timeoutTicks) {
         game.nothing.main.Game.keyStates[5] = true;
      }

      if (this.leftArrowTimer > 0) {
         --this.leftArrowTimer;
      }

      if (this.rightArrowTimer > 0) {
         --this.rightArrowTimer;
      }

      if (game.nothing.main.Game.isKeyPressed(4)) {
         this.moveSelection(-1);
         this.leftArrowTimer = 5;
      } else if (game.nothing.main.Game.isKeyPressed(6)) {
         this.moveSelection(1);
         this.rightArrowTimer = 5;
      }

      if (game.nothing.main.Game.pointerPressed) {
         int labelWidth = 0;
         if (this.options != null && this.options.size() > 0) {
            MenuItem selected = (MenuItem)this.options.elementAt(this.selectedIndex);
            labelWidth = game.nothing.main.Game.font.stringWidth(selected.label) + 20;
         } else if (this.middleItem != null) {
            labelWidth = game.nothing.main.Game.font.stringWidth(this.middleItem.label) + 20;
         }

         // The tappable label is the label width plus 20, times the scale; a 60-pixel label at
         // scale 2 gives 160 pixels centred on centerX.
         int buttonWidth = labelWidth * Panel.scale;
         // a tap on the label activates it, a tap beside it on the row cycles the options
         if (this.middleItem != null && game.nothing.main.Game.touchInRect(game.nothing.main.Game.centerX - buttonWidth / 2, this.panelY + this.panelHeight - (this.rowHeight + 15 * Panel.scale - 4), buttonWidth, this.rowHeight)) {
            game.nothing.main.Game.clearTouch();
            this.activate(this.middleItem);
            game.nothing.main.Game.pointerPressed = false;
         } else if (game.nothing.main.Game.touchInRect(this.panelX + 1, this.panelY + this.panelHeight - (this.rowHeight + 15 * Panel.scale - 4), this.panelWidth - 2, this.rowHeight)) {
            int offset;
            // Taps more than half the button width left of centre step back and those right of it
            // step forward; other taps in the row only consume the press.
            if ((offset = game.nothing.main.Game.centerX - game.nothing.main.Game.pointerX) > buttonWidth / 2) {
               this.moveSelection(-1);
               this.leftArrowTimer = 5;
            } else if (offset < -buttonWidth / 2) {
               this.moveSelection(1);
               this.rightArrowTimer = 5;
            }

            game.nothing.main.Game.pointerPressed = false;
         }
      }

      // The base screen update runs last, after this menu has handled keys and taps.
      super.update();
   }

   public static void clears() {
      // Drops the shared spinner, which paint needs while expanded.
      spinner = null;
   }

   public static void cinitclone() {
   }

   static {
      Static.regClass(39);
      cinitclone();
   }
}
