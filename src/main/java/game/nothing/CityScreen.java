/*
 * Runs the city map screen as a singleton. It builds soft-key and list menus, advances and paints
 * the world each frame, and turns server messages into changes on map units, missiles, items and
 * the local player. Most state sits in static fields shared with World, Game and GameMidlet, so
 * network callbacks such as enterCity, queueMove, loadMapData and onUnitMessage change the same
 * objects that onFrame and paint read. Outgoing moves all pass through setPosition, which only
 * sends while GameMidlet.state is 9 or 11. A banner queue is filled by addMessage, slid in by
 * paintOverlay and aged out by onFrame.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements TextListener so that text typed after onPress comes back through onText.
 */
public final class CityScreen extends BaseScreen implements TextListener {
   /**
    * Created lazily by getInstance and dropped by clears, so the next getInstance builds a fresh
    * screen.
    */
   private static CityScreen instance;
   public static byte cityType;
   public static byte cityKind;
   public static Image cityImage;
   public static SpriteSheet mapLayer;
   public MenuItem mainMenuItem;
   public MenuItem defaultMenuItem;
   public MenuItem actionItem;
   private MenuItem refreshItem;
   private MenuItem closeItem;
   /**
    * -1 means no action is pending; setPendingAction only accepts a new action while it is -1, and
    * goBack and cinitclone set it back to -1, while clears sets it to 0.
    */
   public static byte pendingAction;
   /**
    * The unit the player is acting on; most actions do nothing when it is null, and enterCity
    * clears it on every city entry.
    */
   public static MapUnit selectedTarget;
   /**
    * Picks the panel in showMenuForState; requestCityScreen stores it and goBack resets it to -1.
    */
   public static byte menuState;
   public static Image barImage;
   /**
    * Firecracker effects ticked in onFrame and painted in paintOverlay; both read it without a
    * null check, so it must hold a vector whenever frames run.
    */
   public static Vector activeEffects;
   public static int selectedIndex;
   /**
    * ScrollText entries listed by buildRouteList, whose offset becomes each entry's icon code.
    */
   public static Vector routeEntries;
   public static Vector pathList;
   /**
    * Set by handleCityAction for action 1 just before screen 11 is requested; -1 after cinitclone.
    */
   public static int pendingCityId;
   static byte[] sizeTable;
   /**
    * Banner texts shown one at a time; the head is painted by paintOverlay and removed by onFrame
    * when messageTimer reaches zero.
    */
   private Vector messageQueue = new Vector();
   /**
    * Frames left for the head message; 0 means idle, which lets addMessage restart the countdown.
    */
   private int messageTimer;
   /**
    * Frames each banner message stays on screen.
    */
   private int messageDelay = 60;
   /**
    * When false, openCityMap asks the controller for screen 9 and a list instead of building the
    * board locally, and enterMap sends nothing.
    */
   public boolean canSend = true;
   public static byte spareByte;
   public static byte spareByteTwo;
   /**
    * Tile codes handed in by loadMapData and kept for later map use.
    */
   public static short[] tileCodes;

   /**
    * Rebuilds the soft-key items before the base screen shows them, so changes to
    * Game.showMenuButton or Game.layoutMode show up on each entry.
    */
   public final void enter() {
      this.onShow();
      super.enter();
   }

   public static CityScreen getInstance() {
      if (instance == null) {
         instance = new CityScreen();
      }

      return instance;
   }

   /**
    * Creates fresh menu items; both the constructor and enter call it. The left key is only set
    * here for layouts above 0; in layout 0 enterCity assigns mainMenuItem instead.
    */
   public final void onShow() {
      this.mainMenuItem = new MenuItem(Strings.menu, new GoBackAction(this));
      // The result is discarded; the call only makes sure the ItemMenu instance exists before the
      // static createMenuItem is used.
      ItemMenu.getInstance();
      this.actionItem = ItemMenu.createMenuItem(Strings.exit, new ResetAction(), 15);
      // The label is empty when showMenuButton is off; otherwise layout 0 shows the ok text and
      // other layouts the menu text.
      this.defaultMenuItem = new MenuItem(Game.showMenuButton ? (Game.layoutMode == 0 ? Strings.ok : Strings.menu) : "", new BuildMenuAction());
      if (Game.layoutMode > 0) {
         this.leftItem = this.defaultMenuItem;
      }

      this.refreshItem = new MenuItem(Strings.refresh, new EnterMapAction(this));
      this.closeItem = new MenuItem(Strings.select, 2);
   }

   public CityScreen() {
      this.onShow();
   }

   /**
    * Clears the pending action and menu state so setPendingAction accepts the next request. In
    * GameMidlet state 8 the city map is built locally; otherwise screen 8 is requested and the
    * wait indicator stays up until the reply.
    */
   public final void goBack() {
      Game.showWaiting();
      pendingAction = -1;
      menuState = -1;
      if (GameMidlet.state == 8) {
         this.openCityMap();
      } else {
         Controller.getInstance().requestScreen(8);
      }

   }

   /**
    * Opens the invite manager over the current screen.
    */
   protected static void openMenu() {
      InviteManager.getInstance().open(Game.currentScreen);
   }

   /**
    * Starts combat between the player and the selected target.
    */
   protected final void attackSelected() {
      if (selectedTarget != null) {
         GameMidlet.player.respawnOnDeath = true;
         // Mode 1 with state 100 puts both units into action state -2; a duration of -1 leaves
         // them unblocked and stores -1 in their delayTicks.
         this.resolveCombat(1, GameMidlet.player.id, selectedTarget.id, 100, -1);
      }
   }

   /**
    * Sends the selected target's id to the server.
    */
   protected static void sendSelectedCommand() {
      if (selectedTarget != null) {
         ServerWriter.getInstance().sendPair(0, selectedTarget.id);
      }
   }

   /**
    * Handles an action chosen from a city menu.
    */
   public static void handleCityAction(byte action, int cityId) {
      Game.hideWaitDialog();
      PlayerData player;
      // cityId is looked up as a unit id; when no unit matches, only the wait dialog has been
      // hidden.
      if ((player = World.findUnit(cityId)) == null) {
         return;
      }
      // Action 0 asks the player to confirm an invitation from that unit, action 1 remembers the
      // id and requests screen 11, and any other value does nothing.
      if (action == 0) {
         Game.showConfirm(new StringBuffer(String.valueOf(Strings.invitedBy)).append(player.name).append(". ").append(Strings.doYouWant).toString(), new AcceptInviteAction(cityId));
      } else if (action == 1) {
         pendingCityId = cityId;
         Controller.getInstance().requestScreen(11);
         Game.showWaiting();
      }

   }

   /**
    * Opens the invite manager for the selected unit.
    */
   protected final void showUnitInfo() {
      // selectedTarget is not checked for null here, so this may only run while a target is
      // selected.
      InviteManager.getInstance().setTarget(selectedTarget.id, selectedTarget.name);
      InviteManager.getInstance().open(this);
   }

   /**
    * Builds the item list for the selected target.
    */
   protected final void buildUnitList() {
      if (selectedTarget != null) {
         // open and collectItems fill ClothesShopScreen.items, which is then read back to build
         // one gift button per item, indexed by its position.
         ClothesShopScreen.getInstance().open(8, selectedTarget);
         ClothesShopScreen.getInstance().collectItems(3, selectedTarget);
         Vector vector = new Vector();

         for(int i = 0; i < ClothesShopScreen.getInstance().items.size(); ++i) {
            Sprite item = (Sprite)ClothesShopScreen.getInstance().items.elementAt(i);
            vector.addElement(new ItemInfoButton(Strings.useLabel, new ChooseGiftAction(item), item, i));
         }

         ListMenu.getInstance().enter();
         ListMenu.getInstance().init(new String[]{Strings.sendGift}, new Vector[]{vector}, null);
         // Both arrays are indexed by the same position, so orders must be at least as long as prices.
         String[] prices = new String[]{"10.000", "2.000"};
         byte[] orders = new byte[]{0, 102};

         // One button per price string; each receives its index together with the whole orders
         // array.
         for(int i = 0; i < prices.length; ++i) {
            CountedItemPanel button = new CountedItemPanel(Strings.ok, new UseItemByteAction(i, orders), i, prices);
            // Buttons go into the tab named by ListMenu.currentTab, so init must run first to
            // create the tabs.
            ListMenu.getInstance().tabs[ListMenu.currentTab].addElement(button);
         }

         ListMenu.getInstance().layout();
      }
   }

