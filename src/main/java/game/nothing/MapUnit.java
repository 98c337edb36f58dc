/*
 * Represents one character on the board: it draws worn item overlays in slot order with a name
 * label above, and it moves either along a queue of path steps or, for the local player, from the
 * direction keys. Each tick update() retries a pending item sort, removes a pinned unit once it
 * has reached its goal, runs updateMovement, then applies any timed held-item change from
 * pendingMoves. updateMovement advances the animation, steers toward the target, takes the next
 * path step on arrival, settles paired actions between a target and a partner unit, and applies
 * velocity and jump physics before the base update. The static frameTable and offsetTable are
 * built at class load by cinitclone and dropped by clears. Rendering, setState and
 * advanceAnimation read them, so cinitclone has to run again after clears.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A character on the map: worn items, name label, path-following movement,
 * paired actions with other units and keypad-driven walking.
 */
public final class MapUnit extends PlayerData {
    /**
     * Starts at a random value in the constructor, wraps from 10 back to 0 in advanceAnimation,
     * and selects the column of frameTable.
     */
    private byte frame;            // animation frame, 0..9
    /**
     * Three slots: [0] is read and written by getValue and setValue, [2] by setBonusValue, and the
     * constructor sets [1] to -1.
     */
    public int[] values;
    public int[] balances = new int[3];
    public int info;
    public String label;
    /**
     * Divides the random part of the cooldown refill in advanceAnimation, and in render widens the
     * window in which the extra overlay is drawn.
     */
    public byte range;
    /**
     * Stays null until addItem creates it; render, paintAt and the other item helpers call
     * items.size() directly, so it has to exist before they run.
     */
    public Vector items;           // ValueHolder entries
    /**
     * Each entry pairs a tick count (maxValue) compared with pendingId and the heldItem value
     * (minValue) to switch to; update applies and removes one match per tick.
     */
    public Vector pendingMoves;    // ShortPair entries
    /**
     * Read from the front each time the unit reaches its target; a step with (-1, -1) coordinates
     * sets moveState from z instead of giving a position.
     */
    public Vector pathSteps;       // Point3 entries
    /**
     * Extra vertical draw offset added to jumpOffset for overlays and the label; updateMovement
     * clears it on every tick the unit stands in state 0.
     */
    public byte offsetY;
    /**
     * Together with partnerId, names the two units in a paired action; updateMovement sets both to
     * -1 once the action has been settled.
     */
    public int targetId;
    public int partnerId;
    public int actionId;
    public String shortName;       // name cut to 6 chars + ".." when longer than 7
    public String title;
    public int experience;
    public boolean paused;
    public boolean pinned;
    public byte focus;
    public byte level;
    public byte progress;          // percent into the current level
    public byte attribute;
    public byte subAttribute;
    /**
     * Facing restored when the path runs out; set by path steps that carry a facing, by paired
     * actions, and on arrival in actionState -5.
     */
    public byte savedDirection;
    /**
     * Set when sortItems could not finish; update retries only on frames where frameCounter % 20
     * == 10, so at most once every 20 frames.
     */
    private boolean sortPending;
    /**
     * 0 means no action, and handleInput ignores keys while it is nonzero; -5 takes the
     * snap-and-report branch in updateMovement, and the other nonzero values go through
     * paired-action resolution, which handles -3, -2, 9 and 12.
     */
    public int actionState;
    /**
     * -1 means off; otherwise it counts standing ticks and triggers a jump at each multiple of 6,
     * switching off once it passes 30.
     */
    public int waitTicks;
    /**
     * Counts the ticks a left or right key has been held; walking starts only once it exceeds 2,
     * and it returns to 0 when neither key is down.
     */
    private int holdTicks;
    /**
     * Item id drawn in place of the slot-40 overlay; 4 is the value render and paintAt treat as no
     * replacement, and the flashing code falls back to it.
     */
    public short heldItem;
    /**
     * Counts up while heldItem flashes between savedItem and 4, and returns to 0 once it passes
     * 45.
     */
    public short attackTimer;
    public short savedItem;
    /**
     * Width of the full name in the bold font; paintHead uses half of it to place the badge and
     * effect on either side of the name.
     */
    private short labelWidth;
    /**
     * Counts down once per animation tick and is refilled in advanceAnimation; render compares it
     * with range to decide on the extra overlay.
     */
    private short cooldown;
    public short droppedId;
    public short energy;
    /**
     * -1 means no badge; any other id is drawn in paintHead and moves the name 7 board units to
     * the right.
     */
    public short badgeId;
    /**
     * Ticks the target unit waits after arrival before it settles a paired action.
     */
    public short delayTicks;
    /**
     * Angle toward the target from MathUtil.angle, fed back to MathUtil.cos and sin to split
     * stepSize into dx and dy.
     */
    private int heading;
    /**
     * -1 means no effect; any other value is a frame of effectSprites drawn to the right of the
     * name.
     */
    public byte effectId;
    /**
     * Read when a case -2 action is settled for the local player; it is cleared there after one
     * use.
     */
    public boolean respawnOnDeath;
    public boolean idle;
    /**
     * Static and released by clears; nothing in this class sets it, so it has to be loaded before
     * any unit with an effectId is drawn.
     */
    public static SpriteSheet effectSprites;
    public byte moveLock;
    public byte markerId;
    public short threshold;
    public short interval;
    public short bonusA;
    public short bonusB;
    public short maxHealth;
    public short maxStamina;
    public short gold;
    private static byte[][] frameTable; // sprite index per move state and frame
    /**
     * Holds {-3, 0, 1} and is indexed by facing, so facing must stay within 0..2 while the label
     * is drawn.
     */
    private static byte[] offsetTable;  // label x offset per facing
    public short pendingId;             // tick counter matched against pendingMoves

