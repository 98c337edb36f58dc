/*
 * Base for scene objects holding a position, a flag byte and a tick count, with empty update and
 * render hooks. The static scale is copied from Panel.scale at class load and zeroed by clears.
 */
package game.nothing;

import b.Static;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject {
   public byte flags;
   public short ticks;
   public int x;
   public int y;
   public static int scale;

   static {
      Static.regClass(26);
      GameObject.cinitclone();
   }

   public GameObject() {
      this.flags = (byte)0;
      this.ticks = (short)0;
   }


   public void update() {
   }

   public void render(Graphics graphics) {
   }

   public static void cinitclone() {
      scale = Panel.scale;
   }

   public static void clears() {
      scale = 0;
   }

}