   /**
    * Builds the route selection list.
    */
   protected final void buildRouteList() {
      Vector vector = new Vector();
      short[] icons = null;
      // On map 25, or with no entries, icons stays null and only the refresh item is shown.
      if (World.mapId != 25 && routeEntries != null && routeEntries.size() > 0) {
         // Icon codes come from each entry's offset cast to short, stored in the same order as the
         // menu items so icon i belongs to item i.
         icons = new short[routeEntries.size()];

         for(int i = 0; i < routeEntries.size(); ++i) {
            ScrollText entry = (ScrollText)routeEntries.elementAt(i);
            icons[i] = (short)entry.offset;
            vector.addElement(new MenuItem(entry.label, new PageAction(i)));
         }
      }

      // The refresh item is appended after the entries, past the end of the icons array, so no
      // icon code belongs to it.
      vector.addElement(this.refreshItem);
      Game.listPanel.setItemsWithIcons(vector, icons);
   }

   /**
    * Sets the player's state and sends it to the server.
    */
   public static void setMode(byte nextMode) {
      // Applies the state locally first, then tells the server, so the local player reacts without
      // waiting for a reply.
      GameMidlet.player.setState(nextMode);
      ServerRequest.getInstance().sendMode(nextMode);
   }

   /**
    * Changes the player's held item and sends it to the server.
    */
   public static void sendHeldItem(int nextToolIndex) {
      GameMidlet.player.setHeldItem(nextToolIndex);
      GameMidlet.player.savedItem = GameMidlet.player.heldItem;
      GameMidlet.player.attackTimer = 0;
      // Held items share the mode channel with states: values from 100 up carry the item index
      // plus 100, so item 3 is sent as 103. applyUnitOrder decodes the same scheme on other units.
      ServerRequest.getInstance().sendMode(nextToolIndex + 100);
   }

   /**
    * Applies a server order to a remote unit.
    */
   public static void applyUnitOrder(int unitId, byte order) {
      MapUnit unit;
      if ((unit = World.findUnit(unitId)) != null) {
         // Orders at or above 100 encode a held item, so 104 selects item 4; smaller orders are
         // states. Because order is a byte, the highest item it can carry is 27 (127 - 100).
         if (order >= 100) {
            unit.setHeldItem(order - 100);
            // Saving the held item and zeroing attackTimer matches what sendHeldItem does for the
            // local player.
            unit.savedItem = unit.heldItem;
            unit.attackTimer = 0;
         } else {
            unit.setState(order);
         }
      }

   }

   /**
    * Builds the pose menu.
    */
   protected final void buildPoseMenu() {
      Vector vector = new Vector();

      // Four poses; the menu icon index starts at 7, so pose i uses icon i + 7.
      for(int i = 0; i < 4; ++i) {
         ItemMenu.getInstance();
         vector.addElement(ItemMenu.createMenuItem(Strings.poses[i], new SetPoseAction(i), i + 7));
      }

      ItemMenu.getInstance().setItems(vector);
   }

   /**
    * Builds the held-item menu.
    */
   protected final void buildHeldItemMenu() {
      // Nine item codes, 4 through 12; each button gets its own index and the whole array.
      byte[] orders = new byte[]{4, 5, 6, 7, 8, 9, 10, 11, 12};
      Vector vector = new Vector();

      for(int i = 0; i < orders.length; ++i) {
         vector.addElement(new IconButton("", new HoldItemAction(i, orders), orders, i));
      }

      ItemMenu.getInstance().setItems(vector);
   }

   /**
    * Per-frame logic: ticks the world, picks soft-key items from the current selection, ticks
    * effects and ages the banner queue.
    */
   public final void onFrame() {
      Game.world.tick();
      if (Game.layoutMode == 0 && World.selection != null) {
         // The middle key offers the select item only for a selection whose flags are not 5 and a
         // target id above 2000000000; otherwise it is cleared here and may be refilled below.
         if (selectedTarget != null && World.selection.flags != 5 && selectedTarget.id > 2000000000) {
            this.middleItem = this.closeItem;
         } else {
            this.middleItem = null;
         }

         this.rightItem = World.selectionItem;
         // Flags 0 marks a player unit, whose name becomes the right label, cut to 8 characters
         // plus two dots; an 11-character name shows its first 8 characters followed by "..".
         if (World.selection.flags == 0) {
            this.rightItem.label = ((PlayerData)World.selection).name;
            if (this.rightItem.label.length() > 8) {
               this.rightItem.label = new StringBuffer(String.valueOf(this.rightItem.label.substring(0, 8))).append("..").toString();
            }
         }
      }

      // Only clears keys that onFrame itself took from World.selectionItem, leaving other right
      // items alone.
      if (World.selection == null && this.rightItem == World.selectionItem) {
         this.rightItem = null;
         this.middleItem = null;
      }

      // In layout 0 an empty middle key always falls back to the default item.
      if (this.middleItem == null && Game.layoutMode == 0) {
         this.middleItem = this.defaultMenuItem;
      }

      int i;
      if (activeEffects.size() > 0) {
         for(i = 0; i < activeEffects.size(); ++i) {
            ((Firecracker)activeEffects.elementAt(i)).tick();
         }
      }

      // Each message stays messageDelay frames; when the timer reaches 0 the head is dropped and,
      // if more remain, the timer restarts. Three queued messages with a delay of 60 are gone
      // after 180 frames.
      if (this.messageTimer > 0) {
         --this.messageTimer;
         if (this.messageTimer == 0) {
            if (this.messageQueue.size() > 0) {
               this.messageQueue.removeElementAt(0);
            }

            if (this.messageQueue.size() > 0) {
               this.messageTimer = this.messageDelay;
            }
         }
      }

   }

   /**
    * Handles a pending tap on the title bar, then updates the map and the player.
    */
   public final void update() {
      // A pending press inside the top strip opens the player's own profile; pointerPressed is
      // cleared so the press is consumed here.
      if (Game.pointerPressed && Game.touchInRect(0, 0, Game.screenWidth, 0)) {
         Game.pointerPressed = false;
         Controller.getInstance().requestProfile(GameMidlet.player.id);
      }

      // The base update runs first, then the world, then the player's input handling.
      super.update();
      Game.world.update();
      GameMidlet.player.handleInput();
   }

   /**
    * Draws the city screen.
    */
   public final void paint(Graphics graphics) {
      // The map layers are painted before the base screen, so the soft keys end up on top.
      this.paintOverlay(graphics);
      super.paint(graphics);
      // The unread private lines and friend requests, at the right of the soft-key bar.
      if (BaseScreen.frameCount > 0) {
         Game.font.drawText(graphics, new StringBuffer(String.valueOf(Strings.messages)).append(" ").append(BaseScreen.frameCount).toString(), Game.screenWidth - Panel.padding - 2, Game.screenHeight - Game.softKeyHeight + (Game.softKeyHeight - Panel.fontHeight) / 2, 1);
      }
      ReminderTimer.sendReminder();
   }