    static {
        Static.regClass(24);
        // Runs the table build at class load, so the tables exist before any unit is created or
        // drawn.
        cinitclone();
    }

    /**
     * Nulls the shared tables; only cinitclone rebuilds frameTable and offsetTable, and
     * effectSprites is not rebuilt here at all.
     */
    public static void clears() {
        effectSprites = null;
        frameTable = null;
        offsetTable = null;

    }

    /**
     * items is left null here and pathSteps is created empty; ticks = 42 is the height, in board
     * units, that paintHead lifts the label above the unit.
     */
    public MapUnit() {
        int[] initialValues = new int[3];
        initialValues[1] = -1;
        values = initialValues;
        label = "";
        pathSteps = new Vector();
        pinned = false;
        focus = -1;
        sortPending = false;
        actionState = 0;
        waitTicks = -1;
        holdTicks = 0;
        heldItem = 4;
        attackTimer = 0;
        droppedId = -1;
        badgeId = -1;
        heading = 0;
        effectId = -1;
        respawnOnDeath = false;
        moveLock = 0;
        markerId = -1;
        threshold = 1000;
        interval = 300;
        bonusA = 0;
        bonusB = 0;
        maxHealth = 1000;
        maxStamina = 1000;
        pendingId = 0;
        idleTicks = 0;
        this.ticks = 42;
        // A random starting frame puts units created together out of step in their animation.
        frame = (byte) MathUtil.random(9);
    }

    /**
     * Builds frameTable with 14 rows of 10 frames each. Row 0 yields sprite 0 for frames 0–4 and 1
     * for frames 5–9, row 1 yields 0 then 2, and each row n from 2 onward yields n+1 in every
     * frame. Entries left unset are 0 from the array allocation.
     */
    public static void cinitclone()

