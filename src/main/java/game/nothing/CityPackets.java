package game.nothing;

import game.nothing.main.Game;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Reads the city messages and hands them to CityScreen. Layouts (all from the server):
 * 50 enter: byte type, byte kind, short x, short y, short n, n units;
 * 53 map: byte type, byte mapId, byte width, short n, n tile bytes, byte m, m decorations (short sprite, short x, short y);
 * 54 move: int id, short x, short y, byte facing; 55 chat: int id, UTF;
 * 56 gone: int id; 57 order: int id, byte order; 58 arrived: one unit;
 * 71 areas: byte n, n short free places (0 = full);
 * 66 rank: int id, short badge; 67 energy: int id, byte energy;
 * 68 thrown item: byte side, int thrower, short item, int owner, short x, short y; 69 its catcher: int owner, int id;
 * 70 entries of the item menu: byte n, n (int entry, UTF label), a pick answers 32;
 * 72 server menu with icons: int menu id, byte index, byte n, n (UTF label, short icon), a pick answers -77.
 * A unit is int id, UTF name, short x, short y, byte facing, byte n, n item shorts.
 */
public final class CityPackets {

    public static boolean handle(Packet packet) throws Exception {
        DataInputStream in = packet.input;
        switch (packet.type) {
            case 50: {
                byte type = in.readByte();
                byte kind = in.readByte();
                short x = in.readShort();
                short y = in.readShort();
                Vector units = new Vector();
                for (int n = in.readShort(); n > 0; --n) {
                    units.addElement(readUnit(in));
                }
                CityScreen.getInstance().enterCity(type, kind, x, y, units);
                return true;
            }
            case 53: {
                byte type = in.readByte();
                byte mapId = in.readByte();
                byte width = in.readByte();
                byte[] data = new byte[in.readShort()];
                in.readFully(data);
                Vector extras = new Vector();
                for (int n = in.readByte(); n > 0; --n) {
                    extras.addElement(new MapSprite(in.readShort(), in.readShort(), in.readShort()));
                }
                World.backgroundColor = 0; // no map image to take it from: the ground a farm painted is reset
                CityScreen.loadMapData(data, type, mapId, width, null, new short[0], new Vector(), extras);
                // the map is shown (not waiting for another): its decorations stand among the units
                if (World.pendingMapId == -1) {
                    for (int i = 0; i < extras.size(); ++i) {
                        World.objects.addElement(extras.elementAt(i));
                    }
                    World.refreshObjects(World.objects);
                }
                return true;
            }
            case 54:
                CityScreen.queueMove(in.readInt(), in.readShort(), in.readShort(), in.readByte());
                return true;
            case 55:
                CityScreen.addNote(in.readInt(), in.readUTF());
                return true;
            case 56:
                CityScreen.removeUnit(in.readInt());
                return true;
            case 57:
                CityScreen.applyUnitOrder(in.readInt(), in.readByte());
                return true;
            case 58:
                CityScreen.getInstance().moveSelectedUnit(readUnit(in));
                return true;
            case 71: {
                int[] counts = new int[in.readByte()];
                for (int i = 0; i < counts.length; ++i) {
                    counts[i] = in.readShort();
                }
                Game.hideWaitDialog();
                CityScreen.getInstance().drawPreview(counts);
                return true;
            }
            case 66:
                CityScreen.setUnitRank(in.readInt(), in.readShort());
                return true;
            case 67:
                CityScreen.setUnitState(in.readInt(), in.readByte());
                return true;
            case 68:
                CityScreen.createOrder(in.readByte(), in.readInt(), in.readShort(), in.readInt(), in.readShort(), in.readShort());
                return true;
            case 69:
                CityScreen.assignOrder(in.readInt(), in.readInt());
                return true;
            case 70: {
                Vector entries = new Vector();
                for (int n = in.readByte(); n > 0; --n) {
                    ScrollText entry = new ScrollText();
                    entry.tag = in.readInt(); // the entry's id, which JoinAction sends back
                    entry.label = in.readUTF();
                    entries.addElement(entry);
                }
                Game.hideWaitDialog();
                CityScreen.showEntries(entries);
                return true;
            }
            case 72: {
                int menuId = in.readInt();
                byte index = in.readByte();
                String[] options = new String[in.readByte()];
                short[] icons = new short[options.length];
                for (int i = 0; i < options.length; ++i) {
                    options[i] = in.readUTF();
                    icons[i] = in.readShort();
                }
                Game.hideWaitDialog();
                MenuBuilder.buildMenu(menuId, index, options, icons);
                return true;
            }
        }
        return false;
    }

    static MapUnit readUnit(DataInputStream in) throws Exception {
        MapUnit unit = new MapUnit();
        unit.id = in.readInt();
        unit.setLabel(in.readUTF());
        unit.x = in.readShort();
        unit.y = in.readShort();
        unit.facing = in.readByte();
        unit.targetX = unit.x; // it stands where it is
        unit.targetY = unit.y;
        unit.items = new Vector();
        for (int n = in.readByte(); n > 0; --n) {
            unit.addItem(new ValueHolder(in.readShort()));
        }
        return unit;
    }
}