   /**
    * Paint order is background, world layer below, effects, optional header labels, world layer
    * above, then the head banner message.
    */
   public final void paintOverlay(Graphics graphics) {
      Game.drawBackground(graphics);
      Game.world.paintBelow(graphics);
      if (activeEffects.size() > 0) {
         for(int i = 0; i < activeEffects.size(); ++i) {
            Firecracker cracker = (Firecracker)activeEffects.elementAt(i);
            cracker.paint(graphics);
         }
      }

      // Header labels appear on maps 10 and 19, or whenever a pending map id exists while an event
      // is active, since && binds tighter than ||.
      if (World.mapId == 10 || World.mapId == 19 || World.pendingMapId != -1 && World.eventActive) {
         for(int i = 0; i < Strings.headerLabels.length; ++i) {
            // Labels sit 72 units apart starting at 227 (131 + 48 + 48), multiplied by
            // Panel.scale; with scale 2 the second label is drawn at x (227 + 72) * 2 = 598.
            Game.font.drawText(graphics, Strings.headerLabels[i], (131 + i * 72 + 48 + 48) * Panel.scale, 60 * Panel.scale, 2);
         }
      }

      Game.world.paintAbove(graphics);
      Game.drawBackground(graphics);
      if (this.messageQueue.size() != 0) {
         String message = (String)this.messageQueue.elementAt(0);
         // Frames since the head message started, capped at 10 so the slide stops.
         int elapsed = this.messageDelay - this.messageTimer;
         if (elapsed > 10) {
            elapsed = 10;
         }

         int messageX = Game.screenWidth;

         // slides the message in from the right as the timer runs
         for(int i = 0; i < elapsed; ++i) {
            // Each frame halves x: on a 240-pixel screen x is 30 after 3 frames and 0 after 10, so
            // the text settles at x 3.
            messageX >>= 1;
         }

         Game.smallFont.drawText(graphics, message, messageX + 3, 2, 0);
      }

      Game.drawBackground(graphics);
   }

   /**
    * Key 0 rebuilds the route list, key 2 interacts with the selected target (which must then be
    * non-null), and key 52 requests screen 8 only from the board screen while World.mapId is -1,
    * the value openCityMap sets.
    */
   public final void onKey(int keyCode) {
      switch (keyCode) {
         case 0:
            this.buildRouteList();
            return;
         case 2:
            Controller.getInstance().interact(selectedTarget.id);
            return;
         case 52:
            if (Game.currentScreen == BoardScreen.instance && World.mapId == -1) {
               Game.showWaiting();
               Controller.getInstance().requestScreen(8);
            }
            break;
         default:
            return;
      }

   }

   /**
    * Kind -1 means the city cannot be entered and only a message is shown. Otherwise it applies
    * the map type, loads or reuses the map, enters a screen, adds the received units and missiles,
    * then resends the player's position and held item.
    */
   public final void enterCity(byte type, byte kind, short x, short y, Vector units) {
      if (kind == -1) {
         Game.showMessage(Strings.cityUnavailable, 52);
      } else {
         MapTypeHandler.apply(type);
         Game.resetState();
         cityType = type;
         cityKind = kind;
         selectedTarget = null;
         World.selection = null;
         GameMidlet.player.actionState = 0;
         // A new map type, or one of maps 14 to 16 with no pending map, loads the map fresh as
         // type + 1, and the player takes x and y only when the type changed. Otherwise the
         // current map is kept and its objects and effects are emptied and refilled with the
         // player.
         if (type != World.mapId || World.pendingMapId == -1 && (World.mapId == 14 || World.mapId == 15 || World.mapId == 16)) {
            GameMidlet.player.blocked = false;
            if (type != World.mapId) {
               GameMidlet.player.x = x;
               GameMidlet.player.y = y;
            }

            Game.world.loadMap(type + 1);
         } else {
            activeEffects.removeAllElements();
            World.objects.removeAllElements();
            World.effects.removeAllElements();
            World.addUnit(GameMidlet.player);
            // A map state of 0 is raised to 1 when the map is reused; any other value is left as
            // it is.
            if (Game.mapState == 0) {
               Game.mapState = 1;
            }
         }

         Game.canvas.refresh();
         if (Game.currentScreen != this) {
            // From main menu state 0 the city screen itself is entered; otherwise the main menu
            // state becomes 2 and the board screen is entered.
            if (MainMenuScreen.menuState == 0) {
               getInstance().enter();
            } else {
               MainMenuScreen.menuState = 2;
               BoardScreen.getInstance().enter();
            }
         }

         for(int i = 0; i < units.size(); ++i) {
            GameObject object;
            // Flags 0 are units and flags 5 are missiles; any other kind is skipped. Targets start
            // at the current position so nothing walks on arrival.
            if ((object = (GameObject)units.elementAt(i)).flags == 0) {
               MapUnit unit = (MapUnit)object;
               unit.targetX = unit.x;
               unit.targetY = unit.y;
               unit.savedDirection = unit.facing;
               unit.sortItems();
               // The entry with the local player's id is not added, so the local player object
               // stays the one on the map.
               if (unit.id != GameMidlet.player.id) {
                  applyTerrain(unit);
                  World.addUnit(unit);
               }
            } else if (object.flags == 5) {
               Missile missile = (Missile)object;
               missile.targetX = missile.x;
               missile.targetY = missile.y;
               World.objects.addElement(missile);
            }
         }

         // With a banner active the player is placed at the banner layout point; otherwise y is
         // moved down by one and the position resent.
         if (Banner.active) {
            setPosition(Banner.layout.x, Banner.layout.y, GameMidlet.player.facing);
         } else {
            ++GameMidlet.player.y;
            refreshPosition();
         }

         // Resending the current held item announces it to the server with the +100 encoding.
         sendHeldItem(GameMidlet.player.heldItem);
         if (World.mapId == 10) {
            BoardCamera.getInstance().snapToTarget();
         }

         if (Game.layoutMode == 0) {
            this.leftItem = this.mainMenuItem;
         }

         selectedTarget = null;
         // Map 25 keeps the wait dialog up.
         if (World.mapId != 25) {
            Game.hideWaitDialog();
         }

         Game.canvas.sizeChanged(0, 0);
      }
   }

   /**
    * Requests screen 3 and stores the chosen menu state.
    */
   public static void requestCityScreen(int selection) {
      Game.showWaiting();
      refreshPosition();
      Controller.getInstance().requestScreen(3);
      // Stored after the request is made; showMenuForState reads it later to choose a panel.
      menuState = (byte)selection;
   }

   /**
    * Sends request 10 to the server.
    */
   public static void sendCityOrder() {
      ServerWriter.getInstance().sendViewport(10, -1);
   }

   /**
    * Requests the panel matching the current menu state.
    */
   public static void showMenuForState() {
      // Maps menuState to a panel id: 0 gives 3 or 21 and 1 gives 7 or 22 depending on
      // MainMenuScreen.menuOpen, 2 gives 1 and 3 gives 5; any other state, including -1, requests
      // panel 0.
      byte panelId = 0;
      switch (menuState) {
         case 0:
            if (MainMenuScreen.menuOpen) {
               panelId = 3;
            } else {
               panelId = 21;
            }
            break;
         case 1:
            if (MainMenuScreen.menuOpen) {
               panelId = 7;
            } else {
               panelId = 22;
            }
            break;
         case 2:
            panelId = 1;
            break;
         case 3:
            panelId = 5;
      }

      Controller.getInstance().requestPanel(panelId);
   }

   /**
    * Stores the pending action and requests the map, unless one is already pending.
    */
   public static void setPendingAction(byte nextAction) {
      // Only one action at a time: while one is pending, later calls are dropped until goBack
      // resets pendingAction to -1.
      if (pendingAction == -1) {
         refreshPosition();
         Game.showWaiting();
         pendingAction = nextAction;
         Controller.getInstance().requestScreen(8);
      }

   }

   /**
    * Sets the player's target position and sends it while on a map screen.
    */
   public static void setPosition(int x, int y, int direction) {
      // Only in GameMidlet states 9 and 11 are the target and the message updated; in any other
      // state the call has no effect.
      if (GameMidlet.state == 9 || GameMidlet.state == 11) {
         GameMidlet.player.targetX = x;
         GameMidlet.player.targetY = y;
         ServerWriter.getInstance().sendAction(x, y, direction);
      }

   }