    {
        byte[][] frames = new byte[14][];

        byte[] firstRow = new byte[10];
        firstRow[5] = (byte) 1;
        firstRow[6] = (byte) 1;
        firstRow[7] = (byte) 1;
        firstRow[8] = (byte) 1;
        firstRow[9] = (byte) 1;
        frames[0] = firstRow;

        byte[] secondRow = new byte[10];
        secondRow[5] = (byte) 2;
        secondRow[6] = (byte) 2;
        secondRow[7] = (byte) 2;
        secondRow[8] = (byte) 2;
        secondRow[9] = (byte) 2;
        frames[1] = secondRow;

        frames[2] = new byte[]{(byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3, (byte) 3};
        frames[3] = new byte[]{(byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4, (byte) 4};
        frames[4] = new byte[]{(byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5};
        frames[5] = new byte[]{(byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 6};
        frames[6] = new byte[]{(byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7, (byte) 7};
        frames[7] = new byte[]{(byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 8};
        frames[8] = new byte[]{(byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9};
        frames[9] = new byte[]{(byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10, (byte) 10};
        frames[10] = new byte[]{(byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11, (byte) 11};
        frames[11] = new byte[]{(byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12};
        frames[12] = new byte[]{(byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13, (byte) 13};
        frames[13] = new byte[]{(byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14, (byte) 14};
        frameTable = frames;


        // Only slots 0 and 2 are set; slot 1 stays 0, so that facing draws the label with no
        // horizontal shift.
        byte[] offsets = new byte[3];
        offsets[0] = -3;
        offsets[2] = 1;
        offsetTable = offsets;

    }

    //--- value helpers ---

    public final int getValue() {
        return values[0];
    }

    /**
     * Stores the value and rebuilds the label from its looked-up name.
     */
    public final void setValue(int value) {
        values[0] = value;
        // The label is the number as formatted by Game.formatNumber with Strings.currencySymbol
        // appended, not a looked-up name.
        label = new StringBuffer(String.valueOf(Game.formatNumber(values[0]))).append(Strings.currencySymbol).toString();
    }


    //--- rendering ---

    public final void setBonusValue(int bonus) {
        values[2] = bonus;
    }

    @Override
    public final void render(Graphics g) {
        // Skips drawing when x ± 15, scaled, falls outside the camera's horizontal view, when the
        // unit is blocked, or when layoutMode is positive and ItemMenu is on screen. With scale 2,
        // viewX 100 and screen width 240, only x from 35 to 185 is drawn.
        if ((super.x + 15) * scale >= BoardCamera.getInstance().viewX && (super.x - 15) * scale <= BoardCamera.getInstance().viewX + Game.screenWidth && !super.blocked && (Game.layoutMode <= 0 || Game.currentScreen != ItemMenu.getInstance())) {
            // Anchor 3 is HCENTER | VCENTER in MIDP Graphics; the shadow shifts 2 pixels right
            // when facing left and 2 pixels left otherwise.
            g.drawImage(World.shadowImage, (super.x + (facing == FACING_LEFT ? 2 : -2)) * scale, (super.y - 1) * scale, 3);
            // Set when the slot-40 overlay keeps its own sprite (heldItem is 4) and cooldown is
            // below 1 + range; the next draw then adds sprite 606 on top, once.
            int hasSword = 0;

            // Overlays draw in Vector order, which sortItems keeps ascending by slot, so higher
            // slots are drawn over lower ones.
            int count = items.size();
            for (int i = 0; i < count; ++i) {
                Sprite sprite;
                if ((sprite = Badges.getItem(((ValueHolder) this.items.elementAt(i)).shortValue)) != null) {
                    if (sprite.facing == 40) {
                        if (heldItem != 4)
                            sprite = Badges.getItem(heldItem);
                        else if ((heldItem == 4 || heldItem == 6) && cooldown < 1 + range)
                            hasSword = 1;

                    }
                    // On maps 24 and 53 an overlay is drawn only if Badges.isVisible accepts its
                    // slot or the slot is 52; the empty branch skips the rest.
                    if ((World.mapId == 24 || World.mapId == 53) && !Badges.isVisible(sprite.facing) && sprite.facing != 52) {
                        ;
                    } else {
                        // Uses the body's spriteIndex and adds jumpOffset and offsetY, so overlays
                        // follow the body's animation frame, jumps and tile offsets.
                        sprite.drawOverlay(g, super.spriteIndex, super.x * scale, (super.y + jumpOffset + offsetY) * scale, facing);
                        if (hasSword != 0) {
                            hasSword = 0;
                            Sprite sword = Badges.getItem((short) 606);
                            if ((World.mapId == 24 || World.mapId == 53) && !Badges.isVisible(sword.facing) && sword.facing != 52) {
                                ;
                            } else {
                                sword.drawOverlay(g, super.spriteIndex, super.x * scale, (super.y + jumpOffset + offsetY) * scale, facing);
                            }

                        }
                    }
                }
            }

            // The head label appears when optionValues[0] is 0 or for the focused unit, and never
            // on map 24.
            if ((OptionsScreen.getInstance().optionValues[0] == 0 || this == World.selection) && World.mapId != 24) {
                // Passes a point one font height above the unit; paintHead then lifts it further
                // by ticks * scale.
                paintHead(g, super.x * scale, super.y * scale - Panel.fontHeight);
            }
            super.render(g);
            return;


        }

    }

    /**
     * Draws the same overlay stack at a given pixel position, with no culling, no map filter, no
     * extra overlay and no label; dx and dy are already in pixels, while jumpOffset and offsetY
     * are still multiplied by scale.
     */
    public final void paintAt(Graphics graphics, int dx, int dy, boolean mirror) {
        graphics.drawImage(World.shadowImage, dx + (facing == FACING_LEFT ? 2 : -2), dy - 1, 3);
        int len = items.size();
        for (int i = 0; i < len; i++) {
            ValueHolder itemHolder = (ValueHolder) items.elementAt(i);
            Sprite iconSprite;
            if ((iconSprite = Badges.getItem(itemHolder.shortValue)) != null) {
                if (iconSprite.facing == 40 && heldItem != 4) {
                    iconSprite = Badges.getItem(heldItem);
                }
                iconSprite.drawOverlay(graphics, super.spriteIndex, dx, dy + (jumpOffset + this.offsetY) * scale, facing);
            }
        }
        super.render(graphics);
    }

    /**
     * Draws the badge icon, effect frame and name above the unit.
     */
    public final void paintHead(Graphics graphics, int screenX, int screenY) {
        int badgeOffset = 0;
        // For example, screenY 200, ticks 42, scale 2 and no jump or offset give 200 - 84 = 116.
        int headOffsetY = screenY - this.ticks * scale + (this.jumpOffset + this.offsetY) * scale;
        if (this.badgeId != -1) {
            badgeOffset = 7;
            // The badge is centred half a label width to the left of the name's x position.
            Badges.drawIcon(graphics, this.badgeId, screenX + offsetTable[this.facing] * scale - this.labelWidth / 2, headOffsetY + Game.font.getCharHeight() / 2, 3);
        }
        int nameX = screenX + (offsetTable[this.facing] + badgeOffset) * scale;
        if (this.effectId != -1) {
            // The effect frame sits 5 scaled units past half the label width, to the right of the
            // name.
            effectSprites.drawFrame(this.effectId, nameX + this.labelWidth / 2 + 5 * scale, headOffsetY + 3, 0, 3, graphics);
        }
        // The local player's own name uses the regular font; every other unit's name uses the bold
        // font.
        if (super.id == GameMidlet.player.id) {
            Game.font.drawText(graphics, super.name, nameX, headOffsetY, 2);
            return;
        }
        Game.boldFont.drawText(graphics, super.name, nameX, headOffsetY, 2);
    }

    //--- combat/state helpers ---

    /**
     * Level n needs n*100 experience; progress is the percentage reached
     * within the current level.
     */
    public final void setExperience(int exp) {
        // Costs add up level by level: 100 reaches level 2, 300 level 3 and 600 level 4. For exp
        // 250, level 1 uses 100 and leaves 150, and level 2 would need 200, so level is 2 and
        // progress is 150 * 100 / 200 = 75.
        this.experience = exp;
        int remaining = exp;
        int lvl = 1;
        int carried;
        while (true) {
            carried = remaining;
            if ((remaining -= lvl * 100) < 0) {
                break;
            }
            lvl++;
        }
        this.level = (byte) lvl;
        // carried holds the experience left before the failed subtraction, so progress stays in
        // 0..99 for non-negative exp; a negative exp gives level 1 and a negative progress.
        this.progress = (byte) (carried * 100 / (lvl * 100));
    }

    public final void addItem(ValueHolder item) {
        if (items == null)
            items = new Vector();
        items.addElement(item);
    }

    //--- helpers ---

    public final void setLabel(String newName) {
        super.name = newName;
        // A name of 8 or more characters is cut to its first 6 plus "..", so "abcdefghi" becomes
        // "abcdef.."; the width below still measures the full name.
        this.shortName = newName.length() > 7 ? new StringBuffer(String.valueOf(newName.substring(0, 6))).append("..").toString() : newName;
        this.labelWidth = (short) Game.boldFont.stringWidth(newName);
    }

    public final void setHeldItem(int item) {
        this.heldItem = (short) item;
    }

    @Override
    public final void update() {
        if (sortPending && Game.frameCounter % 20 == 10)
            sortItems();
        if (pinned) {
            // A pinned unit leaves the world once its path is empty and it stands exactly on its
            // target, and if it was the selected target both selections are cleared.
            if (this.pathSteps.size() == 0 && super.x == this.targetX && super.y == super.targetY) {
                World.unregisterUnit(this);
                if (CityScreen.selectedTarget != null && CityScreen.selectedTarget.id == super.id) {
                    CityScreen.selectedTarget = null;
                    World.selection = null;
                }
            }
        }
        // Movement runs before the pending-move check, so a heldItem change made below shows from
        // the next tick.
        updateMovement();
        if (pendingMoves != null) {
            // pendingId counts ticks since the last match. An entry with maxValue 5 fires on the
            // sixth update after a reset; the counter then goes to 0 and is raised to 1 on the
            // same tick.
            for (int i = 0; i < this.pendingMoves.size(); i++) {
                ShortPair move;
                if ((move = (ShortPair) this.pendingMoves.elementAt(i)).maxValue == pendingId) {
                    pendingId = 0;
                    heldItem = move.minValue;
                    this.pendingMoves.removeElement(move);
                    break;
                }
            }
            pendingId++;
        }
    }

    public final void setState(int state) {
        // Stores into state, not moveState; a negative state uses row 0, and any state of 14 or
        // more falls outside frameTable's rows.
        this.state = (byte) state;
        if (state < 0) {
            super.spriteIndex = frameTable[0][frame];
            return;
        }
        super.spriteIndex = frameTable[state][frame];
    }

    public final void advanceAnimation() {
        if (cooldown < 1) {
            // With range 0 the refill is 10 plus random(70); with range 4 the random part is
            // divided by 5.
            cooldown = (short) (10 + MathUtil.random(70) / (range + 1));
        }
        --cooldown;
        ++frame;
        if (frame >= 10)
            frame = 0;
        if (moveState < 0) {
            super.spriteIndex = frameTable[0][frame];
            return;
        }
        // A moveState of 14 or more keeps the previous spriteIndex instead of indexing past the
        // table.
        if (moveState < frameTable.length)
            super.spriteIndex = frameTable[moveState][frame];
    }

    //--- movement ---

    /**
     * Per-tick update: animation, held-item flashing, following queued path
     * steps, resolving paired actions with other units, and applying the
     * movement and jump offsets.
     */
    public final void updateMovement() {
        advanceAnimation();
        // Flashing starts when heldItem becomes 11, 7 or 9. Timer values 1–5 show savedItem and
        // 6–9 show 4, and this repeats every 10 ticks. At 46 the remainder is 6, so heldItem stays
        // 4 and the timer resets, which ends the cycle.
        if (attackTimer != 0 || heldItem == 11 || heldItem == 7 || heldItem == 9) {
            if (attackTimer == 0) {
                this.savedItem = heldItem;
            }
            attackTimer++;
            if (attackTimer % 10 > 5) {
                if (attackTimer > 45) {
                    attackTimer = 0;
                }
                heldItem = 4;
            } else {
                heldItem = this.savedItem;
            }
        }
        MapUnit obj = this;
        // The local player with actionState 0 outside RoomScreen is not steered here, since its
        // movement comes from handleInput.
        if (obj != GameMidlet.player || obj.actionState != 0 || Game.currentScreen == RoomScreen.instance) {
            // No steering while moveState is 10, which jump sets; the jump physics below still
            // run.
            if (obj.moveState != 10) {
                // Arrival means being within stepSize of the target; the casts only reach the
                // inherited fields.
                if (MathUtil.distance(((GameObject) obj).x, ((GameObject) obj).y, obj.targetX, ((PlayerData) obj).targetY) <= obj.stepSize) {
                    // In state -5 the unit snaps onto its target, keeps its facing as
                    // savedDirection, and reports the position to CityScreen unless a dialog is
                    // open.
                    if (obj.actionState == -5) {
                        obj.savedDirection = obj.facing;
                        ((GameObject) obj).x = obj.targetX;
                        ((GameObject) obj).y = ((PlayerData) obj).targetY;
                        if (Game.dialog == null) {
                            CityScreen.getInstance().setPosition(((GameObject) obj).x, ((GameObject) obj).y, obj.facing);
                        }
                    } else {
                        int tileIndex;
                        // Units other than the local player pull their target onto their current
                        // spot, so the last distance under stepSize is not walked.
                        if (((PlayerData) obj).id != ((PlayerData) GameMidlet.player).id) {
                            obj.targetX = ((GameObject) obj).x;
                            ((PlayerData) obj).targetY = ((GameObject) obj).y;
                        }
                        // With no steps left, walking (state 1) turns into standing and the saved
                        // facing comes back.
                        if (obj.pathSteps.size() == 0) {
                            if (obj.moveState == 1) {
                                obj.moveState = 0;
                            }
                            obj.facing = obj.savedDirection;
                        } else {
                            Point3 pt = (Point3) obj.pathSteps.elementAt(0);
                            obj.setTarget(pt.x, pt.y);
                            // setTarget keeps (-1, -1) as given, which marks a step queued by
                            // setPhase: the target goes back to the current spot and z becomes the
                            // new moveState.
                            if (obj.targetX == -1 && ((PlayerData) obj).targetY == -1) {
                                obj.targetX = ((GameObject) obj).x;
                                ((PlayerData) obj).targetY = ((GameObject) obj).y;
                                obj.moveState = (byte) pt.z;
                                MapUnit mover = obj;
                                // Looks up the tile one row above the unit. With tileSize 16,
                                // mapWidth 50, x 40 and y 47 the index is (47 - 16) / 16 * 50 + 40
                                // / 16 = 52, and it is used only if it lies inside World.tiles.
                                if ((mover.moveState == 2 || mover.moveState == 13 || mover.moveState == 4) && (tileIndex = (((GameObject) mover).y - World.tileSize) / World.tileSize * World.mapWidth + ((GameObject) mover).x / World.tileSize) >= 0 && tileIndex < World.tiles.length) {
                                    if (mover.moveState == 4 && World.tiles[tileIndex] == 67) {
                                        mover.offsetY = -10;
                                    }
                                    int occupiedIndex = World.findTileAt(((GameObject) mover).x, ((GameObject) mover).y - 10);
                                    ((PlayerData) mover).targetY = ((GameObject) mover).y;
                                    if (occupiedIndex != -1) {
                                        short tile = World.tiles[occupiedIndex];
                                        if (tile == 92) {
                                            mover.offsetY = -10;
                                        }
                                        // Tiles 79, 92, 90 and 54 are rewritten to 90 while
                                        // occupied; resetTile later writes back 92, 54 or 79
                                        // according to World.tileKinds.
                                        if (tile == 79 || tile == 92 || tile == 90 || tile == 54) {
                                            World.tiles[occupiedIndex] = 90;
                                        }
                                    }
                                }
                            } else {
                                // A step with real coordinates uses z as the facing to keep after
                                // arrival.
                                obj.savedDirection = (byte) pt.z;
                                obj.facing = obj.savedDirection;
                            }
                            // The step is dropped only after it has been applied, so the next
                            // arrival reads the following step.
                            obj.pathSteps.removeElementAt(0);
                        }
                    }
                    MapUnit actor = obj;
                    // Paired actions are settled only on arrival and never in state -5.
                    if (obj.actionState != 0 && actor.actionState != -5) {
                        // If this unit is the partner and the target has left the world, it drops
                        // the action on its own.
                        if (((PlayerData) actor).id == actor.partnerId && World.findUnit(actor.targetId) == null) {
                            actor.actionState = 0;
                            actor.targetId = -1;
                        } else if (actor.targetId != -1 && actor.partnerId != -1) {
                            MapUnit target = World.findUnit(actor.targetId);
                            MapUnit partner;
                            if ((partner = World.findUnit(actor.partnerId)) != null && target != null) {
                                // The two units turn to face each other: the partner faces left
                                // when it stands to the right of the target.
                                if (((GameObject) partner).x > ((GameObject) target).x) {
                                    partner.savedDirection = FACING_LEFT;
                                    partner.facing = FACING_LEFT;
                                    target.savedDirection = (byte) 0;
                                    target.facing = (byte) 0;
                                } else {
                                    partner.savedDirection = (byte) 0;
                                    partner.facing = (byte) 0;
                                    target.savedDirection = FACING_LEFT;
                                    target.facing = FACING_LEFT;
                                }
                                // Only the target unit carries out the action, and only after
                                // delayTicks has counted down to 0.
                                if (((PlayerData) actor).id == actor.targetId) {
                                    if (actor.delayTicks > 0) {
                                        actor.delayTicks--;
                                    } else {
                                        switch (actor.actionState) {
                                            case -3:
                                                if (World.spareTile == -1) {
                                                    WeatherEffect fx = new WeatherEffect((byte) 2, true);
                                                    Game.overlays.addElement(fx);
                                                }
                                                actor.actionState = 0;
                                                partner.actionState = 0;
                                                break;
                                            case -2:
                                                if (actor.respawnOnDeath) {
                                                    if (((PlayerData) actor).id == ((PlayerData) GameMidlet.player).id) {
                                                        actor.respawnOnDeath = false;
                                                        if (CityScreen.selectedTarget != null) {
                                                            ServerWriter.getInstance().sendCount(((PlayerData) CityScreen.selectedTarget).id, 100);
                                                            CityScreen.getInstance().setPosition(((GameObject) actor).x, ((GameObject) actor).y, actor.facing);
                                                        }
                                                    }
                                                }
                                                ((PlayerData) actor).blocked = false;
                                                ((PlayerData) partner).blocked = false;
                                                actor.actionState = 0;
                                                partner.actionState = 0;
                                                break;
                                            case 9:
                                                if (actor == GameMidlet.player) {
                                                    CityScreen.getInstance().setMode((byte) 9);
                                                } else if (GameMidlet.player.actionState == 8 && ((PlayerData) actor).id == GameMidlet.player.targetId) {
                                                    CityScreen.getInstance().setMode((byte) 8);
                                                    GameMidlet.player.actionState = 0;
                                                }
                                                CityScreen.getInstance().placeUnit(partner);
                                                actor.actionState = 0;
                                                partner.actionState = 0;
                                                break;
                                            case 12:
                                                partner.actionState = 0;
                                                actor.actionState = 0;
                                                break;
                                            default:
                                                break;
                                        }
                                        // Once the delay has run out, the ids are cleared for
                                        // every case, including unhandled ones.
                                        actor.actionId = -1;
                                        actor.targetId = -1;
                                        actor.partnerId = -1;
                                    }
                                }
                            } else {
                                // When one of the two units is missing, whichever still exists is
                                // freed and unblocked.
                                if (target != null) {
                                    target.actionState = 0;
                                    ((PlayerData) target).blocked = false;
                                }
                                if (partner != null) {
                                    partner.actionState = 0;
                                    ((PlayerData) partner).blocked = false;
                                }
                            }
                        }
                    }
                } else {
                    // dy is negated because screen y grows downward while the angle is measured
                    // with y pointing up.
                    obj.heading = MathUtil.angle(obj.targetX - ((GameObject) obj).x, -(((PlayerData) obj).targetY - ((GameObject) obj).y));
                    // The shift by 10 divides by 1024; for example, stepSize 4 with a cos result
                    // of 512 gives 4 * 512 >> 10 = 2.
                    int ndx = obj.stepSize * MathUtil.cos(obj.heading) >> 10;
                    int ndy = -(obj.stepSize * MathUtil.sin(obj.heading)) >> 10;
                    // In state -5, when moving down, the step is cancelled and focus reset if
                    // GameMidlet.player.enterTile accepts the next position.
                    if (obj.actionState == -5 && ((PlayerData) obj).targetY - ((GameObject) obj).y > 0 && GameMidlet.player.enterTile(((GameObject) obj).x + ndx, ((GameObject) obj).y + ndy)) {
                        World.resetFocus();
                        ((PlayerData) obj).dy = 0;
                        ((PlayerData) obj).dx = 0;
                    } else {
                        ((PlayerData) obj).dx = ndx;
                        ((PlayerData) obj).dy = ndy;
                        // Walking cancels any jump and tile offset, and a change in x or y leaves
                        // a climbed tile through resetTile.
                        obj.jumpVelocity = 0;
                        obj.jumpOffset = 0;
                        obj.offsetY = 0;
                        obj.faceTowards(((GameObject) obj).x + ndx);
                        if (((GameObject) obj).x != obj.targetX) {
                            obj.resetTile();
                        }
                        if (((GameObject) obj).y != ((PlayerData) obj).targetY) {
                            obj.resetTile();
                        }
                        obj.moveState = 1;
                    }
                }
            }
        }
        // This tick's velocity is applied here and cleared before super.update, so it never
        // carries into the next tick.
        super.x += super.dx;
        super.y += super.dy;
        jumpOffset += jumpVelocity;
        if (moveState == 10) {
            // Gravity adds 1 per tick. With scale 3 the offsets run -3, -5, -6, -6, -5, -3, and
            // the jump ends when the velocity reaches 3, or sooner if the offset passes 28.
            jumpVelocity += 1;
        }
        if (Math.abs(jumpVelocity) >= super.scale || Math.abs(jumpOffset) > 28) {
            moveState = 0;
            jumpVelocity = 0;
            jumpOffset = 0;
        }
        // Counts only while standing. Starting from 0, the unit hops again at counts 6, 12, 18, 24
        // and 30, and at 31 the counter switches off.
        if (waitTicks != -1 && moveState == 0) {
            waitTicks++;
            if (waitTicks > 30) {
                waitTicks = -1;
            } else if (waitTicks % 6 == 0) {
                jump();
            }
        }
        if (moveState == 0) {
            offsetY = 0;
        }
        super.dx = 0;
        super.dy = 0;
        super.update();
    }

    /**
     * Moves the unit from the direction keys; up and down also enter or
     * leave special tiles.
     */
    public final void handleInput() {
        // Nothing happens in moveState -1 or while blocked; with an action running it returns
        // before clearing dx, dy or keyStates.
        if (moveState != -1 && !super.blocked) {
            if (actionState != 0) {
                return;
            }
            super.dx = 0;
            super.dy = 0;
            if (Game.keysDown[2]) {
                // Any direction key resets the camera's lastTouchTime and cancels the hop
                // sequence.
                BoardCamera.getInstance().lastTouchTime = 0L;
                waitTicks = -1;
                // Key 2 steps up by stepSize - 1 first and then tries enterTile at that height.
                if (moveIfFree(super.dx, -(stepSize - 1))) {
                    // The step into a tile happens only when isBlockedBy returns false. The same
                    // test guards the other moves below, and a true result cancels the step.
                    if (!isBlockedBy(super.dx, -(stepSize - 1))) {
                        enterTile(super.x + super.dx, super.y - (stepSize - 1));
                    } else {
                        super.dx = 0;
                        super.dy = 0;
                    }
                }
            } else if (Game.keysDown[8]) {
                BoardCamera.getInstance().lastTouchTime = 0L;
                waitTicks = -1;
                // Key 8 first leaves a climbed tile and checks for the exit from state 4 below the
                // unit, then steps down.
                resetTile();
                clearTrap(0, 1);
                if (!isBlockedBy(super.dx, stepSize - 1))
                    moveIfFree(super.dx, stepSize - 1);
                else {
                    super.dx = 0;
                    super.dy = 0;
                }
            }
            if (Game.keysDown[4]) {
                BoardCamera.getInstance().lastTouchTime = 0L;
                waitTicks = -1;
                // a first press while already facing this way turns and walks at once
                if (holdTicks == 0 && facing == FACING_LEFT)
                    holdTicks = 3;
                facing = FACING_LEFT;
                // When turning around, the first three ticks only change facing and walking starts
                // on the fourth; left steps are stepSize + 8 and right steps stepSize + 6.
                if (holdTicks > 2) {
                    if (!isBlockedBy(-(stepSize + 8), super.dy)) {
                        moveIfFree(-(stepSize + 8), super.dy);
                        clearTrap(-1, 0);
                    } else {
                        super.dx = 0;
                        super.dy = 0;
                    }
                }
                holdTicks++;
            } else if (Game.keysDown[6]) {
                BoardCamera.getInstance().lastTouchTime = 0L;
                waitTicks = -1;
                if (holdTicks == 0 && facing == 0)
                    holdTicks = 3;
                facing = 0;
                if (holdTicks > 2) {
                    if (!isBlockedBy(stepSize + 6, super.dy)) {
                        moveIfFree(stepSize + 6, super.dy);
                        clearTrap(1, 0);
                    } else {
                        super.dx = 0;
                        super.dy = 0;
                    }
                }
                holdTicks++;
            } else {
                holdTicks = 0;
            }
            // The position is reported when one direction is flagged in keyStates while another
            // direction key is down, or when any direction key is released.
            int sendPosition = 0;
            if (Game.keyStates[2]) {
                if (Game.keysDown[4] || Game.keysDown[6] || Game.keysDown[8]) sendPosition = 1;
            } else if (Game.keyStates[4]) {
                if (Game.keysDown[2] || Game.keysDown[6] || Game.keysDown[8]) sendPosition = 1;
            } else if (Game.keyStates[6]) {
                if (Game.keysDown[4] || Game.keysDown[2] || Game.keysDown[8]) sendPosition = 1;
            } else if (Game.keyStates[8]) {
                if (Game.keysDown[4] || Game.keysDown[6] || Game.keysDown[2]) sendPosition = 1;
            }
            if (Game.keysReleased[2] || Game.keysReleased[4] || Game.keysReleased[6] || Game.keysReleased[8]) {
                sendPosition = 1;
                Game.consumeInput();
            }
            // No report is sent in states 2, 13 or 4, or when key 2 was the key released.
            if (sendPosition != 0 && moveState != 2 && moveState != 13 && moveState != 4 && !Game.keysReleased[2]) {
                CityScreen.getInstance().setPosition(super.x, super.y, facing);
            }
            if (super.dx == 0 && super.dy == 0 && moveState == 1) {
                moveState = 0;
            }
            // The four keyStates flags are cleared on every handled call, so each one is acted on
            // only once.
            Game.keyStates[8] = Game.keyStates[6] = Game.keyStates[4] = Game.keyStates[2] = false;
        }
    }

    /**
     * Ignored during a jump. Phases 2, 4 and 13 set a tile offset from the tile near the unit, and
     * any other phase first resets moveState to 0, which lets jump start for phase 10. A
     * non-player unit also queues the phase as a (-1, -1) path step, and the player takes it as
     * moveState at once.
     */
    public final void setPhase(byte phase) {
        if (this.moveState == 10)
            return;
        switch (phase) {
            case 2:
            case 4:
            case 13: {
                short tile = World.tiles[(super.y - 15) / World.tileSize * World.mapWidth + super.x / World.tileSize];
                if (tile == 79 || tile == 81 || tile == 54) {
                    this.offsetY = -6;
                    if (tile == 81)
                        this.offsetY = (byte) (-6 * scale);
                } else if (tile == 92 || tile == 67) {
                    this.offsetY = -10;
                }
                this.moveState = phase;
                break;
            }
            default:
                this.moveState = 0;
                break;
        }
        if (phase == 10) {
            jump();
        } else if (super.id != GameMidlet.player.id) {
            this.pathSteps.addElement(new Point3(-1, -1, phase));
        } else {
            this.moveState = phase;
        }
    }

    public final void setTarget(int x, int y) {
        this.targetX = x;
        super.targetY = y;
        // An equal x leaves facing as it was.
        faceTowards(x);
    }

    private void faceTowards(int target) {
        if (target > super.x) {
            facing = 0;
            return;
        } else if (target < super.x) {
            facing = FACING_LEFT;
            return;
        }
    }

    public final void resetTile() {
        // Only in states 2 and 13: if a tile is found 18 units above, the unit stands again and a
        // tile marked 90 is given back its value according to tileKinds.
        if (moveState == 2 || moveState == 13) {
            int tileIndex;
            if ((tileIndex = World.findTileAt(super.x, super.y - 18)) != -1) {
                moveState = 0;
                offsetY = 0;
                if (World.tiles[tileIndex] == 90) {
                    if (World.tileKinds[tileIndex] == 80) {
                        World.tiles[tileIndex] = 92;
                    } else if (World.tileKinds[tileIndex] == 97) {
                        World.tiles[tileIndex] = 54;
                    } else {
                        World.tiles[tileIndex] = 79;
                    }
                }
            }
        }
    }

    private void clearTrap(int dirX, int dirY) {
        // In state 4 the unit stands again when the tile 12 units ahead in the given direction, 10
        // units up, is 80.
        if (moveState == 4) {
            if (World.findTileAt(super.x, super.y - 18) != -1) {
                if (World.tileAt(super.x + dirX * 12, super.y + dirY * 12 - 10) == 80) {
                    this.moveState = 0;
                    this.offsetY = 0;
                }
            }
        }

    }

    public final boolean isBlockedBy(int dx, int dy) {
        // Never reports a wall in moveState -1 or while a dialog is open; hitting a wall while
        // walking turns walking into standing.
        if (moveState == -1 || Game.dialog != null)
            return false;
        else {
            boolean wall;
            if ((wall = World.isBlocked(super.x + dx, super.y + dy)) && moveState == 1) {
                moveState = 0;
            }
            return wall;
        }
    }

    public final boolean moveIfFree(int dx, int dy) {
        boolean canMove;
        // canMoveBy and moveBy are inherited; the move is made only when the check passes.
        if (canMove = canMoveBy(dx, dy)) {
            moveBy(dx, dy);
        }
        return canMove;
    }

    public final boolean enterTile(int atX, int atY) {
        // Only a standing or walking unit with actionState 0 or -5 can enter; the index has no
        // bounds check, so atX and atY must lie inside the map.
        if ((moveState != 0 && moveState != 1) || (actionState != 0 && actionState != -5))
            return false;
        int tile;

        if ((tile = World.tiles[atY / World.tileSize * World.mapWidth + atX / World.tileSize]) == 79 || tile == 81 || tile == 54) {
            moveState = 2;
            offsetY = -6;

            // Snaps to the column centre. With tileSize 16 and atX = 37, x becomes 32 + 8 = 40.
            // Below, y goes to the bottom pixel of its row, so atY = 37 gives 47.
            super.x = atX / World.tileSize * World.tileSize + World.tileSize / 2;
            super.y = atY / World.tileSize * World.tileSize + World.tileSize - 1;
            CityScreen.getInstance().setPosition(super.x, super.y, facing);
            CityScreen.getInstance().setMode(moveState);
            return true;
        } else if (tile == 92) {
            moveState = 2;
            offsetY = -10;

            super.x = atX / World.tileSize * World.tileSize + World.tileSize / 2;
            CityScreen.getInstance().setPosition(super.x, atY, facing);
            CityScreen.getInstance().setMode((byte) 2);
            return true;
        } else if (tile == 67) {
            moveState = 4;
            offsetY = -10;

            super.x = atX / World.tileSize * World.tileSize + World.tileSize / 2;
            CityScreen.getInstance().setPosition(super.x, atY, facing);
            CityScreen.getInstance().setMode((byte) 4);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Starts a jump when standing or walking.
     */
    private void jump() {
        // Only from standing or walking; it starts the hop counter if it is off, and the upward
        // velocity equals scale.
        if (moveState == 0 || moveState == 1) {
            moveState = 10;
            if (waitTicks == -1) {
                waitTicks = 0;
            }
            jumpVelocity = (byte) -(super.scale);
        }


    }

    /**
     * Sorts the worn items by their sprite's slot; retried later when a
     * sprite is not yet available.
     */
    public final void sortItems() {
        // Selection-style sort ascending by slot: each later item with a lower slot swaps into
        // pos, and first then follows the new item there. A kind of -1 marks a retry, and a null
        // lookup for a later item raises an exception that the catch also turns into a retry.
        sortPending = false;
        int pos = 0;
        try {
            for (; pos < items.size() - 1; pos++) {
                ValueHolder first;
                if (Badges.getItem((first = (ValueHolder) this.items.elementAt(pos)).shortValue) != null) {
                    for (int j = pos + 1; j < items.size(); j++) {
                        ValueHolder second;
                        if (Badges.getItem((second = (ValueHolder) this.items.elementAt(j)).shortValue).kind == -1) {
                            sortPending = true;
                        }
                        if (Badges.getItem(second.shortValue) != null && (Badges.getItem(first.shortValue)).facing > (Badges.getItem(second.shortValue)).facing) {
                            items.setElementAt(first, j);
                            items.setElementAt(second, pos);
                            first = second;
                        }
                    }
                }
            }
        } catch (Exception e) {
            sortPending = true;
        }
    }

    public final void setMoveState(byte nextState) {
        this.moveState = nextState;
    }

    public final void replaceItem(ValueHolder item) {
        Sprite sprite;
        // Unknown sprites and sprites with id -2 are ignored; otherwise any item already worn in
        // the same slot is replaced, and the new one goes to the end of the Vector.
        if ((sprite = Badges.getItem(item.shortValue)) != null && sprite.id != -2) {
            ValueHolder worn;
            if ((worn = Badges.findByType(sprite.facing, this.items)) != null) {
                this.items.removeElement(worn);
            }
            this.items.addElement(item);
        }

    }

    public final void removeMissingItems() {
        ValueHolder item;
        for (int i = 0; i < items.size(); ++i) {
            // Drops items whose sprite slot is -1; the index steps back to recheck the slot that
            // shifted down, and droppedId keeps the last one removed.
            if ((Badges.getItem((item = (ValueHolder) this.items.elementAt(i)).shortValue)).facing == -1) {
                items.removeElement(item);
                --i;
                droppedId = item.shortValue;
            }
        }
    }

    public final void refresh() {
        removeMissingItems();
        World.addUnit(this);
    }

    public final void setDroppedId(short droppedId) {
        // droppedId is set again after refreshEntity, but refresh then runs removeMissingItems,
        // which overwrites it whenever it removes an item.
        this.droppedId = droppedId;
        EnemySprite entity;
        if ((entity = World.findEntity(super.id)) != null) {
            World.refreshEntity(entity);
            this.droppedId = droppedId;
        }
        refresh();
    }

    public final void resetTimers() {
        // Ends any jump and returns the unit to standing without touching offsetY or the hop
        // counter.
        this.jumpVelocity = 0;
        this.jumpOffset = 0;
        this.moveState = 0;
    }


}
