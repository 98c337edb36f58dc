/*
 * Map decoration that prefers an image loaded by its id from the background archive, and falls
 * back to the Badges sprite with the same id when that image is null. Either one is drawn
 * bottom-centred at the position multiplied by GameObject.scale.
 */
package game.nothing;

import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapSprite extends Box {

   private Image image;

   // khởi tạo sprite cho map
   public MapSprite(int imageId, int x, int y) {
      super(imageId, x, y, 0);
      ImageArchive.load(Strings.backgroundFile);
      image = ImageArchive.loadImage(new StringBuffer().append(imageId).toString());
      if(image != null) {
         image.getWidth();
      }

      ImageArchive.dispose();
   }

   public final void update() {
   }

   // vẽ sprite
   public final void render(Graphics graphics) {
      if(image == null) {
         width = Badges.get((short)spriteId).width;
         Badges.draw(graphics, spriteId, x * GameObject.scale, y * GameObject.scale, Graphics.HCENTER | Graphics.BOTTOM);
      } else {
         graphics.drawImage(image, x * GameObject.scale, y * GameObject.scale, Graphics.HCENTER | Graphics.BOTTOM);
      }

      // Sprite 846 also shows CityScreen.cityKind as text 30 scaled pixels above its base.
      if(spriteId == 846) {
         Game.font.drawText(graphics, (new StringBuffer()).append(CityScreen.cityKind).toString(), x * GameObject.scale, y * GameObject.scale - 30 * GameObject.scale, 2);
      }

   }

}