   /**
    * Resends the player's current spot and facing through setPosition, so it too only sends in
    * states 9 and 11.
    */
   public static void refreshPosition() {
      setPosition(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.facing);
   }

   /**
    * Queues a server-sent step for a remote unit; steps for the local player and for unknown ids
    * are ignored.
    */
   public static void queueMove(int unitId, int targetX, int targetY, int direction) {
      MapUnit unit = World.findUnit(unitId);
      if (unitId != GameMidlet.player.id) {
         if (unit != null) {
            // A blocked unit that is idle is unblocked and first moved by the offset to the new
            // target.
            if (unit.blocked && unit.actionState == 0) {
               unit.blocked = false;
               unit.moveIfFree(targetX - unit.x, targetY - unit.y);
            }

            // A moveState of -3 is reset to 0 and waitTicks set to -1 before the step is appended
            // to pathSteps.
            if (unit.moveState == -3) {
               unit.moveState = 0;
            }

            unit.waitTicks = -1;
            unit.pathSteps.addElement(new Point3(targetX, targetY, direction));
         }

      }
   }

   /**
    * Places the unit on the player's spot, blocked, replacing the object findUnit returns for the
    * same id.
    */
   public final void moveSelectedUnit(MapUnit unit) {
      unit.x = GameMidlet.player.x;
      unit.y = GameMidlet.player.y;
      applyTerrain(unit);
      unit.sortItems();
      unit.blocked = true;
      MapUnit existing;
      if ((existing = World.findUnit(unit.id)) != null) {
         World.objects.removeElement(existing);
      }

      World.addUnit(unit);
   }

   /**
    * Copies the frameIndex of the item Badges.findEquipped returns for 50 into unit.range; with no
    * such item, range stays unchanged.
    */
   private static void applyTerrain(MapUnit unit) {
      FrameSprite sprite;
      if ((sprite = Badges.findEquipped(unit.items, 50)) != null) {
         unit.range = sprite.frameIndex;
      }

   }

   /**
    * The unit stays in World.objects; it only has its tile reset, is pinned, and loses its
    * firecracker effect if one exists.
    */
   public static void removeUnit(int unitId) {
      MapUnit unit = World.findUnit(unitId);
      if (unit != null) {
         unit.resetTile();
         unit.pinned = true;
         Firecracker player;
         if ((player = FirecrackerScreen.findFirecracker(unitId)) != null) {
            activeEffects.removeElement(player);
         }
      }

   }

   /**
    * Opens text input for this button with this screen as listener, so the typed text arrives in
    * onText.
    */
   public final void onPress(int buttonId) {
      TextInputScreen.getInstance().open(buttonId, this);
      super.onPress(buttonId);
   }

   /**
    * Blank text is ignored. Text containing "dmw" anywhere goes as chat to the selected target;
    * text starting with "ptw" goes as chat with the target's tooltip lines appended when it has
    * them; all other text goes through sendName.
    */
   public final void onText(String text) {
      if (!text.trim().equals("")) {
         if (text.indexOf("dmw") != -1) {
            if (selectedTarget != null) {
               Controller.getInstance().sendChat(selectedTarget.id, text);
            }
         } else if (text.indexOf("ptw") == 0 && selectedTarget != null) {
            String message = text;
            if (selectedTarget.tooltip != null && selectedTarget.tooltip.lines != null) {
               // With text "ptw" and tooltip lines "a" and "b" the message becomes "ptw ( a b).".
               message = new StringBuffer(String.valueOf(message)).append(" (").toString();

               for(int i = 0; i < selectedTarget.tooltip.lines.length; ++i) {
                  message = new StringBuffer(String.valueOf(message)).append(" ").append(selectedTarget.tooltip.lines[i]).toString();
               }

               message = new StringBuffer(String.valueOf(message)).append(").").toString();
               Controller.getInstance().sendChat(selectedTarget.id, message);
               return;
            }

            // A "ptw" text for a target without tooltip lines falls through to sendName.
            ServerWriter.getInstance().sendName(text);
         } else {
            ServerWriter.getInstance().sendName(text);
         }

      }
   }

   public static void addNote(int unitId, String note) {
      // Notes are ignored on maps 24 and 53.
      if (World.mapId != 24 && World.mapId != 53) {
         PlayerData player;
         if ((player = World.findUnit(unitId)) != null) {
            if (player.tooltip == null) {
               // The bubble is created once, with byte 1 for ids from 2000000000 up and 0 below;
               // later notes reuse it through setText.
               player.tooltip = new SpeechBubble(200, note, (byte)(unitId >= 2000000000 ? 1 : 0));
            } else {
               player.tooltip.setText(200, note);
            }

            // Only ids below 2000000000 are written to the chat log, as "name: note".
            if (unitId < 2000000000) {
               String logLine = new StringBuffer().append(player.name).append(": ").append(note).toString();
               InviteManager.getInstance().chatLog.appendText(logLine);
            }

         }
      }
   }

   protected static void attackTarget() {
      // Sends count 101 only while the target is idle, with actionState 0.
      if (selectedTarget != null && selectedTarget.actionState == 0) {
         ServerWriter.getInstance().sendCount(selectedTarget.id, 101);
      }

   }

   public static void showDetails(int itemId) {
      if (selectedTarget != null) {
         FrameSprite sprite;
         // The item's bounds[0] and bounds[1] are handed to the purchase dialog; getItem must
         // return a FrameSprite here or the cast fails.
         Game.showPurchase((sprite = (FrameSprite)Badges.getItem((short)itemId)).bounds[0], sprite.bounds[1], new BuyGiftAction(sprite), new BuyGiftPremiumAction(sprite), null);
      }
   }

   public static void sendOrder(int orderType) {
      // selectedTarget must be set before this is called.
      ServerWriter.getInstance().sendCount(selectedTarget.id, orderType);
   }

   public final void showMessageOrMove(int playerId, int state, int soundId, String message, int sender) {
      // soundId -1 means show the message only; any other value is passed as the combat state in
      // mode 1.
      if (soundId == -1) {
         Game.showMessage(message);
      } else {
         this.resolveCombat(1, playerId, state, soundId, sender);
      }

   }

   public final void onUnitMessage(int playerId, int targetId, int state, String message, int value, int itemId) {
      // state -1 only shows the message. For the local player, itemId 1 sets the value and itemId
      // 2 sets values[2] before the gift is resolved in mode 0.
      if (state == -1) {
         Game.showMessage(message);
      } else {
         if (playerId == GameMidlet.player.id) {
            if (itemId == 1) {
               GameMidlet.player.setValue(value);
            } else if (itemId == 2) {
               GameMidlet.player.values[2] = value;
            }
         }

         this.resolveCombat(0, playerId, targetId, state, 0);
      }
   }

