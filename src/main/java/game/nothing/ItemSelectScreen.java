/*
 * Runs character creation. On enter it sorts the badge catalogue's FrameSprites into face, cloth,
 * pants and hair lists for the current mode, gives the player one random item from each list plus
 * a fixed value-4 item, and opens the ScrollList panel. Key and touch input move between five
 * option rows (mode and the four slots) and cycle the chosen entry. refreshSelection then rewrites
 * the values of the player's held items in place, so the preview in paint follows the choice.
 * onFrame randomly switches the player's idle phase, and key 0 in onKey starts the game.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemSelectScreen extends BaseScreen {
    private int faceIndex = 0;
    /**
     * Selected row: 0 is mode, 1 face, 2 hair, 3 cloth, 4 pants, matching the cases in
     * moveSelection and paint.
     */
    private int optionRow = 0;
    private Vector pantsItems;
    private Vector hairItems;
    private Vector clothItems;
    /**
     * Either 1 or 2; paint shows genders[0] for 1 and genders[1] otherwise, and rebuildLists keeps
     * sprites whose frameIndex equals this value or 0.
     */
    private byte mode = 1;
    private int animFrame = 0;
    private Vector faceItems;
    private int clothIndex = 0;
    private int pantsIndex;
    private int hairIndex;
    private static ItemSelectScreen instance;
    /**
     * Frames since the last random phase change in onFrame.
     */
    private int tickCounter = 0;

    static {
        Static.regClass(58);
        cinitclone();
    }

    /**
     * Lazily created; after clears() the next call builds a fresh screen whose fields are back at
     * their defaults, such as mode 1.
     */
    public static ItemSelectScreen getInstance() {
        if (instance == null) {
            instance = new ItemSelectScreen();
        }
        return instance;
    }

    @Override
    public final void onKey(int keyCode) {
        switch (keyCode) {
        case 0:
            Game.showMessage(new StringBuffer(String.valueOf(Strings.createCharacter)).append("...").toString());
            Controller.getInstance().startGame();
        }
    }

    @Override
    public final void enter() {
        GameMidlet.player.facing = 0;
        this.rebuildLists();
        this.middleItem = new MenuItem(Strings.doneLabel, 0);
        ValueHolder pantsHolder = new ValueHolder();
        int pantsPick = MathUtil.random.nextInt(this.pantsItems.size());
        this.pantsIndex = pantsPick;
        // Stores the sprite's kind as the item value; refreshSelection later finds the item's slot
        // by looking that value up in Badges.
        pantsHolder.shortValue = ((FrameSprite) this.pantsItems.elementAt(pantsPick)).kind;
        GameMidlet.player.addItem(pantsHolder);
        ValueHolder clothHolder = new ValueHolder();
        int clothPick = MathUtil.random.nextInt(this.clothItems.size());
        this.clothIndex = clothPick;
        clothHolder.shortValue = ((FrameSprite) this.clothItems.elementAt(clothPick)).kind;
        GameMidlet.player.addItem(clothHolder);
        ValueHolder hairHolder = new ValueHolder();
        int hairPick = MathUtil.random.nextInt(this.hairItems.size());
        this.hairIndex = hairPick;
        hairHolder.shortValue = ((FrameSprite) this.hairItems.elementAt(hairPick)).kind;
        GameMidlet.player.addItem(hairHolder);
        // A fifth item with the fixed value 4, not drawn from any of the lists.
        ValueHolder valueHolder4 = new ValueHolder();
        valueHolder4.shortValue = 4;
        GameMidlet.player.addItem(valueHolder4);
        ValueHolder faceHolder = new ValueHolder();
        int facePick = MathUtil.random.nextInt(this.faceItems.size());
        this.faceIndex = facePick;
        faceHolder.shortValue = ((FrameSprite) this.faceItems.elementAt(facePick)).kind;
        GameMidlet.player.addItem(faceHolder);
        // Opens the panel at 150 by 170 units, multiplied by Panel.scale.
        ScrollList.getInstance().setItems(Strings.createCharacter, 150 * Panel.scale, 170 * Panel.scale, 1);
        super.enter();
    }

    /**
     * Copies mode to the player and rebuilds the four lists from Badges.entries. It keeps
     * FrameSprites whose frameIndex is the mode or 0 and sorts them by facing: 50 face, 20 cloth,
     * 10 pants, 30 hair. Other facings are dropped. All indices are then reset to 0 and applied,
     * so switching mode dresses the player in the first entry of each list.
     */
    private void rebuildLists() {
        GameMidlet.player.mode = mode;
        if (this.faceItems != null) {
            this.faceItems.removeAllElements();
            this.clothItems.removeAllElements();
            this.pantsItems.removeAllElements();
            this.hairItems.removeAllElements();
        }
        this.faceItems = new Vector();
        this.clothItems = new Vector();
        this.pantsItems = new Vector();
        this.hairItems = new Vector();
        for (int n = 0; n < Badges.entries.length; ++n) {
            FrameSprite frameSprite;
            // instanceof is already false for null, so the cast result is never null here.
            if (Badges.entries[n] instanceof FrameSprite && (frameSprite = (FrameSprite) Badges.entries[n]) != null && (frameSprite.frameIndex == mode || frameSprite.frameIndex == 0)) {
                if (frameSprite.facing == 50) {
                    this.faceItems.addElement(frameSprite);
                } else if (frameSprite.facing == 20) {
                    this.clothItems.addElement(frameSprite);
                } else if (frameSprite.facing == 10) {
                    this.pantsItems.addElement(frameSprite);
                } else if (frameSprite.facing == 30) {
                    this.hairItems.addElement(frameSprite);
                }
            }
        }
        this.clothIndex = 0;
        this.hairIndex = 0;
        this.faceIndex = 0;
        this.pantsIndex = 0;
        this.refreshSelection();
        // Phase 1 is set unless the player's moveState is 10; onFrame applies the same condition.
        if (GameMidlet.player.moveState != 10) {
            GameMidlet.player.setPhase((byte) 1);
        }
    }

    @Override
    public final void onFrame() {
        ++this.tickCounter;
        if (this.tickCounter > 50) {
            this.tickCounter = 0;
            switch (MathUtil.random.nextInt(3)) {
                default: {
                    if (GameMidlet.player.moveState != 10) {
                        GameMidlet.player.setPhase((byte) 0);
                        break;
                    }
                    break;
                }
                case 0: {
                    if (GameMidlet.player.moveState != 10) {
                        GameMidlet.player.setPhase((byte) 1);
                        break;
                    }
                    break;
                }
            }
        }
        GameMidlet.player.update();
    }

    /**
     * Wraps between rows 0 and 4: moving up from 0 goes to 4, and moving down from 4 goes to 0.
     */
    private void moveRow(int direction) {
        this.optionRow += direction;
        if (this.optionRow < 0) {
            this.optionRow = 4;
        }
        if (this.optionRow > 4) {
            this.optionRow = 0;
        }
    }

    /**
     * Row 0 ignores direction and toggles mode between 1 and 2, which rebuilds the lists and
     * resets all indices. Rows 1 to 4 step their index with wraparound; with a face list of 3 at
     * index 0, direction -1 gives 2. An empty list leaves its index at -1, but refreshSelection
     * and paint skip empty lists.
     */
    private void moveSelection(int direction) {
        switch (this.optionRow) {
        case 0: {
            if (mode == 1) {
                mode = 2;
            } else {
                mode = 1;
            }
            this.rebuildLists();
            break;
        }
        case 1: {
            this.faceIndex += direction;
            if (this.faceIndex < 0) {
                this.faceIndex = this.faceItems.size() - 1;
            }
            if (this.faceIndex > this.faceItems.size() - 1) {
                this.faceIndex = 0;
                break;
            }
            break;
        }
        case 2: {
            this.hairIndex += direction;
            if (this.hairIndex < 0) {
                this.hairIndex = this.hairItems.size() - 1;
            }
            if (this.hairIndex > this.hairItems.size() - 1) {
                this.hairIndex = 0;
                break;
            }
            break;
        }
        case 3: {
            this.clothIndex += direction;
            if (this.clothIndex < 0) {
                this.clothIndex = this.clothItems.size() - 1;
            }
            if (this.clothIndex >= this.clothItems.size()) {
                this.clothIndex = 0;
                break;
            }
            break;
        }
        case 4: {
            this.pantsIndex += direction;
            if (this.pantsIndex < 0) {
                this.pantsIndex = this.pantsItems.size() - 1;
            }
            if (this.pantsIndex >= this.pantsItems.size()) {
                this.pantsIndex = 0;
                break;
            }
            break;
        }
        }
        this.refreshSelection();
    }

    @Override
    public final void update() {
        if (Game.pointerPressed) {
            if (Game.touchInRect(ScrollList.getInstance().x + ScrollList.getInstance().width / 2 - 20 * Panel.scale, ScrollList.getInstance().y + ScrollList.cellHeight + 15 * Panel.scale, 40 * Panel.scale, 30 * Panel.scale)) {
                this.moveRow(-1);
            } else if (Game.touchInRect(ScrollList.getInstance().x + ScrollList.getInstance().width / 2 - 20 * Panel.scale, ScrollList.getInstance().y + ScrollList.cellHeight + 75 * Panel.scale, 40 * Panel.scale, 30 * Panel.scale)) {
                this.moveRow(1);
            } else if (Game.touchInRect(ScrollList.getInstance().x + ScrollList.getInstance().width / 2 - 60 * Panel.scale, ScrollList.getInstance().y + ScrollList.cellHeight, 40 * Panel.scale, 105 * Panel.scale)) {
                this.moveSelection(-1);
            } else if (Game.touchInRect(ScrollList.getInstance().x + ScrollList.getInstance().width / 2 + 20 * Panel.scale, ScrollList.getInstance().y + ScrollList.cellHeight, 40 * Panel.scale, 105 * Panel.scale)) {
                this.moveSelection(1);
            }
        }
        // Keys 2 and 8 move the row up and down, and keys 4 and 6 cycle back and forward; the
        // else-if chain handles at most one key per frame.
        if (Game.isKeyPressed(2)) {
            this.moveRow(-1);
        } else if (Game.isKeyPressed(4)) {
            this.moveSelection(-1);
        } else if (Game.isKeyPressed(6)) {
            this.moveSelection(1);
        } else if (Game.isKeyPressed(8)) {
            this.moveRow(1);
        }
        super.update();
    }

    /**
     * For each held item, looks up its current value's FrameSprite and, by that sprite's facing,
     * replaces the value with the kind at the matching list's current index, so each item stays in
     * its own slot category. Every held value must map to a FrameSprite or the cast fails.
     */
    private void refreshSelection() {
        for (int n = 0; n < GameMidlet.player.items.size(); ++n) {
            ValueHolder valueHolder = (ValueHolder) GameMidlet.player.items.elementAt(n);
            FrameSprite frameSprite = (FrameSprite) Badges.getItem(valueHolder.shortValue);
            if (frameSprite.facing == 50 && this.faceItems.size() != 0) {
                valueHolder.shortValue = ((FrameSprite) this.faceItems.elementAt(this.faceIndex)).kind;
            }
            if (frameSprite.facing == 20 && this.clothItems.size() != 0) {
                valueHolder.shortValue = ((FrameSprite) this.clothItems.elementAt(this.clothIndex)).kind;
            }
            if (frameSprite.facing == 10 && this.pantsItems.size() != 0) {
                valueHolder.shortValue = ((FrameSprite) this.pantsItems.elementAt(this.pantsIndex)).kind;
            }
            if (frameSprite.facing == 30 && this.hairItems.size() != 0) {
                valueHolder.shortValue = ((FrameSprite) this.hairItems.elementAt(this.hairIndex)).kind;
            }
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        Game.world.paintBelow(graphics);
        Game.world.paintAbove(graphics);
        Game.drawBackground(graphics);
        ScrollList.getInstance().paint(graphics);
        graphics.translate(ScrollList.getInstance().x, ScrollList.getInstance().y);
        this.animFrame++;
        if (this.animFrame >= 6) {
            this.animFrame = 0;
        }
        Game.font.drawText(graphics, (mode == 1) ? Strings.genders[0] : Strings.genders[1], ScrollList.getInstance().width / 2, ScrollList.cellHeight + 5 * Panel.scale, 2);
        int rowOffset = 0;
        // Row 0 keeps the side arrows at offset 0; row r > 0 moves them down by (20 + 10r) *
        // scale, so row 2 adds 40 scaled units.
        if (this.optionRow > 0) {
            rowOffset = (20 + this.optionRow * 10) * Panel.scale;
        }
        ScrollList.sprites.drawFrame(0, ScrollList.getInstance().width / 2 - 30 * Panel.scale, ScrollList.cellHeight + 13 * Panel.scale + rowOffset, 4, 3, graphics);
        ScrollList.sprites.drawFrame(0, ScrollList.getInstance().width / 2 + 30 * Panel.scale, ScrollList.cellHeight + 12 * Panel.scale + rowOffset, 7, 3, graphics);
        ScrollList.sprites.drawFrame(0, ScrollList.getInstance().width / 2, ScrollList.cellHeight + 30 * Panel.scale, 2, 3, graphics);
        ScrollList.sprites.drawFrame(0, ScrollList.getInstance().width / 2, ScrollList.cellHeight + 90 * Panel.scale, 1, 3, graphics);
        GameMidlet.player.paintAt(graphics, ScrollList.getInstance().width / 2 + 1, ScrollList.cellHeight + 75 * Panel.scale, false);
        // Stays empty for row 0 or for an empty list, so the caption line draws nothing then.
        String s = "";
        switch (this.optionRow) {
        case 1: {
            if (this.faceItems.size() != 0) {
                final StringBuffer sb = new StringBuffer();
                final String facePrefix = Strings.facePrefix;
                final FrameSprite faceSprite = (FrameSprite) this.faceItems.elementAt(this.faceIndex);

                s = sb.append(facePrefix).append(faceSprite.caption).toString();
            }
            break;
        }
        case 2: {
            if (this.hairItems.size() != 0) {
                final StringBuffer hairLine = new StringBuffer().append(Strings.hairPrefix);
                final FrameSprite hairSprite = (FrameSprite) this.hairItems.elementAt(this.hairIndex);

                s = hairLine.append(hairSprite.caption).toString();
            }
            break;
        }
        case 3: {
            if (this.clothItems.size() != 0) {
                final StringBuffer clothLine = new StringBuffer().append(Strings.clothPrefix);
                final FrameSprite clothSprite = (FrameSprite) this.clothItems.elementAt(this.clothIndex);

                s = clothLine.append(clothSprite.caption).toString();
            }
            break;
        }
        case 4: {
            if (this.pantsItems.size() != 0) {
                final StringBuffer pantsLine = new StringBuffer().append(Strings.pantPrefix);
                final FrameSprite pantsSprite = (FrameSprite) this.pantsItems.elementAt(this.pantsIndex);

                s = pantsLine.append(pantsSprite.caption).toString();
            }
            break;
        }
        }
        Game.font.drawText(graphics, s, ScrollList.getInstance().width / 2, ScrollList.cellHeight + 95 * Panel.scale, 2);
        final StringBuffer moneyLine = new StringBuffer().append(Strings.moneyLabel);
        final PlayerData playerData = (PlayerData) GameMidlet.player;

        // Shows balances[0] and, below it, the player's name, both centred.
        Game.font.drawText(graphics, moneyLine.append(GameMidlet.player.balances[0]).toString(), ScrollList.getInstance().width / 2, ScrollList.cellHeight + 110 * Panel.scale, 2);
        final StringBuffer nameLine = new StringBuffer().append(Strings.nameLabel);

        Game.font.drawText(graphics, nameLine.append(GameMidlet.player.name).toString(), ScrollList.getInstance().width / 2, ScrollList.cellHeight + 125 * Panel.scale, 2);
        super.paint(graphics);
    }

    public static void cinitclone() {}

    /**
     * Drops the singleton so that getInstance builds a new screen.
     */
    public static void clears() {
        instance = null;
    }
}
