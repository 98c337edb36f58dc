/*
 * Holds raw bytes with an Image and three short coordinates.
 */
package game.nothing;

import javax.microedition.lcdui.Image;

public final class TileMapImage {

    public byte[] data;
    public Image image;
    public short x;
    public short y;
    public short z;

}