   /**
    * Pairs two units for an interaction; both must be found and idle (actionState 0) or nothing
    * changes.
    */
   private void resolveCombat(int mode, int attackerId, int defenderId, int state, int duration) {
      MapUnit attacker = World.findUnit(attackerId);
      MapUnit defender = World.findUnit(defenderId);
      if (attacker != null && defender != null) {
         if (attacker.actionState != 0 || defender.actionState != 0) {
            return;
         }

         // Both units end up with partnerId holding the defender's id and targetId holding the
         // attacker's id, so each can find the other.
         attacker.partnerId = defender.id;
         attacker.targetId = attacker.id;
         defender.targetId = attacker.id;
         defender.partnerId = defender.id;
         if (attackerId == GameMidlet.player.id) {
            GameMidlet.player.targetY = defender.y;
            int standX;
            // stand beside the defender, on the side the player comes from
            if (GameMidlet.player.x < defender.x) {
               // With the defender at x 100, a player at x 80 moves to 85 and one at x 120 moves
               // to 115.
               standX = defender.x - 15;
            } else {
               standX = defender.x + 15;
            }

            GameMidlet.player.targetX = standX;
            setPosition(standX, defender.y, GameMidlet.player.facing);
         }

         if (defenderId == GameMidlet.player.id) {
            // A local defender turns toward the attacker: attacker facing 0 gives
            // PlayerData.FACING_LEFT and any other facing gives 0.
            setPosition(GameMidlet.player.x, GameMidlet.player.y, attacker.facing == 0 ? (int)PlayerData.FACING_LEFT : 0);
         }

         if (mode == 1) {
            defender.waitTicks = -1;
            // State 0 is a challenge that sets both to -3 with a banner; 100 sets both to -2 and
            // blocks them unless duration is -1; 101 and 102 set both to 12 for duration ticks,
            // and 102 also posts a kiss banner. Other states only clear the defender's wait.
            switch (state) {
               case 0:
                  attacker.actionState = -3;
                  defender.actionState = -3;
                  this.addMessage(new StringBuffer(String.valueOf(attacker.name)).append(" ").append(Strings.challengeText).append(defender.name).toString());
                  break;
               case 100:
                  if (defender.actionState != -2) {
                     defender.actionState = -2;
                  }

                  if (attacker.actionState != -2) {
                     attacker.actionState = -2;
                  }

                  if (duration != -1) {
                     attacker.blocked = true;
                     defender.blocked = true;
                  }

                  // duration is cast to short, so values above 32767 wrap.
                  defender.delayTicks = attacker.delayTicks = (short)duration;
                  break;
               case 101:
                  attacker.actionState = 12;
                  defender.actionState = 12;
                  defender.delayTicks = attacker.delayTicks = (short)duration;
                  break;
               case 102:
                  attacker.actionState = 12;
                  defender.actionState = 12;
                  defender.delayTicks = attacker.delayTicks = (short)duration;
                  this.addMessage(new StringBuffer(String.valueOf(attacker.name)).append(" ").append(Strings.kiss).append(" ").append(defender.name).toString());
            }
         } else {
            // Mode 0 is a gift: state carries the item id, stored in actionId and used to name the
            // item in the banner; placeUnit later reads actionId.
            attacker.actionState = 9;
            defender.actionState = 8;
            defender.waitTicks = -1;
            defender.actionId = state;
            Sprite item = Badges.getItem((short)state);
            this.addMessage(new StringBuffer(String.valueOf(attacker.name)).append(" ").append(Strings.giveText).append(" ").append(item.caption).append(" ").append(Strings.toText).append(" ").append(defender.name).toString());
         }

         // Both units save their held item and reset attackTimer in every case that passes the
         // idle check.
         defender.savedItem = defender.heldItem;
         defender.attackTimer = 0;
         attacker.savedItem = attacker.heldItem;
         attacker.attackTimer = 0;
      }
   }

   /**
    * Puts the item named by actionId onto the unit: if Badges.findByType finds a holder for the
    * item's facing value it is overwritten, otherwise a new holder is added and the list
    * re-sorted.
    */
   public static void placeUnit(MapUnit unit) {
      Sprite item = (FrameSprite)Badges.getItem((short)unit.actionId);
      ValueHolder holder;
      if ((holder = Badges.findByType(item.facing, unit.items)) == null) {
         unit.addItem(new ValueHolder((short)unit.actionId));
         unit.sortItems();
      } else {
         holder.shortValue = (short)unit.actionId;
      }

   }

   /**
    * Sends the unit's id and shows a confirmation with its name; null units are ignored.
    */
   public static void reportDestroyed(MapUnit unit) {
      if (unit != null) {
         ServerWriter.getInstance().sendId(unit.id);
         Game.showMessage(new StringBuffer(String.valueOf(Strings.requestText)).append(" ").append(unit.name).append("  ").append(Strings.doneText).toString());
      }
   }

   /**
    * Queues a friend request panel in the invite manager; frameCount, which paint shows as the
    * unread count, only rises when that manager is not the current screen.
    */
   public final void showUnitDialog(MapUnit unit, String text) {
      ScrollPanel panel;
      (panel = new ScrollPanel(Strings.addFriend, -2, new MenuItem(Strings.ok, new AcceptFriendAction(unit)), new MenuItem(Strings.disagree, new DeclineFriendAction(unit)), false)).appendText(text);
      InviteManager manager = InviteManager.getInstance();
      panel.visible = true;
      manager.addPanel(panel);
      if (Game.currentScreen != InviteManager.getInstance()) {
         BaseScreen.frameCount++;
      }

   }

   /**
    * Shows a message, clearing the friend list cache first if asked to.
    */
   public static void showError(boolean forceRefresh, String message) {
      // FriendList.getInstance runs first so the instance exists before clearCache.
      if (forceRefresh) {
         FriendList.getInstance();
         FriendList.clearCache();
      }

      Game.showMessage(message);
   }

   protected static void retreat() {
      if (selectedTarget != null) {
         // The wait dialog with the please-wait text stays up while the removal request goes out.
         Game.showWaiting(Strings.pleaseWait);
         ServerWriter.getInstance().sendRemove(selectedTarget.id);
      }

   }

   public static void removeLink(int unitId, int index) {
      // Removes the holder Badges.findById finds for index from a remote unit; the local player
      // and unknown ids are skipped.
      if (unitId != GameMidlet.player.id) {
         MapUnit unit;
         ValueHolder holder;
         if ((unit = World.findUnit(unitId)) != null && (holder = Badges.findById(unit.items, index)) != null) {
            unit.items.removeElement(holder);
         }

      }
   }

   public final void drawPreview(int[] previewChoices) {
      ChoiceScreen screen;
      (screen = ChoiceScreen.getInstance()).choices = previewChoices;
      // Centers the grid on screen; content height uses choices.length / rows in integer division,
      // so 7 choices with rows 3 count as 2 cell heights, and layout 0 shortens the visible height
      // by 30.
      Game.viewport.configure(Game.centerX - (screen.cellHeight * screen.rows + 10) / 2 + 4, Game.centerY - screen.cellHeight * screen.columns / 2, screen.cellHeight, screen.cellHeight, screen.rows * screen.cellHeight, screen.choices.length / screen.rows * screen.cellHeight, screen.cellHeight * screen.rows, screen.cellHeight * screen.columns - (Game.layoutMode == 0 ? 30 : 0), previewChoices.length);
      ChoiceScreen.getInstance().setContent(this);
   }

   public final void showBag(Vector bagItems) {
      // Stored as the trade list that showTradeMenu reads for its second tab.
      GameMidlet.tradeItems = bagItems;
      this.showTradeMenu();
   }

   /**
    * Equips or drops an item on a player unit.
    */
   public static void toggleItem(int unitId, short itemId) {
      MapUnit unit;
      if ((unit = World.findUnit(unitId)) != null) {
         Sprite item = Badges.getItem(itemId);
         ValueHolder holder;
         EnemySprite dropped;
         if (item.facing == -1) {
            if (unit.droppedId == itemId) {
               if ((dropped = World.findEntity(unit.id)) != null) {
                  World.objects.removeElement(dropped);
                  unit.droppedId = -1;
               }
            } else {
               unit.setDroppedId(itemId);
               ServerRequest.getInstance().requestInfo(unit.id);
            }
         } else if ((holder = Badges.findById(unit.items, itemId)) != null) {
            unit.items.removeElement(holder);
         } else {
            unit.replaceItem(new ValueHolder(itemId));
            unit.sortItems();
         }

         if (unitId == GameMidlet.player.id) {
            if (Game.currentScreen == ListMenu.getInstance()) {
               ListMenu.getInstance().goBack();
            }

            GameMidlet.tradeItems = null;
            Game.hideWaitDialog();
         }

      }
   }

   public final MenuItem buildButton(Vector items, int side, int index) {
      return new MenuItem(Strings.actionLabel, new ListActionAction(this, items, side, index));
   }

