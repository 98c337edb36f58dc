/*
 * Plain data holder for a sheet's tile bytes, image, frames and animations.
 */
package game.nothing;

import javax.microedition.lcdui.Image;

public final class SpriteSheet2
{
  public byte[] tiles;
  public Image image;
  public SpriteFrame[] frames;
  public short frameW;
  public BufferData[] animations;
}
