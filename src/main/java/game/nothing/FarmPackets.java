package game.nothing;

import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Reads the farm messages (while a farm is loading or shown; 59 starts one). Layouts (all from
 * the server):
 * 59 load: int owner id (-1: refused), byte n, n short image versions, int plots version, int tree info version;
 * 54 image: short slot, short version, int len, PNG; 55 plots: int len, data; 56 tree info: int len, data
 * (the FarmCache record formats);
 * 60 farm: int owner id, int coin, byte n, n {byte id, byte tree, byte stage},
 * byte m, m {byte id, byte kind (0 seeker, 1 dog, 2 pond fish), byte animal type, byte level};
 * 62 plot: byte id, byte tree, byte stage, int coin; 63 notice: UTF;
 * 64 the farm's own items (bought in the store): byte n, n {byte type, UTF name, UTF price}.
 */
public final class FarmPackets {

    public static boolean handle(Packet packet) throws Exception {
        DataInputStream in = packet.input;
        switch (packet.type) {
            case 59: {
                int owner = in.readInt();
                if (owner == -1) { // refused: not a friend's farm
                    Game.hideWaitDialog();
                    Game.showMessage(Strings.cannotEnterOtherFarm);
                    return true;
                }
                FarmScreen.farmId = owner;
                byte count = in.readByte();
                short[] versions = new short[count];
                for (int i = 0; i < count; ++i) {
                    versions[i] = in.readShort();
                }
                int framesVersion = in.readInt();
                int treeInfoVersion = in.readInt();
                Game.showWaiting(Strings.loadingFarmData);
                FarmCache.loadFarm(count, versions, framesVersion, treeInfoVersion);
                return true;
            }
            case 54: {
                short slot = in.readShort();
                short version = in.readShort();
                FarmCache.setSlotImage(slot, version, readData(in));
                return true;
            }
            case 55:
                FarmCache.saveFrames(readData(in));
                return true;
            case 56:
                FarmCache.saveTreeInfo(readData(in));
                return true;
            case 60: {
                int owner = in.readInt();
                GameMidlet.player.balances[0] = in.readInt();
                byte[][] plots = new byte[in.readByte()][3];
                for (int i = 0; i < plots.length; ++i) {
                    in.readFully(plots[i]);
                }
                byte[][] animals = new byte[in.readByte()][4];
                for (int i = 0; i < animals.length; ++i) {
                    in.readFully(animals[i]);
                }
                FarmScreen.getInstance().open(owner, plots, animals);
                return true;
            }
            case 62: {
                byte id = in.readByte();
                byte tree = in.readByte();
                byte stage = in.readByte();
                GameMidlet.player.balances[0] = in.readInt();
                Game.hideWaitDialog();
                FarmScreen.updatePlot(id, tree, stage);
                return true;
            }
            case 64: { // the farm's own items
                Vector items = FarmScreen.itemList();
                items.removeAllElements();
                for (int i = in.readByte(); i > 0; --i) {
                    ItemInfo item = new ItemInfo();
                    item.typeId = in.readByte();
                    item.iconId = item.typeId;
                    item.name = in.readUTF();
                    item.valueText = in.readUTF();
                    items.addElement(item);
                }
                return true;
            }
            case 63:
                Game.hideWaitDialog();
                Game.showMessage(in.readUTF());
                return true;
        }
        return false;
    }

    private static byte[] readData(DataInputStream in) throws Exception {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        Game.hideWaitDialog();
        return data;
    }
}