   /**
    * Two tabs, the player's inventory and the trade list, each with its own action slot; nothing
    * happens while ItemMenu is current.
    */
   protected final void showTradeMenu() {
      MapUnit playerUnit = GameMidlet.player;
      if (Game.currentScreen != ItemMenu.instance) {
         ListMenu.getInstance().scrolled = true;
         ListMenu.getInstance().init(new String[]{Strings.inventoryTitle, Strings.trade}, new Vector[]{this.copyUnitItems(playerUnit, 0), buildItemMenu(GameMidlet.tradeItems, playerUnit.id, 1)}, null);
         ListMenu.getInstance().setSlot(this.buildButton(playerUnit.items, 0, 0), 0);
         ListMenu.getInstance().setSlot(this.buildButton(GameMidlet.tradeItems, 1, 0), 1);
         if (Game.currentScreen != ListMenu.getInstance()) {
            ListMenu.getInstance().enter();
         }

      }
   }

   /**
    * Builds a menu from a temporary MapUnit so the source's item list is not changed; items with
    * facing 30, 40 or 50 are left out, and a dropped item is appended with byteValue 100 minus
    * energy, so energy 30 gives 70.
    */
   private Vector copyUnitItems(MapUnit source, int ownerIndex) {
      MapUnit copy;
      (copy = new MapUnit()).name = source.name;
      copy.setValue(source.getValue());
      copy.id = source.id;
      copy.droppedId = source.droppedId;
      copy.energy = source.energy;

      for(int i = 0; i < source.items.size(); ++i) {
         ValueHolder holder;
         Sprite item;
         // Holders whose item getItem cannot find are skipped as well.
         if ((item = Badges.getItem((holder = (ValueHolder)source.items.elementAt(i)).shortValue)) != null && item.facing != 30 && item.facing != 40 && item.facing != 50) {
            copy.addItem(holder);
         }
      }

      if (copy.droppedId != -1) {
         ValueHolder dropped;
         (dropped = new ValueHolder(copy.droppedId)).byteValue = (byte)(100 - copy.energy);
         copy.items.addElement(dropped);
      }

      return buildItemMenu(copy.items, copy.id, 0);
   }

   /**
    * ownerIndex is compared with the player's id: the player's items get the move label unless
    * their type is usable and side is 0, and other owners' items get no label.
    */
   public static Vector buildItemMenu(Vector source, int ownerIndex, int side) {
      Vector vector = new Vector();

      for(int i = 0; i < source.size(); ++i) {
         ValueHolder holder;
         Sprite item = Badges.getItem((holder = (ValueHolder)source.elementAt(i)).shortValue);
         String label = null;
         if (ownerIndex == GameMidlet.player.id && (!Badges.isUsableType(item.facing) || side != 0)) {
            label = Strings.move;
         }

         vector.addElement(new ItemSlotButton(label, new ItemSlotAction(holder, ownerIndex, side, i), holder, i, side));
      }

      return vector;
   }

   /**
    * Other units get a third tab with their filtered inventory. The caption is the effect label
    * when effectId is set, the self label for the player, and empty otherwise.
    */
   public final void showUnitDetails(MapUnit unit, ByteSet stats) {
      Vector inventory = new Vector();
      if (unit.id != GameMidlet.player.id) {
         inventory = this.copyUnitItems(unit, 0);
      }

      Vector panels = new Vector();
      String caption = "";
      if (unit.effectId != -1) {
         caption = Strings.effectLabel;
      } else if (unit.id == GameMidlet.player.id) {
         caption = Strings.myself;
      }

      String moneyText = new StringBuffer(String.valueOf(Strings.moneyLabel)).append(Game.formatNumber(unit.getValue())).toString();
      // values[2] of -1 means no second amount; otherwise it is appended with the currency symbol.
      if (unit.values[2] != -1) {
         moneyText = new StringBuffer(String.valueOf(moneyText)).append(" - ").append(Game.formatNumber(unit.values[2])).append(Strings.currencySymbol).toString();
      }

      ScrollText valueText = new ScrollText(moneyText, Game.font.stringWidth(moneyText));
      EnemySprite dropped = World.findEntity(unit.id);
      panels.addElement(new ItemPanel(caption, new OpenOwnBagAction(unit), unit, dropped, valueText));
      panels.addElement(new StatsPanel(new NoopAction(), stats));
      // Returns without showing anything while ItemMenu is current, after the panels are already
      // built.
      if (Game.currentScreen == ItemMenu.instance) {
         return;
      }

      ListMenu.getInstance().scrolled = true;
      if (GameMidlet.player.id == unit.id) {
         // Panels supply the info content, so the vector slots for the first two tabs stay null.
         ListMenu.getInstance().init(new String[]{Strings.inventoryTitle, Strings.informations}, new Vector[2], panels);
      } else {
         ListMenu.getInstance().init(new String[]{Strings.inventoryTitle, Strings.informations, Strings.inventoryTitle}, new Vector[]{null, null, inventory}, panels);
      }

      if (Game.currentScreen != ListMenu.getInstance()) {
         ListMenu.getInstance().enter();
      }

   }

   /**
    * value is a percentage: the fill is the inner width (image width minus 4 * scale) times value
    * / 100, clamped to 0 through the inner width. A 100-pixel image at scale 1 and value 50 gives
    * an inner width of 96 and a fill of 48.
    */
   public static void drawProgressBar(Graphics graphics, String label, int x, int y, int value) {
      graphics.drawImage(barImage, x, y + 2, 17);
      int innerWidth;
      int fillWidth = (innerWidth = barImage.getWidth() - 4 * Panel.scale) * value / 100;
      if (fillWidth > innerWidth) {
         fillWidth = innerWidth;
      }

      if (fillWidth < 0) {
         fillWidth = 0;
      }

      Game.font.drawText(graphics, label, x - 32 * Panel.scale, y + 4 * Panel.scale - Panel.lineGap / 2, 1);
      int barX = x - 27 * Panel.scale;
      // A body fill, a highlight line one scale unit high, then a one-pixel end mark at the fill's
      // edge.
      ScrollList.fillBox(barX, y + 4 * Panel.scale - 1, fillWidth, 4 * Panel.scale, 47084, graphics);
      ScrollList.fillBox(barX, y + 5 * Panel.scale - 1, fillWidth, 1 * Panel.scale, 8575990, graphics);
      ScrollList.fillBox(barX + fillWidth, y + 4 * Panel.scale - 1, 1, 4 * Panel.scale, 13379, graphics);
      // The number is drawn right of the bar, shifted by the width of "100".
      Game.font.drawText(graphics, new StringBuffer(String.valueOf(value)).toString(), x + 29 * Panel.scale + Game.font.stringWidth("100"), y + 4 * Panel.scale - Panel.lineGap / 2, 1);
   }

   public static String getStatusText() {
      return new StringBuffer(String.valueOf(Strings.farmAccountLabel)).append(Game.formatNumber(GameMidlet.player.values[1])).append(Strings.currencySymbol).toString();
   }

   /**
    * Floats the change above the player with a plus sign only when positive: 5 to 8 shows "+3", 8
    * to 5 shows "-3", and equal values show nothing.
    */
   private static void showDelta(int oldValue, int newValue) {
      if (oldValue != newValue) {
         Game.addFloatingText(new StringBuffer(String.valueOf(newValue - oldValue > 0 ? "+" : "")).append(newValue - oldValue).toString(), GameMidlet.player.x, GameMidlet.player.y - 40, 0, -1);
      }

   }

   /**
    * For the local player, each of six stat fields floats its change before the new set replaces
    * the old one; for any other id the wait dialog closes and that unit's details open.
    */
   public final void updateStats(int unitId, ByteSet stats) {
      if (unitId == GameMidlet.player.id) {
         showDelta(GameMidlet.playerStats.flagG, stats.flagG);
         showDelta(GameMidlet.playerStats.flagA, stats.flagA);
         showDelta(GameMidlet.playerStats.flagB, stats.flagB);
         showDelta(GameMidlet.playerStats.flagE, stats.flagE);
         showDelta(GameMidlet.playerStats.flagC, stats.flagC);
         showDelta(GameMidlet.playerStats.flagD, stats.flagD);
         GameMidlet.playerStats = stats;
      } else {
         Game.hideWaitDialog();
         MapUnit unit;
         if ((unit = World.findUnit(unitId)) != null) {
            this.showUnitDetails(unit, stats);
         }
      }

   }

