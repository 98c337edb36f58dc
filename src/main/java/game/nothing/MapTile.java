package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * A piece of furniture in a house: the shop tile id, its pixel position (cell * 24) and alpha, the
 * rotation (0 or 2) or, on a purchase, the currency (1 coin, 2 gold).
 */
public final class MapTile extends GameObject {
    public short tileId;
    public byte alpha;

    public MapTile() {
    }

    public MapTile(int alpha, int x, int y, int flags, int tileId) {
        this.alpha = (byte) alpha;
        this.x = x;
        this.y = y;
        this.flags = (byte) flags;
        this.tileId = (short) tileId;
    }

    public void render(Graphics graphics) {
        ShopItem shopItem = Badges.findShopItem(tileId);
        if (shopItem == null || shopItem.spriteId < 0 || shopItem.spriteId >= Badges.frames.length
                || Badges.frames[shopItem.spriteId] == null) {
            return;
        }
        SpriteFrame frame = Badges.frames[shopItem.spriteId];
        int drawX = (x / 24 * 24 + shopItem.drawX) * scale;
        int drawY = (y / 24 * 24 + shopItem.drawY) * scale;
        Badges.drawFrame(graphics, frame.imageIndex, frame.srcX, frame.srcY, frame.width,
                frame.height, drawX, drawY, alpha == 2 ? PlayerData.FACING_LEFT : 0);
    }
}
