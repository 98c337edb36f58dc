package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The farm: plots on the right, the dog's yard in the middle, the pond at pondPos on the left,
 * and the player walking among them. Fire chooses the nearest plot or animal and opens its
 * actions; the left key opens the farm menu (seed store, back to the city).
 */
public final class FarmScreen extends BaseScreen {
    private static FarmScreen instance;
    public static int farmId;
    public static Point3 pondPos;
    public static int pondColumns;
    public static int plotColumns;
    public static Vector[] cellLists;
    public static SpriteSheet markerIcons;
    public static Vector objects;
    private static Vector items;
    /** The store opened from the farm menu sells (62: a quantity, in coin or gold); opened on a plot or an animal it uses. */
    private static boolean buying;
    public Animal focusedAnimal;

    static {
        Static.regClass(85);
        cinitclone();
    }

    public static void cinitclone() {
        farmId = -1;
        pondPos = new Point3(24, 48);
        pondColumns = 8;
        plotColumns = 10;
        objects = new Vector();
        items = new Vector();
    }

    public static FarmScreen getInstance() {
        if (instance == null) {
            instance = new FarmScreen();
        }
        return instance;
    }

    public static Vector itemList() {
        return items;
    }

    /**
     * Builds the farm of ownerId from the state message (60): plots {id, tree, stage} and
     * animals {id, kind (0 fish that seek food, 1 dog, 2 pond fish), type, level}.
     */
    public final void open(int ownerId, byte[][] plots, byte[][] animals) {
        clearAndReset();
        FarmCache.pendingLoads = 0; // clearAndReset stops the routing: the shown farm's 62/63 still go to FarmPackets
        farmId = ownerId;
        World.mapWidth = 36;
        World.mapHeight = 9;
        World.tiles = new short[World.mapWidth * World.mapHeight];
        World.tileFlags = new byte[World.tiles.length];
        World.backgroundColor = 0x60A040;
        World.mapImage = paintGround();
        cellLists = new Vector[] {new Vector(), new Vector()};
        for (int i = 0; i < plots.length; ++i) {
            GridCell cell = new GridCell(plots[i][0], 0, (World.mapWidth - plotColumns + (i % 5) * 2) * 24 + 12, 72 + (i / 5) * 48);
            cell.occupant = plots[i][1];
            cell.stage = plots[i][2];
            cellLists[0].addElement(cell);
            objects.addElement(cell);
        }
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < pondColumns; ++c) {
                cellLists[1].addElement(new GridCell(r * pondColumns + c, 1, pondPos.x + c * 24 + 12, pondPos.y + r * 24 + 12));
            }
        }
        for (int i = 0; i < animals.length; ++i) {
            Animal animal;
            if (animals[i][1] == 1) {
                ChaseEnemy dog = new ChaseEnemy(animals[i][2], animals[i][3]);
                dog.place();
                ChaseEnemy.lastPosition = new Point3(dog.x, dog.y);
                ChaseEnemy.active = true;
                animal = dog;
            } else if (animals[i][1] == 2) {
                ChaserSprite fish = new ChaserSprite(animals[i][2], animals[i][3]);
                fish.resetPosition();
                animal = fish;
            } else {
                Seeker seeker = new Seeker(animals[i][2], animals[i][3]);
                seeker.placeAtSpawn();
                seeker.setPosition(seeker.targetX, seeker.targetY);
                seeker.slot = i;
                animal = seeker;
            }
            animal.id = animals[i][0];
            animal.speed = 100;
            objects.addElement(animal);
        }
        World.units.removeAllElements();
        World.objects.removeAllElements();
        for (int i = 0; i < objects.size(); ++i) {
            World.objects.addElement(objects.elementAt(i));
        }
        MapUnit player = GameMidlet.player;
        player.x = player.targetX = (pondColumns + 4) * 24;
        player.y = player.targetY = (World.mapHeight - 1) * 24;
        player.actionState = 0;
        World.addUnit(player);
        World.refreshObjects(World.objects);
        BoardCamera.getInstance().computeBounds(0);
        BoardCamera.getInstance().snapToTarget();
        Game.hideWaitDialog();
        enter();
    }

    /** The pond's height: the fish swim (Seeker) down to pondPos.y + 12 + 17 * 4 (their feet). */
    public static final int POND_HEIGHT = 96;

    /** The pond's width: the seeking fish swim right up to pondPos.x + 12 + (pondColumns * 6 - 1) * 4. */
    public static int pondWidth() {
        return pondColumns * 24 + 24;
    }

    /** Grass with the pond at pondPos and a path along the bottom row. */
    private static Image paintGround() {
        int s = Panel.scale;
        Image image = Image.createImage(World.mapWidth * 24 * s, World.mapHeight * 24 * s);
        Graphics g = image.getGraphics();
        g.setColor(World.backgroundColor);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(0x3070C0);
        g.fillRoundRect(pondPos.x * s, pondPos.y * s, pondWidth() * s, POND_HEIGHT * s, 24 * s, 24 * s);
        g.setColor(0xC8B070);
        g.fillRect(0, (World.mapHeight - 1) * 24 * s, image.getWidth(), 24 * s);
        return image;
    }

    public final void enter() {
        leftItem = new MenuItem(Strings.menu, 1);
        middleItem = new MenuItem(Strings.select, 2);
        rightItem = new MenuItem(Strings.backLabel, 3);
        super.enter();
    }

    public final void update() {
        super.update();
        Game.world.update();
        World.refreshObjects(World.objects);
        GameMidlet.player.handleInput();
    }

    public final void paint(Graphics g) {
        paintOverlay(g);
        super.paint(g);
    }

    public final void paintOverlay(Graphics g) {
        Game.drawBackground(g);
        // the farm may be smaller than the screen: what a store left there goes
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Game.world.paintBelow(g);
        Draw.drawHeader(g, Strings.farmAccountLabel, Game.formatNumber(GameMidlet.player.balances[0]), "");
    }

    public final void onKey(int key) {
        GameObject selected = World.selection;
        switch (key) {
            case 1: {
                Vector options = new Vector();
                if (farmId == GameMidlet.player.id) {
                    options.addElement(new MenuItem(Strings.seedStore, new FarmAction(14)));
                }
                options.addElement(new MenuItem(Strings.backLabel, new FarmAction(3)));
                Game.showMenu(Strings.menu, options);
                break;
            }
            case 2: {
                Selectable nearest = null;
                int best = 36;
                for (int i = 0; i < objects.size(); ++i) {
                    GameObject o = (GameObject) objects.elementAt(i);
                    int d = MathUtil.distance(o.x, o.y, GameMidlet.player.x, GameMidlet.player.y);
                    if (d < best) {
                        best = d;
                        nearest = (Selectable) o;
                    }
                }
                if (nearest != null) {
                    new ChooseFarmObjectAction(this, nearest).execute();
                }
                break;
            }
            case 3:
                new ReturnToMenuAction().execute();
                break;
            case 10:
                buying = false;
                openStore(0);
                break;
            case 11:
                new WaterPlotAction((byte) ((PlayerData) selected).id).execute();
                break;
            case 12:
                new SellCropAction((Selectable) selected).execute();
                break;
            case 13:
                buying = false;
                openStore(1);
                break;
            case 14:
                buying = true;
                openStore(0);
                break;
            case 15: { // buys the chosen cell: first its quantity box, then coin or gold
                if (!ListMenu.isDetailOpen()) {
                    ListMenu.openDetail();
                    break;
                }
                int id = ListMenu.currentTab == 0 ? FarmCache.treeTypes[ListMenu.cursor].id : ((ImageEntry) FarmCache.storeItems.elementAt(ListMenu.cursor)).typeId;
                Vector kinds = new Vector();
                kinds.addElement(new MenuItem(Strings.typeNames[0], new BuyWithCoinAction(id, ListMenu.getValue())));
                kinds.addElement(new MenuItem(Strings.typeNames[1], new BuyWithGoldAction(id, ListMenu.getValue())));
                Game.showMenu(Strings.chooseMoneyKind, kinds);
                break;
            }
        }
    }

    /**
     * The seed store: tree types (tab 0, planted on the chosen plot) and items (tab 1, used on it),
     * then the farm's own items (bought before, used on it); when buying, both tabs sell.
     */
    private void openStore(int tab) {
        Vector seeds = new Vector();
        for (int i = 0; FarmCache.treeTypes != null && i < FarmCache.treeTypes.length; ++i) {
            seeds.addElement(new MenuItem(FarmCache.treeTypes[i].name, buying ? (Action) new FarmAction(15) : new PlantTreeAction(this, i)));
        }
        Vector things = new Vector();
        for (int i = 0; i < FarmCache.storeItems.size(); ++i) {
            ImageEntry entry = (ImageEntry) FarmCache.storeItems.elementAt(i);
            if (entry.visible) {
                ItemData data = new ItemData();
                data.itemId = entry.typeId;
                data.price = entry.price;
                data.label = entry.label;
                things.addElement(new StoreItemPanel(entry.label, buying ? (Action) new FarmAction(15) : new UseStoreItemAction(this, data), entry));
            }
        }
        Vector own = new Vector();
        for (int i = 0; i < items.size(); ++i) {
            ItemInfo item = (ItemInfo) items.elementAt(i);
            if (FarmCache.findTreeType(item.iconId) != null) {
                own.addElement(new ItemIconPanel(item.name, new UseOwnItemAction(this, item), i));
            }
            for (int j = 0; j < FarmCache.storeItems.size(); ++j) {
                ImageEntry entry = (ImageEntry) FarmCache.storeItems.elementAt(j);
                if (entry.typeId == item.typeId) {
                    own.addElement(new ImageCountPanel(item.name, new UseOwnItemAction(this, item), entry, i, item));
                }
            }
        }
        ListMenu.getInstance().enter();
        if (buying || own.size() == 0) {
            ListMenu.getInstance().init(new String[] {Strings.seeds, Strings.item}, new Vector[] {seeds, things}, null);
        } else {
            ListMenu.getInstance().init(new String[] {Strings.seeds, Strings.item, Strings.inventoryTitle}, new Vector[] {seeds, things, own}, null);
        }
        if (tab == 1) {
            ListMenu.getInstance().moveTab(1);
        }
    }

    /** Plants tree type index of the seed store on the chosen plot. */
    public static void plantTree(FarmScreen room, int index) {
        ListMenu.getInstance().goBack();
        if (World.selection instanceof GridCell) {
            RoomSender.getInstance().sendIntByteShort(farmId, ((PlayerData) World.selection).id, FarmCache.treeTypes[index].id);
            Game.showWaiting();
        }
    }

    /** Chooses a plot or an animal and offers what can be done with it. */
    public static void choose(FarmScreen room, Selectable target) {
        World.selection = (GameObject) target;
        Vector options = new Vector();
        boolean own = farmId == GameMidlet.player.id;
        if (target instanceof GridCell) {
            GridCell cell = (GridCell) target;
            if (cell.occupant == 0) {
                if (own) {
                    options.addElement(new MenuItem(Strings.seeds, new FarmAction(10)));
                }
            } else if (cell.stage < 7) {
                options.addElement(new MenuItem(Strings.watering, new FarmAction(11)));
            } else {
                options.addElement(new MenuItem(Strings.sell, new FarmAction(12)));
            }
        } else {
            Animal animal = (Animal) target;
            UnitData data = FarmCache.findAnimal(animal.typeId);
            if (data != null) {
                options.addElement(new MenuItem(data.displayName, new AnimalInfoAction(room, data)));
            }
            if (own) {
                options.addElement(new MenuItem(Strings.item, new FarmAction(13)));
            }
        }
        if (options.size() > 0) {
            Game.showMenu(Strings.select, options);
        }
    }

    public static void showInfoDialog(UnitData data) {
        Game.showMessage(new StringBuffer(data.displayName).append(": ").append(data.description).toString());
    }

    /** Uses an item of the store (tab 1) on the chosen object; food (subKind 4) only on an animal. */
    public final void useItem(ItemData item) {
        ListMenu.getInstance().goBack();
        for (int i = 0; i < FarmCache.storeItems.size(); ++i) {
            ImageEntry entry = (ImageEntry) FarmCache.storeItems.elementAt(i);
            if (entry.typeId == item.itemId) {
                if (entry.subKind != 4 || World.selection instanceof Animal) {
                    new ApplyStoreItemAction(this, entry, item).execute();
                }
                return;
            }
        }
    }

    /** Uses one of the farm's own items (the server takes it from them) on the chosen object. */
    public static void useItem(ItemInfo item, int count) {
        ListMenu.getInstance().goBack();
        for (; count > 0 && World.selection != null; --count) {
            RoomSender.getInstance().sendIntByteShort(farmId, ((PlayerData) World.selection).id, item.typeId);
        }
    }

    /** Food thrown for the animals: the seekers and the pond fish swim to the chosen spot. */
    public static void throwFood(FarmScreen owner, int itemId) {
        Seeker.pendingId = (short) itemId;
        Seeker.targetPos = new Point3(World.selection.x, World.selection.y);
        for (int i = 0; i < objects.size(); ++i) {
            if (objects.elementAt(i) instanceof Seeker) {
                Seeker seeker = (Seeker) objects.elementAt(i);
                seeker.seeking = true;
                seeker.checkActivate();
            } else if (objects.elementAt(i) instanceof ChaserSprite) {
                ((ChaserSprite) objects.elementAt(i)).refresh(); // the pond fish heads for the food at once
            }
        }
    }

    /** An animal reached the food (id) from slot: it is eaten. */
    public static void foodEaten(int id, int slot) {
        if (id == -1) {
            return;
        }
        Seeker.pendingId = -1;
        ChaseEnemy.mapId = -1;
        if (instance != null && instance.focusedAnimal != null) {
            instance.focusedAnimal.selected = false;
            instance.focusedAnimal = null;
        }
    }

    /** 62: a plot changed: byte id, byte tree, byte stage. */
    public static void updatePlot(int id, int tree, int stage) {
        for (int i = 0; cellLists != null && i < cellLists[0].size(); ++i) {
            GridCell cell = (GridCell) cellLists[0].elementAt(i);
            if (cell.id == id) {
                cell.occupant = tree;
                cell.stage = stage;
            }
        }
    }

    /** Leaves the farm: its objects go and the farm messages stop being routed here. */
    public final void clearAndReset() {
        FarmCache.resetPending();
        for (int i = 0; i < objects.size(); ++i) {
            World.objects.removeElement(objects.elementAt(i));
        }
        objects.removeAllElements();
        World.selection = null;
        World.mapImage = null;
        cellLists = null;
        focusedAnimal = null;
        ChaseEnemy.clears();
        ChaseEnemy.cinitclone();
        Seeker.cinitclone();
    }

    public static void clears() {
        instance = null;
        farmId = 0;
        pondPos = null;
        pondColumns = 0;
        plotColumns = 0;
        cellLists = null;
        markerIcons = null;
        objects = null;
        items = null;
    }
}