   /**
    * Two passes: first collects ItemData with the given kind, then builds buy buttons indexed
    * within that filtered list.
    */
   public final void showCategory(String caption, int category) {
      Vector matches = new Vector();

      for(int i = 0; i < Badges.itemDataList.size(); ++i) {
         ItemData data;
         if ((data = (ItemData)Badges.itemDataList.elementAt(i)).kind == category) {
            matches.addElement(data);
         }
      }

      Vector buttons = new Vector();

      for(int i = 0; i < matches.size(); ++i) {
         ItemData data = (ItemData)matches.elementAt(i);
         buttons.addElement(new ItemDataButton(Strings.buy, new ConfirmBuyServiceAction(this, data), data, i));
      }

      ListMenu.getInstance().enter();
      ListMenu.getInstance().init(new String[]{caption}, new Vector[]{buttons}, null);
   }

   protected static void confirmBuy(ItemData data) {
      Game.showConfirm(Strings.confirmBuy, new BuyServiceAction(data));
   }

   /**
    * Kind 5 also requests fresh info for the player; unknown ids change nothing.
    */
   public static void applyReward(short itemId, int value) {
      Game.hideWaitDialog();
      ItemData data;
      if ((data = ItemData.findById(Badges.itemDataList, itemId)) != null) {
         if (data.kind == 5) {
            ServerRequest.getInstance().requestInfo(GameMidlet.player.id);
         }

         GameMidlet.player.setValue(value);
      }

   }

   /**
    * Does nothing while ListMenu is current. Source 0 builds buy buttons from itemIds when given,
    * else from every Badges entry in the category with bounds[0] or bounds[1] above 0; other
    * sources build shortcut buttons and need itemIds. The list only opens with at least one
    * button, but the wait dialog is hidden either way.
    */
   public static void showList(byte source, int category, String title, short[] itemIds, int index, String[] actions, String[] targets) {
      if (Game.currentScreen != ListMenu.getInstance()) {
         Vector shopItems = new Vector();
         Vector buttons = new Vector();
         int i;
         if (source == 0) {
            if (itemIds == null || itemIds.length == 0) {
               for(int entryIndex = 0; entryIndex < Badges.entries.length; ++entryIndex) {
                  Sprite item;
                  if ((item = Badges.entries[entryIndex]) != null && (item.bounds[0] > 0 || item.bounds[1] > 0) && category == item.state) {
                     shopItems.addElement(item);
                  }
               }
            } else {
               for(i = 0; i < itemIds.length; ++i) {
                  shopItems.addElement(Badges.getItem(itemIds[i]));
               }
            }

            for(i = 0; i < shopItems.size(); ++i) {
               Sprite item = (Sprite)shopItems.elementAt(i);
               // Category 99 uses the dial label instead of buy.
               buttons.addElement(new ItemButton(category == 99 ? Strings.dial : Strings.buy, new ItemUseAction(item, itemIds, i, category, index, actions), item, itemIds, i, index));
            }
         } else {
            for(i = 0; i < itemIds.length; ++i) {
               buttons.addElement(new ShortcutButton("", new OpenMenuAction(targets, i, index, category), itemIds, i, actions));
            }
         }

         if (buttons.size() > 0) {
            ListMenu.getInstance().enter();
            ListMenu.getInstance().init(new String[]{title}, new Vector[]{buttons}, null);
         }

         Game.hideWaitDialog();
      }
   }

   /**
    * The byte state is stored as energy, for the local player directly or for any unit found by
    * id.
    */
   public static void setUnitState(int playerId, byte state) {
      MapUnit unit;
      if (playerId == GameMidlet.player.id) {
         GameMidlet.player.energy = state;
      } else if ((unit = World.findUnit(playerId)) != null) {
         unit.energy = state;
      }

   }

   /**
    * Each option becomes a menu item carrying source, index and its own position.
    */
   public static void showChoices(int source, int index, String title, String[] options) {
      Vector vector = new Vector();

      for(int i = 0; i < options.length; ++i) {
         vector.addElement(new MenuItem(options[i], new ServerRequestAction(source, index, i)));
      }

      Game.showMenu(title, vector);
   }

   public static void setUnitRank(int playerId, short badgeId) {
      MapUnit unit;
      if ((unit = World.findUnit(playerId)) != null) {
         unit.badgeId = badgeId;
      }

   }

   /**
    * Starts the timer only when idle, so a message added mid-display waits its turn in the queue.
    */
   private void addMessage(String text) {
      this.messageQueue.addElement(text);
      if (this.messageTimer == 0) {
         this.messageTimer = this.messageDelay;
      }

   }

   /**
    * An empty list leaves ItemMenu unchanged.
    */
   public static void showEntries(Vector entries) {
      if (entries.size() != 0) {
         Vector icons = new Vector();

         for(int i = 0; i < entries.size(); ++i) {
            ScrollText entry = (ScrollText)entries.elementAt(i);
            icons.addElement(new ItemIcon(entry.label, new JoinAction(entry), entry));
         }

         ItemMenu.getInstance().setItems(icons);
      }
   }

   /**
    * ownerIndex -2 places the missile at the target in phase 2; a found owner launches it from the
    * owner in phase 0 at speed 6; an unknown owner puts it at the target in phase 4 with progress
    * 100 and speed 0.
    */
   public static void createOrder(byte side, int ownerIndex, short direction, int state, short targetX, short targetY) {
      Missile missile = new Missile(side, direction, state);
      if (ownerIndex == -2) {
         missile.x = targetX;
         missile.y = targetY;
         missile.phase = 2;
      } else {
         GameObject owner;
         if ((owner = World.findUnit(ownerIndex)) != null) {
            missile.x = owner.x;
            missile.y = owner.y;
            missile.phase = 0;
            missile.speed = 6;
            missile.progress = 0;
         } else {
            missile.phase = 4;
            missile.x = targetX;
            missile.y = targetY;
            missile.progress = 100;
            missile.speed = 0;
         }
      }

      missile.targetX = targetX;
      missile.targetY = targetY;
      World.objects.addElement(missile);
      World.refreshObjects(World.objects);
   }

   /**
    * Finds the first missile whose ownerId matches, then aims it at the target unit's position in
    * phase 1, or sets phase 3 if the target is unknown; in both cases progress restarts at 0 and
    * speed becomes 6. No match does nothing.
    */
   public static void assignOrder(int ownerIndex, int targetIndex) {
      int i = 0;

      Missile found;
      while(true) {
         if (i >= World.objects.size()) {
            found = null;
            break;
         }

         GameObject object;
         Missile missile;
         if ((object = (GameObject)World.objects.elementAt(i)).flags == 5 && (missile = (Missile)object).ownerId == ownerIndex) {
            found = missile;
            break;
         }

         ++i;
      }

      if (found != null) {
         GameObject target;
         if ((target = World.findUnit(targetIndex)) != null) {
            found.targetX = target.x;
            found.targetY = target.y;
            found.phase = 1;
            found.progress = 0;
         } else {
            found.progress = 0;
            found.phase = 3;
         }

         found.speed = 6;
      }

   }

   public static void registerListener(ResultListener listener) {
      // The listener vector is created on first use.
      if (World.listeners == null) {
         World.listeners = new Vector();
      }

      World.listeners.addElement(listener);
   }

   public static void setItems(int unitId, Vector moves) {
      MapUnit unit;
      if ((unit = World.findUnit(unitId)) != null) {
         // Stores the move vector and resets pendingId to 0.
         unit.pendingMoves = moves;
         unit.pendingId = 0;
      }

   }

