package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Server messages of the menus: lists (friends), results, private chat, friend requests,
 * interactions and gifts, profiles, the bag, wearing, the account screen, balances and shop
 * lists. Called from NetworkListener.onPacket.
 */
public final class ItemPackets {

    public static boolean handle(Packet packet) throws Exception {
        DataInputStream in = packet.input;
        switch (packet.type) {
            case 31: { // list: UTF key, short n, n bytes in FriendList.parseList's layout
                String key = in.readUTF();
                byte[] buffer = new byte[in.readShort()];
                in.readFully(buffer);
                FriendList.cache.put(key, buffer);
                Game.hideWaitDialog();
                FriendList.getInstance().parseList(buffer, key);
                return true;
            }
            case 32: // result text: boolean clear friend cache, UTF text
                Game.hideWaitDialog();
                CityScreen.showError(in.readBoolean(), in.readUTF());
                return true;
            case 33: // private chat: int from, UTF name, UTF text
                InviteManager.getInstance().receive(in.readInt(), in.readUTF(), in.readUTF());
                return true;
            case 34: { // friend request: int from, UTF name, UTF text
                int id = in.readInt();
                String name = in.readUTF();
                MapUnit unit = World.findUnit(id);
                if (unit == null) {
                    unit = new MapUnit();
                    unit.id = id;
                    unit.name = name;
                }
                CityScreen.getInstance().showUnitDialog(unit, in.readUTF());
                return true;
            }
            case 35: // interaction: int attacker, int defender, short state (-1 text only), UTF text, int duration
                CityScreen.getInstance().showMessageOrMove(in.readInt(), in.readInt(), in.readShort(), in.readUTF(), in.readInt());
                return true;
            case 36: // gift: int giver, int receiver, short item (-1 text only), UTF text, int value, byte value kind
                CityScreen.getInstance().onUnitMessage(in.readInt(), in.readInt(), in.readShort(), in.readUTF(), in.readInt(), in.readByte());
                return true;
            case 41: { // profile: int unit, 7 bytes
                int id = in.readInt();
                ByteSet stats = new ByteSet();
                stats.flagA = in.readByte();
                stats.flagB = in.readByte();
                stats.flagC = in.readByte();
                stats.flagD = in.readByte();
                stats.flagE = in.readByte();
                stats.flagF = in.readByte();
                stats.flagG = in.readByte();
                CityScreen.getInstance().updateStats(id, stats);
                return true;
            }
            case 42: { // bag: short n, n item ids
                Vector bag = new Vector();
                for (int n = in.readShort(); n > 0; --n) {
                    bag.addElement(new ValueHolder(in.readShort()));
                }
                Game.hideWaitDialog();
                CityScreen.getInstance().showBag(bag);
                return true;
            }
            case 43: // wear or take off: int unit, short item
                CityScreen.toggleItem(in.readInt(), in.readShort());
                return true;
            case 44: { // account screen: byte n, n x (UTF label, UTF value, UTF detail)
                Vector entries = new Vector();
                for (int n = in.readByte(); n > 0; --n) {
                    TextEntry entry = new TextEntry();
                    entry.label = in.readUTF();
                    entry.value = in.readUTF();
                    entry.detail = in.readUTF();
                    entries.addElement(entry);
                }
                Game.hideWaitDialog();
                ItemListScreen.getInstance().items = entries;
                ItemListScreen.getInstance().open(Game.currentScreen);
                return true;
            }
            case 45: // balances: int coin, int gold, int farm
                GameMidlet.player.balances[0] = in.readInt();
                GameMidlet.player.balances[2] = in.readInt();
                GameMidlet.player.info = in.readInt();
                GameMidlet.player.setValue(GameMidlet.player.balances[0]);
                GameMidlet.player.values[1] = GameMidlet.player.info;
                GameMidlet.player.setBonusValue(GameMidlet.player.balances[2]);
                return true;
            case 46: { // shop list: byte source, int category, UTF title, short n, n ids, int index, byte n, n UTF actions, byte n, n UTF targets
                byte source = in.readByte();
                int category = in.readInt();
                String title = in.readUTF();
                short[] ids = new short[in.readShort()];
                for (int i = 0; i < ids.length; ++i) {
                    ids[i] = in.readShort();
                }
                int index = in.readInt();
                String[] actions = new String[in.readByte()];
                for (int i = 0; i < actions.length; ++i) {
                    actions[i] = in.readUTF();
                }
                String[] targets = new String[in.readByte()];
                for (int i = 0; i < targets.length; ++i) {
                    targets[i] = in.readUTF();
                }
                CityScreen.showList(source, category, title, ids, index, actions, targets);
                return true;
            }
            case 18: // SMS offer: UTF question, UTF address ("sms:number"), UTF message text; yes sends it through SmsSender
                Game.hideWaitDialog();
                Game.showConfirm(in.readUTF(), new SendSmsAction(in.readUTF(), in.readUTF()));
                return true;
            case 38: { // clothes shop with preview on a copy of the player: byte mode (the items' category)
                ClothesShopScreen shop = ClothesShopScreen.getInstance();
                MapUnit model = new MapUnit();
                model.mode = GameMidlet.player.mode;
                model.items = new Vector();
                for (int i = 0; i < GameMidlet.player.items.size(); ++i) {
                    model.items.addElement(new ValueHolder(((ValueHolder) GameMidlet.player.items.elementAt(i)).shortValue));
                }
                shop.model = model;
                shop.open(in.readByte(), model);
                shop.open = true;
                shop.selectedIndex = 0;
                shop.layout();
                shop.selectItem();
                shop.middleItem = new MenuItem(Strings.buy, 0);
                shop.rightItem = new MenuItem(Strings.close, 1);
                Game.hideWaitDialog();
                shop.enter();
                return true;
            }
            case 39: { // lucky dial result: short spin speed (10 or more), byte n, n x (byte level, short kind, int count, int xp, int gold, UTF label)
                SpinWheelScreen dial = SpinWheelScreen.getInstance();
                dial.spinTicks = in.readShort();
                dial.rewards = new Vector();
                for (int n = in.readByte(); n > 0; --n) {
                    ItemRecord reward = new ItemRecord();
                    reward.level = in.readByte();
                    reward.kind = in.readShort();
                    reward.count = in.readInt();
                    reward.experience = in.readInt();
                    reward.gold = in.readInt();
                    reward.label = in.readUTF();
                    dial.rewards.addElement(reward);
                }
                dial.spinRequested = true;
                dial.leftItem = dial.bonusSlot;
                Game.hideWaitDialog();
                return true;
            }
            case 47: { // item catalogue: short size (highest id + 1), short n, n x (short item id, short base link, byte slot, byte category,
                       // byte gender, byte level, int coin, int gold, short image, UTF name, byte m, m frame ids); entries are indexed by item id
                Sprite[] items = new Sprite[in.readShort()];
                // Ids the catalogue leaves out hold a placeholder: kind -1 (not loaded), id -2 (never listed or worn).
                for (int i = 0; i < items.length; ++i) {
                    items[i] = new FrameSprite();
                    items[i].kind = -1;
                    items[i].id = -2;
                }
                for (int n = in.readShort(); n > 0; --n) {
                    FrameSprite item = new FrameSprite();
                    item.kind = in.readShort();
                    item.id = in.readShort();
                    item.facing = in.readByte();
                    item.state = in.readByte();
                    item.frameIndex = in.readByte();
                    item.frameCount = in.readByte();
                    item.bounds[0] = in.readInt();
                    item.bounds[1] = in.readInt();
                    item.imageId = in.readShort();
                    item.caption = in.readUTF();
                    item.frameIds = new short[in.readByte()];
                    for (int i = 0; i < item.frameIds.length; ++i) {
                        item.frameIds[i] = in.readShort();
                    }
                    item.xOffsets = new byte[item.frameIds.length];
                    item.yOffsets = new byte[item.frameIds.length];
                    items[item.kind] = item;
                }
                Badges.entries = items;
                return true;
            }
            case 48: { // sprite frames: short n, n x (short image, short x, short y, short width, short height)
                SpriteFrame[] frames = new SpriteFrame[in.readShort()];
                for (int i = 0; i < frames.length; ++i) {
                    frames[i] = new SpriteFrame();
                    frames[i].imageIndex = in.readShort();
                    frames[i].srcX = in.readShort();
                    frames[i].srcY = in.readShort();
                    frames[i].width = in.readShort();
                    frames[i].height = in.readShort();
                }
                Badges.frames = frames;
                return true;
            }
        }
        return false;
    }
}
