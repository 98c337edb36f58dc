package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map the player stands on: its cells, everything drawn on it and the current selection. The
 * state is static; the one instance, Game.world, runs and paints it.
 */
public final class World {
    public static short[] tiles;
    public static byte[] tileFlags;
    public static byte[] tileKinds;
    public static short mapWidth;
    public static short mapHeight;
    public static int tileSize;
    public static SpriteSheet tileSheet;
    public static Image mapImage;
    public static int backgroundColor;
    public static Image shadowImage;
    public static Vector units;
    public static Vector objects;
    public static Vector effects;
    public static Vector listeners;
    public static Vector routes;
    public static Vector extras;
    public static GameObject selection;
    public static MenuItem selectionItem;
    public static int mapId;
    public static int pendingMapId;
    public static int posX;
    public static int posY;
    public static int selectedIndex;
    public static int spareTile;
    public static int selectedObjectIndex;
    public static int selectedCell;
    public static byte[] cellStates;
    public static Object pendingObject;
    public static int state;
    public static int lastState;
    public static int theme;
    public static boolean eventActive;
    public static MenuItem fallbackMenu;
    public int activeIndex;
    public boolean cutsceneActive;

    static {
        Static.regClass(56);
        cinitclone();
    }

    public static void cinitclone() {
        tiles = new short[0];
        tileFlags = new byte[0];
        tileKinds = new byte[0];
        tileSize = 24;
        units = new Vector();
        objects = new Vector();
        effects = new Vector();
        mapId = -1;
        pendingMapId = -1;
        selectedIndex = -1;
        spareTile = -1;
        selectedObjectIndex = -1;
        selectedCell = -1;
        cellStates = new byte[0];
        selectionItem = new MenuItem("", new BuildMenuAction());
        // A soft dark ellipse under every unit's feet.
        int w = 12 * Panel.scale;
        int h = 4 * Panel.scale;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; ++i) {
            int px = (i % w) * 2 - w + 1;
            int py = (i / w) * 2 - h + 1;
            if (px * px * h * h + py * py * w * w <= w * w * h * h) {
                pixels[i] = 0x60000000;
            }
        }
        shadowImage = Image.createRGBImage(pixels, w, h, true);
    }

    public static void clears() {
        tiles = null;
        tileFlags = null;
        tileKinds = null;
        mapWidth = 0;
        mapHeight = 0;
        tileSize = 0;
        tileSheet = null;
        mapImage = null;
        backgroundColor = 0;
        shadowImage = null;
        units = null;
        objects = null;
        effects = null;
        listeners = null;
        routes = null;
        extras = null;
        selection = null;
        selectionItem = null;
        mapId = 0;
        pendingMapId = 0;
        posX = 0;
        posY = 0;
        selectedIndex = 0;
        spareTile = 0;
        selectedObjectIndex = 0;
        selectedCell = 0;
        cellStates = null;
        pendingObject = null;
        state = 0;
        lastState = 0;
        theme = 0;
        eventActive = false;
    }

    public World() {
        this.activeIndex = -1;
    }

    public static MapUnit findUnit(int id) {
        for (int i = 0; i < units.size(); ++i) {
            MapUnit unit = (MapUnit) units.elementAt(i);
            if (unit.id == id) {
                return unit;
            }
        }
        return null;
    }

    /**
     * A unit with the same id is replaced. A unit wearing a pet brings the pet along.
     */
    public static void addUnit(MapUnit unit) {
        MapUnit old = findUnit(unit.id);
        if (old != null && old != unit) {
            unregisterUnit(old);
        }
        if (!units.contains(unit)) {
            units.addElement(unit);
        }
        if (!objects.contains(unit)) {
            objects.addElement(unit);
        }
        if (unit.droppedId != -1 && findEntity(unit.id) == null) {
            objects.addElement(new EnemySprite(unit));
        }
    }

    public static void unregisterUnit(MapUnit unit) {
        units.removeElement(unit);
        objects.removeElement(unit);
        EnemySprite pet = findEntity(unit.id);
        if (pet != null) {
            objects.removeElement(pet);
        }
        if (selection == unit) {
            selection = null;
        }
    }

    public static GameObject findObject(int id) {
        return findUnit(id);
    }

    /**
     * The pet that follows the unit with this id.
     */
    public static EnemySprite findEntity(int ownerId) {
        for (int i = 0; i < objects.size(); ++i) {
            Object o = objects.elementAt(i);
            if (o instanceof EnemySprite && ((EnemySprite) o).target.id == ownerId) {
                return (EnemySprite) o;
            }
        }
        return null;
    }

    public static void refreshEntity(EnemySprite pet) {
        objects.removeElement(pet);
    }

    public static void focusOn(GameObject object) {
        selection = object;
    }

    /**
     * Ends a walk to a tapped point where it stands.
     */
    public static void resetFocus() {
        MapUnit player = GameMidlet.player;
        player.actionState = 0;
        player.targetX = player.x;
        player.targetY = player.y;
    }

    public static int findTileAt(int x, int y) {
        if (x < 0 || y < 0 || x >= mapWidth * tileSize || y >= mapHeight * tileSize) {
            return -1;
        }
        return y / tileSize * mapWidth + x / tileSize;
    }

    public static int tileAt(int x, int y) {
        int i = findTileAt(x, y);
        return i == -1 ? -1 : tiles[i];
    }

    /**
     * True where a unit cannot stand: off the map, or on a cell coded 88.
     */
    public static boolean isBlocked(int x, int y) {
        int i = findTileAt(x, y);
        return i == -1 || tiles[i] == 88 || tileFlags.length == tiles.length && tileFlags[i] == 88;
    }

    /**
     * Sorts by y, so that what stands lower on the screen is drawn later.
     */
    public static void refreshObjects(Vector list) {
        for (int i = 1; i < list.size(); ++i) {
            GameObject o = (GameObject) list.elementAt(i);
            int j = i - 1;
            while (j >= 0 && ((GameObject) list.elementAt(j)).y > o.y) {
                list.setElementAt(list.elementAt(j), j + 1);
                --j;
            }
            list.setElementAt(o, j + 1);
        }
    }

    public static void refresh() {
        tileKinds = new byte[tiles.length];
        for (int i = 0; i < tiles.length; ++i) {
            tileKinds[i] = (byte) tiles[i];
        }
    }

    public final void tick() {
        for (int i = effects.size() - 1; i >= 0; --i) {
            ((GameObject) effects.elementAt(i)).update();
        }
        if (Game.frameCounter % 5 == 0) {
            refreshObjects(objects);
        }
    }

    /**
     * Moves everything one step, lets a tap select a unit or walk the player there, and keeps
     * the camera on the player.
     */
    public final void update() {
        for (int i = objects.size() - 1; i >= 0; --i) {
            if (i < objects.size()) {
                ((GameObject) objects.elementAt(i)).update();
            }
        }
        MapUnit player = GameMidlet.player;
        if (player.actionState == -5 && player.x == player.targetX && player.y == player.targetY) {
            player.actionState = 0;
        }
        if (Game.pointerPressed && Game.pointerY < Game.fireState && !this.cutsceneActive) {
            int px = (Game.pointerX + BoardCamera.getInstance().viewX) / Panel.scale;
            int py = (Game.pointerY + BoardCamera.getInstance().viewY) / Panel.scale;
            MapUnit hit = null;
            for (int i = 0; i < units.size(); ++i) {
                MapUnit unit = (MapUnit) units.elementAt(i);
                if (unit != player && px > unit.x - 10 && px < unit.x + 10 && py > unit.y - unit.ticks && py < unit.y + 4) {
                    hit = unit;
                }
            }
            if (hit != null) {
                selection = hit;
                CityScreen.selectedTarget = hit;
            } else if (player.actionState == 0 && player.moveState != -1 && !isBlocked(px, py)) {
                player.actionState = -5;
                player.moveState = 1;
                player.setTarget(px, py);
            }
        }
        if (Game.keysDown[2] || Game.keysDown[4] || Game.keysDown[6] || Game.keysDown[8]) {
            // Walking by keys, the nearest other player within reach becomes the selection.
            MapUnit nearest = null;
            int best = 40;
            for (int i = 0; i < units.size(); ++i) {
                MapUnit unit = (MapUnit) units.elementAt(i);
                int d = MathUtil.distance(unit.x, unit.y, player.x, player.y);
                if (unit != player && d < best) {
                    best = d;
                    nearest = unit;
                }
            }
            if (nearest != null) {
                selection = nearest;
                CityScreen.selectedTarget = nearest;
            }
        }
        if (!BoardCamera.scrollLocked) {
            BoardCamera.getInstance().followPlayer();
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, mapWidth * tileSize * Panel.scale, mapHeight * tileSize * Panel.scale);
        if (mapImage != null) {
            graphics.drawImage(mapImage, 0, 0, 20);
        } else if (tileSheet != null && Game.currentScreen == MapEditorScreen.instance) { // a house: each cell is a frame of the tile image
            for (int i = 0; i < tiles.length && mapWidth > 0; ++i) {
                tileSheet.drawFrame(tiles[i], i % mapWidth * tileSize * Panel.scale, i / mapWidth * tileSize * Panel.scale, 0, 0, graphics);
            }
        }
        for (int i = 0; i < objects.size(); ++i) {
            ((GameObject) objects.elementAt(i)).render(graphics);
        }
    }

    /** Screen-space layer over a house map (MapEditorScreen) and a room (RoomScreen); neither has a HUD of its own yet. */
    public static void paintBoard(Graphics graphics) {
    }

    public final void paintBelow(Graphics graphics) {
        int vx = BoardCamera.getInstance().viewX;
        int vy = BoardCamera.getInstance().viewY;
        graphics.translate(-vx, -vy);
        this.paint(graphics);
        graphics.translate(vx, vy);
    }

    public final void paintAbove(Graphics graphics) {
        int vx = BoardCamera.getInstance().viewX;
        int vy = BoardCamera.getInstance().viewY;
        graphics.translate(-vx, -vy);
        for (int i = 0; i < effects.size(); ++i) {
            ((GameObject) effects.elementAt(i)).render(graphics);
        }
        graphics.translate(vx, vy);
    }

    /**
     * Leaves the old map: everything but the player goes, and the cells come with the next map
     * data (CityScreen.loadMapData), which then calls reload.
     */
    public final void loadMap(int id) {
        pendingMapId = id - 1;
        // A house (MapEditorScreen) brings its cells before this call: they get their flags, and the
        // floor is drawn from the cells (no map image); a city's image comes with its map data.
        tileFlags = new byte[tiles.length];
        mapImage = null;
        units.removeAllElements();
        objects.removeAllElements();
        effects.removeAllElements();
        selection = null;
        addUnit(GameMidlet.player);
    }

    public final void reload() {
        mapId = pendingMapId;
        // state is the map shown (ItemListScreen: on map 25 the account screen is the Main/Farm transfer).
        state = mapId;
        pendingMapId = -1;
        refresh();
        addUnit(GameMidlet.player);
        BoardCamera.getInstance().computeBounds(mapId + 1);
        Game.mapState = 1;
    }

    public final void setPlayerMode(byte mode) {
        GameMidlet.player.moveState = mode;
    }

    public final void placePlayer(int x, int y) {
        MapUnit player = GameMidlet.player;
        player.x = x;
        player.y = y;
        player.targetX = x;
        player.targetY = y;
    }
}