   public final void enterMap() {
      if (this.canSend) {
         this.canSend = true;
         // Seven viewport codes indexed by the board's selectedIndex; an index outside 0 to 6
         // throws.
         byte[] viewports = new byte[]{0, 13, 20, 9, 11, 12, 17};
         ServerWriter.getInstance().sendViewport(viewports[BoardScreen.getInstance().selectedIndex], -1);
         Game.showWaiting();
      }

   }

   /**
    * With range 0 the item select screen opens instead, unless MainMenuScreen.pending is set.
    * Otherwise it either asks the server when canSend is false or builds the city board from the
    * local citiMap resource.
    */
   public final void openCityMap() {
      if (GameMidlet.player.range == 0) {
         if (!MainMenuScreen.pending) {
            ItemSelectScreen.getInstance().enter();
            Game.hideWaitDialog();
         }

      } else {
         // The map state is reset except over the invite or options screen.
         if (Game.currentScreen != InviteManager.instance && Game.currentScreen != OptionsScreen.instance) {
            Game.mapState = 0;
         }

         if (!this.canSend) {
            Controller.getInstance().requestScreen(9);
            Controller.getInstance().requestList((byte)0);
         } else {
            int cellSize = 16 * Panel.scale;
            World.pendingMapId = -1;
            ImageArchive.load(Strings.backgroundFile);
            SpriteSheet sheet = SpriteSheet.load("ct", cellSize, cellSize);
            ImageArchive.dispose();
            Vector cities = new Vector();
            // 884 cells, 26 rows of 34 columns.
            byte[] cells = new byte[884];
            int cityCount = 0;
            InputStream stream = MathUtil.openResource(new StringBuffer(String.valueOf(Strings.getBasePath())).append("/citiMap").toString());

            try {
               // 26 rows of 34 cells; each '1' marks a city
               for(int row = 0; row < 26; ++row) {
                  for(int column = 0; column < 34; ++column) {
                     cells[row * 34 + column] = (byte)stream.read();
                     if (cells[row * 34 + column] == '1') {
                        ItemInfo info;
                        (info = new ItemInfo()).typeId = (byte)column;
                        info.level = (byte)row;
                        // City values count up from 819 in reading order, so the third city found
                        // gets 821 and areaNames[2]; areaNames needs an entry for every city cell.
                        info.value = (short)(cityCount + 819);
                        info.name = Strings.areaNames[cityCount];
                        cities.addElement(info);
                        ++cityCount;
                     }
                  }
               }

               // If a read throws, close is skipped and the cities read so far are kept.
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }

            // mapId -1 marks the board state that key 52 in onKey checks for.
            World.mapId = -1;
            BoardScreen.animatedSelection = true;
            BoardScreen.getInstance().setupBoard(sheet, cells, cities, (byte)34, 16 * Panel.scale, new MenuItem(Strings.ok, new LevelHintAction()));
            BoardScreen.getInstance().pendingAction = new ShiftStateAction();
            // Index 3 makes enterMap send viewport code 9 unless the board changes the index.
            BoardScreen.getInstance().selectedIndex = 3;
            BoardScreen.getInstance().enter();
            Game.hideWaitDialog();
         }
      }
   }

   /**
    * Three text slots in input mode 2 with the first focused; the finish item hands them to
    * SubmitNamesAction.
    */
   protected final void buildNamePrompt() {
      CardSlot[] slots = new CardSlot[3];

      for(int i = 0; i < 3; ++i) {
         slots[i] = new CardSlot();
         slots[i].setInputMode(2);
      }

      slots[0].setFocused(true);
      MenuItem confirmItem = new MenuItem(Strings.finish, new SubmitNamesAction(slots));
      FormPopup.getInstance().init(slots, Strings.changePassword, Strings.passwordFieldLabels, confirmItem);
      Game.activeScreen = FormPopup.getInstance();
   }

   /**
    * Later checks overwrite error, so only the last failing check's message shows: an empty slot
    * gives its index, slots 1 and 2 differing give 3, slots 0 and 1 equal give 4. With all three
    * empty, slots 0 and 1 are equal, so message 4 is shown.
    */
   public static boolean validateNames(CardSlot[] cards) {
      boolean valid = true;
      byte error = -1;

      for(byte i = 0; i < 3; ++i) {
         if (cards[i].getText().equals("")) {
            error = i;
         }
      }

      if (!cards[1].getText().equals(cards[2].getText())) {
         error = 3;
      }

      if (cards[0].getText().equals(cards[1].getText())) {
         error = 4;
      }

      if (error != -1) {
         Game.showMessage(Strings.changePasswordMessages[error]);
         valid = false;
      }

      return valid;
   }

   /**
    * One tile per byte, with height = length / width, so 600 bytes at width 30 give 20 rows. The
    * map image's top-left pixel becomes the background color.
    */
   public static void loadMapData(byte[] data, byte type, byte mapId, byte width, Image mapImage, short[] tileCodesArg, Vector routeItems, Vector extraItems) {
      tileCodes = tileCodesArg;
      Game.mapState = 0;
      cityType = type;
      World.routes = routeItems;
      World.extras = extraItems;
      ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
      World.tiles = new short[data.length];
      World.mapWidth = width;
      World.mapHeight = (short)(data.length / width);
      World.mapImage = mapImage;
      if (mapImage != null) {
         int[] pixels = new int[4];
         mapImage.getRGB(pixels, 0, 2, 0, 0, 2, 2);
         World.backgroundColor = pixels[0];
      }

      try {
         for(int i = 0; i < World.tiles.length; ++i) {
            // read returns each byte as 0 to 255, so tile values are never negative.
            World.tiles[i] = (short)arrayInputStream.read();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // A map id other than the pending one is requested as a screen; the pending one reloads the
      // world.
      if (mapId != World.pendingMapId) {
         Controller.getInstance().requestScreen(mapId);
      } else {
         Game.world.reload();
      }

   }

   public static void confirmExit() {
      Game.showConfirm(Strings.confirmExit, new ExitConfirmedAction());
   }

   /**
    * Disconnects from the world and clears state for the main menu.
    */
   public static void resetGame() {
      // The old item list is emptied before the player object is replaced.
      if (GameMidlet.player.items != null) {
         GameMidlet.player.items.removeAllElements();
      }

      NetworkClient.getInstance().disconnect();
      MainMenuScreen.getInstance().enter();
      MainMenuScreen.getInstance().goBack();
      MainMenuScreen.menuOpen = false;
      MainMenuScreen.menuState = 0;
      FriendList.cachedFriends = null;
      World.objects.removeAllElements();
      GameMidlet.player = new MapUnit();
      GameMidlet.playerStats = new ByteSet();
      Game.messages.removeAllElements();
      NetworkListener.getInstance().handler = null;
   }

   /**
    * Nulls every static, including activeEffects, so cinitclone must run again before frames use
    * the effect list.
    */
   public static void clears() {
      instance = null;
      cityType = 0;
      cityKind = 0;
      cityImage = null;
      mapLayer = null;
      pendingAction = 0;
      selectedTarget = null;
      menuState = 0;
      barImage = null;
      activeEffects = null;
      selectedIndex = 0;
      routeEntries = null;
      pathList = null;
      pendingCityId = 0;
      sizeTable = null;
      spareByte = 0;
      spareByteTwo = 0;
      tileCodes = null;
   }

   static {
      // Registers class 61, then sets the default values.
      Static.regClass(61);
      cinitclone();
   }

   /**
    * Sets the non-zero defaults: -1 for pending action, menu state, selection and city id, plus
    * new empty vectors and the size table.
    */
   public static void cinitclone() {
      pendingAction = -1;
      menuState = -1;
      activeEffects = new Vector();
      pathList = new Vector();
      selectedIndex = -1;
      pendingCityId = -1;
      sizeTable = new byte[]{10, 4, 3, 5};
   }
}
