package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemSelectScreen extends BaseScreen {
    private int specialIndex = 0;
    private int optionRow = 0;
    private Vector armorItems;
    private Vector accessoryItems;
    private Vector weaponItems;
    private byte mode = 1;
    private int animFrame = 0;
    private Vector specialItems;
    private int weaponIndex = 0;
    private int armorIndex;
    private int accessoryIndex;
    private static ItemSelectScreen instance;
    private int tickCounter = 0;

    static {
        Static.regClass(58);
        cinitclone();
    }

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
        ValueHolder valueHolder = new ValueHolder();
        int n = MathUtil.random.nextInt(this.armorItems.size());
        this.armorIndex = n;
        valueHolder.shortValue = ((FrameSprite) this.armorItems.elementAt(n)).kind;
        GameMidlet.player.addItem(valueHolder);
        ValueHolder valueHolder2 = new ValueHolder();
        int n2 = MathUtil.random.nextInt(this.weaponItems.size());
        this.weaponIndex = n2;
        valueHolder2.shortValue = ((FrameSprite) this.weaponItems.elementAt(n2)).kind;
        GameMidlet.player.addItem(valueHolder2);
        ValueHolder valueHolder3 = new ValueHolder();
        int n3 = MathUtil.random.nextInt(this.accessoryItems.size());
        this.accessoryIndex = n3;
        valueHolder3.shortValue = ((FrameSprite) this.accessoryItems.elementAt(n3)).kind;
        GameMidlet.player.addItem(valueHolder3);
        ValueHolder valueHolder4 = new ValueHolder();
        valueHolder4.shortValue = 4;
        GameMidlet.player.addItem(valueHolder4);
        ValueHolder valueHolder5 = new ValueHolder();
        int n4 = MathUtil.random.nextInt(this.specialItems.size());
        this.specialIndex = n4;
        valueHolder5.shortValue = ((FrameSprite) this.specialItems.elementAt(n4)).kind;
        GameMidlet.player.addItem(valueHolder5);
        ScrollList.getInstance().setItems(Strings.createCharacter, 150 * Panel.scale, 170 * Panel.scale, 1);
        super.enter();
    }

    private void rebuildLists() {
        GameMidlet.player.mode = mode;
        if (this.specialItems != null) {
            this.specialItems.removeAllElements();
            this.weaponItems.removeAllElements();
            this.armorItems.removeAllElements();
            this.accessoryItems.removeAllElements();
        }
        this.specialItems = new Vector();
        this.weaponItems = new Vector();
        this.armorItems = new Vector();
        this.accessoryItems = new Vector();
        for (int n = 0; n < Badges.entries.length; ++n) {
            FrameSprite frameSprite;
            if (Badges.entries[n] instanceof FrameSprite && (frameSprite = (FrameSprite) Badges.entries[n]) != null && (frameSprite.frameIndex == mode || frameSprite.frameIndex == 0)) {
                if (frameSprite.facing == 50) {
                    this.specialItems.addElement(frameSprite);
                } else if (frameSprite.facing == 20) {
                    this.weaponItems.addElement(frameSprite);
                } else if (frameSprite.facing == 10) {
                    this.armorItems.addElement(frameSprite);
                } else if (frameSprite.facing == 30) {
                    this.accessoryItems.addElement(frameSprite);
                }
            }
        }
        this.weaponIndex = 0;
        this.accessoryIndex = 0;
        this.specialIndex = 0;
        this.armorIndex = 0;
        this.refreshSelection();
        if (GameMidlet.player.moveState != 10) {
            GameMidlet.player.setPhase((byte) 1);
        }
    }

    @Override
    public final void update2() {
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

    private void moveRow(int direction) {
        this.optionRow += direction;
        if (this.optionRow < 0) {
            this.optionRow = 4;
        }
        if (this.optionRow > 4) {
            this.optionRow = 0;
        }
    }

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
            this.specialIndex += direction;
            if (this.specialIndex < 0) {
                this.specialIndex = this.specialItems.size() - 1;
            }
            if (this.specialIndex > this.specialItems.size() - 1) {
                this.specialIndex = 0;
                break;
            }
            break;
        }
        case 2: {
            this.accessoryIndex += direction;
            if (this.accessoryIndex < 0) {
                this.accessoryIndex = this.accessoryItems.size() - 1;
            }
            if (this.accessoryIndex > this.accessoryItems.size() - 1) {
                this.accessoryIndex = 0;
                break;
            }
            break;
        }
        case 3: {
            this.weaponIndex += direction;
            if (this.weaponIndex < 0) {
                this.weaponIndex = this.weaponItems.size() - 1;
            }
            if (this.weaponIndex >= this.weaponItems.size()) {
                this.weaponIndex = 0;
                break;
            }
            break;
        }
        case 4: {
            this.armorIndex += direction;
            if (this.armorIndex < 0) {
                this.armorIndex = this.armorItems.size() - 1;
            }
            if (this.armorIndex >= this.armorItems.size()) {
                this.armorIndex = 0;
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

    private void refreshSelection() {
        for (int n = 0; n < GameMidlet.player.items.size(); ++n) {
            ValueHolder valueHolder = (ValueHolder) GameMidlet.player.items.elementAt(n);
            FrameSprite frameSprite = (FrameSprite) Badges.getItem(valueHolder.shortValue);
            if (frameSprite.facing == 50 && this.specialItems.size() != 0) {
                valueHolder.shortValue = ((FrameSprite) this.specialItems.elementAt(this.specialIndex)).kind;
            }
            if (frameSprite.facing == 20 && this.weaponItems.size() != 0) {
                valueHolder.shortValue = ((FrameSprite) this.weaponItems.elementAt(this.weaponIndex)).kind;
            }
            if (frameSprite.facing == 10 && this.armorItems.size() != 0) {
                valueHolder.shortValue = ((FrameSprite) this.armorItems.elementAt(this.armorIndex)).kind;
            }
            if (frameSprite.facing == 30 && this.accessoryItems.size() != 0) {
                valueHolder.shortValue = ((FrameSprite) this.accessoryItems.elementAt(this.accessoryIndex)).kind;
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
        int n = 0;
        if (this.optionRow > 0) {
            n = (20 + this.optionRow * 10) * Panel.scale;
        }
        ScrollList.sprites.drawFrame(0, ScrollList.getInstance().width / 2 - 30 * Panel.scale, ScrollList.cellHeight + 13 * Panel.scale + n, 4, 3, graphics);
        ScrollList.sprites.drawFrame(0, ScrollList.getInstance().width / 2 + 30 * Panel.scale, ScrollList.cellHeight + 12 * Panel.scale + n, 7, 3, graphics);
        ScrollList.sprites.drawFrame(0, ScrollList.getInstance().width / 2, ScrollList.cellHeight + 30 * Panel.scale, 2, 3, graphics);
        ScrollList.sprites.drawFrame(0, ScrollList.getInstance().width / 2, ScrollList.cellHeight + 90 * Panel.scale, 1, 3, graphics);
        GameMidlet.player.paintAt(graphics, ScrollList.getInstance().width / 2 + 1, ScrollList.cellHeight + 75 * Panel.scale, false);
        String s = "";
        switch (this.optionRow) {
        case 1: {
            if (this.specialItems.size() != 0) {
                final StringBuffer sb = new StringBuffer();
                final String specialPrefix = Strings.facePrefix;
                final FrameSprite frameSprite = (FrameSprite) this.specialItems.elementAt(this.specialIndex);

                s = sb.append(specialPrefix).append(frameSprite.caption).toString();
            }
            break;
        }
        case 2: {
            if (this.accessoryItems.size() != 0) {
                final StringBuffer append = new StringBuffer().append(Strings.hairPrefix);
                final FrameSprite frameSprite2 = (FrameSprite) this.accessoryItems.elementAt(this.accessoryIndex);

                s = append.append(frameSprite2.caption).toString();
            }
            break;
        }
        case 3: {
            if (this.weaponItems.size() != 0) {
                final StringBuffer append2 = new StringBuffer().append(Strings.clothPrefix);
                final FrameSprite frameSprite3 = (FrameSprite) this.weaponItems.elementAt(this.weaponIndex);

                s = append2.append(frameSprite3.caption).toString();
            }
            break;
        }
        case 4: {
            if (this.armorItems.size() != 0) {
                final StringBuffer append3 = new StringBuffer().append(Strings.pantPrefix);
                final FrameSprite frameSprite4 = (FrameSprite) this.armorItems.elementAt(this.armorIndex);

                s = append3.append(frameSprite4.caption).toString();
            }
            break;
        }
        }
        Game.font.drawText(graphics, s, ScrollList.getInstance().width / 2, ScrollList.cellHeight + 95 * Panel.scale, 2);
        final StringBuffer append4 = new StringBuffer().append(Strings.moneyLabel);
        final PlayerData playerData = (PlayerData) GameMidlet.player;

        Game.font.drawText(graphics, append4.append(GameMidlet.player.balances[0]).toString(), ScrollList.getInstance().width / 2, ScrollList.cellHeight + 110 * Panel.scale, 2);
        final StringBuffer append5 = new StringBuffer().append(Strings.nameLabel);

        Game.font.drawText(graphics, append5.append(GameMidlet.player.name).toString(), ScrollList.getInstance().width / 2, ScrollList.cellHeight + 125 * Panel.scale, 2);
        super.paint(graphics);
    }

    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
