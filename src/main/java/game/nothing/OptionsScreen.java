package game.nothing;

import b.Static;
import game.nothing.main.Game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Overlay screen that edits the volume (0 to 100 in tens) and a set of on/off options, drawn over
 * the screen that was current on entry and stored in the "avatarShowName" record.
 */
public final class OptionsScreen extends BaseScreen
{
    /**
     * Resets the static flags; the static initializer also runs this.
     */
    public static void cinitclone() {
        OptionsScreen.loading = false;
        OptionsScreen.nameVisible = false;
    }

    public static OptionsScreen getInstance() {
        if (OptionsScreen.instance == null) {
            OptionsScreen.instance = new OptionsScreen();
        }
        return OptionsScreen.instance;
    }

    public final void enter() {
        this.initLayout();
        // The screen that is current on entry is kept, so paint can draw it underneath and key 0
        // can return to it.
        this.scene = Game.currentScreen;
        super.enter();
        this.loadOptions();
    }

    public final void onKey(final int n) {
        switch (n) {
            case 0: {
                // Key 0 saves before leaving, so every change made here is kept on exit.
                this.saveOptions(this.volume);
                this.scene.enter();
                break;
            }
        }
    }

    /**
     * Sizes the list panel as two paddings, the header cell, and one rowHeight per shown row. The
     * rows are counted from the flags as they are before this call sets them, and loadOptions runs
     * this again afterwards.
     */
    public final void initLayout() {
        this.leftItem = new MenuItem(Strings.backLabel, 0);
        this.rowHeight = BaseScreen.itemHeight;
        this.slideOffset = Game.screenHeight;
        int panelHeight = Panel.padding + Panel.padding + ScrollList.cellHeight;
        if (this.shownRows != null) {
            for (int i = 0; i < this.shownRows.length; ++i) {
                if (this.shownRows[i]) {
                    panelHeight += this.rowHeight;
                }
            }
            // Panel width is capped at 176 before scaling; narrower screens use their full width.
            int panelWidth = 176;
            if (Game.screenWidth < 176) {
                panelWidth = Game.screenWidth;
            }
            ScrollList.getInstance().setItems(Strings.options, panelWidth * Panel.scale, panelHeight, 1);
            // Rows 0 to 2 are shown, and row 3 only with Game.hasExtra. All parts are reset to 0
            // here.
            if (Game.currentScreen != this) {
                for (int j = 0; j < 3; ++j) {
                    this.shownRows[j] = true;
                }
                if (Game.hasExtra) {
                    this.shownRows[3] = true;
                }
                this.optionValues = new int[this.slotCount];
            }
        }
    }

    /**
     * Record layout: one byte for the volume, then one byte per option. Only the low 8 bits of each
     * value are written.
     */
    public final void saveOptions(final int volume) {
        this.volume = volume;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeByte(volume);
            for (int i = 0; i < this.slotCount; ++i) {
                dataOutputStream.writeByte(this.optionValues[i]);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A failed write is only logged; the options are still applied below.
            MathUtil.saveRecord("avatarShowName", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.applyOptions();
        // The sound level is the volume in tens, so 70 gives level 7.
        MusicPlayer.instance.setVolume(volume / 10);
    }

    /**
     * Reads what saveOptions wrote. With no record, the values set by initLayout stay and nothing
     * is applied.
     */
    public final void loadOptions() {
        this.initLayout();
        final DataInputStream record = Badges.openRecord("avatarShowName");
        OptionsScreen.loading = false;
        if (record == null) {
            return;
        }
        try {
            this.volume = record.readByte();
            this.optionValues = new int[this.slotCount];
            for (int i = 0; i < this.slotCount; ++i) {
                this.optionValues[i] = record.readByte();
                // Parts index the label pairs in paintOverlay, so values above 1 fall back to 0.
                if (this.optionValues[i] > 1) {
                    this.optionValues[i] = 0;
                }
            }
            record.close();
        }
        catch (Exception e) {
            // A damaged record is deleted, but whatever was read before the failure is still
            // applied.
            Badges.deleteRecord("avatarShowName");
        }
        this.applyOptions();
        MusicPlayer.instance.setVolume(this.volume / 10);
    }

    private void applyOptions() {
        if (Game.hasExtra) {
            OptionsScreen.nameVisible = (this.optionValues[3] == 1);
        }
        Draw.enter();
        Game.hideWaitDialog();
    }

    public final void update() {
        // Keys 2 and 8 move between rows; keys 4 and 6 change the selected row.
        if (Game.isKeyPressed(2)) {
            this.moveSelection(-1);
        }
        else if (Game.isKeyPressed(8)) {
            this.moveSelection(1);
        }
        else if (Game.isKeyPressed(4)) {
            this.adjustSlot(-1);
        }
        else if (Game.isKeyPressed(6)) {
            this.adjustSlot(1);
        }
        if (Game.pointerPressed && Game.touchInRect(ScrollList.getInstance().x, ScrollList.getInstance().y, ScrollList.getInstance().width, ScrollList.getInstance().height)) {
            Game.pointerPressed = false;
            if (Game.touchInRect(ScrollList.getInstance().x, ScrollList.getInstance().y, ScrollList.getInstance().width, ScrollList.getInstance().height)) {
                // Finds the row under the tap, counted from the top of the first row. With list y
                // 40, cellHeight 20, padding 5, rowHeight 30 and touchY 100, this is (100 - 65) /
                // 30 = 1.
                int n = (Game.pointerY - (ScrollList.getInstance().y + ScrollList.cellHeight + Panel.padding)) / this.rowHeight;
                // hidden rows above the tapped one shift the index down
                for (int i = n; i >= 0; --i) {
                    if (!this.shownRows[i]) {
                        ++n;
                    }
                }
                // Tapping the row that is already selected toggles it like a side key; on row 2
                // this steps the volume by 10.
                if (n == this.selectedRow) {
                    if (this.optionValues[this.selectedRow] == 1) {
                        this.adjustSlot(-1);
                    }
                    else {
                        this.adjustSlot(1);
                    }
                }
                // A tap below the last row selects the last row.
                if (n >= this.slotCount) {
                    n = this.slotCount - 1;
                }
                // and a hidden row gives way to the last shown row above it
                while (!this.shownRows[n]) {
                    --n;
                }
                this.selectedRow = n;
            }
        }
        super.update();
    }

    /**
     * Steps with wrap-around and skips rows that are not shown, repeating in the same direction
     * one step at a time. At least one row must be shown, or the recursion never ends.
     */
    private void moveSelection(final int n) {
        this.selectedRow += n;
        if (this.selectedRow < 0) {
            this.selectedRow = this.slotCount - 1;
        }
        if (this.selectedRow >= this.slotCount) {
            this.selectedRow = 0;
        }
        if (!this.shownRows[this.selectedRow]) {
            this.moveSelection(n / MathUtil.abs(n));
        }
    }

    private void adjustSlot(final int n) {
        // Row 2 is the volume. It moves in tens and wraps, so 100 + 10 gives 0 and 0 - 10
        // gives 100. Other rows flip between 0 and 1.
        if (this.selectedRow == 2) {
            this.volume += n * 10;
            if (this.volume < 0) {
                this.volume = 100;
            }
            if (this.volume > 100) {
                this.volume = 0;
            }
        }
        else {
            if (this.optionValues[this.selectedRow] == 0) {
                this.optionValues[this.selectedRow] = 1;
                return;
            }
            this.optionValues[this.selectedRow] = 0;
        }
    }

    public final void onFrame() {
        this.scene.onFrame();
        if (this.slideOffset != 0) {
            // Halves the remaining offset each tick, so the panel slides in: 320, 160, 80 ... 1,
            // then 0, since -1 >> 1 is -1.
            this.slideOffset += -this.slideOffset >> 1;
            if (this.slideOffset < 0) {
                this.slideOffset = 0;
            }
        }
    }

    public final void paint(final Graphics graphics) {
        this.scene.paintOverlay(graphics);
        this.paintOverlay(graphics);
        super.paint(graphics);
    }

    public final void paintOverlay(final Graphics graphics) {
        // Clears any translation left by the scene before applying the slide offset.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.translate(0, this.slideOffset);
        ScrollList.getInstance().paint(graphics);
        graphics.translate(Game.centerX - 65, ScrollList.getInstance().y + ScrollList.cellHeight + Panel.padding);
        if (this.animFrame >= 4) {
            this.animFrame = 0;
        }
        int n = 0;
        final int textOffsetY = -Panel.fontHeight / 2 + this.rowHeight / 2;
        int rowY = 0;
        // Only shown rows are drawn and advance rowY, so hidden rows leave no gap.
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.shownRows[i]) {
                Game.font.drawText(graphics, Strings.settingOptions[i][2], -50 * (Panel.scale - 1), rowY + textOffsetY, n);
                Game.font.drawText(graphics, Strings.settingOptions[i][this.optionValues[i]], 52 + 50 * Panel.scale, rowY + textOffsetY - 1, 2);
                int arrowFrame = 0;
                int arrowY = 0;
                // The arrows are spaced to fit the value label and both arrows, but never closer
                // than 25 * scale, centred on the value.
                final int neededSpacing = 10 + Game.font.stringWidth(Strings.settingOptions[i][this.optionValues[i]]) + 15 * (Game.screenMode + 1) + ScrollList.bigSprites.frameWidth;
                int arrowSpacing;
                if (neededSpacing < 25 * Panel.scale) {
                    arrowSpacing = 25 * Panel.scale;
                }
                else {
                    arrowSpacing = neededSpacing;
                }
                if (i == this.selectedRow) {
                    arrowFrame = 1;
                }
                arrowY = rowY + textOffsetY + (Panel.fontHeight / 2 - ScrollList.bigSprites.frameHeight / 2);
                ScrollList.bigSprites.drawFrame(arrowFrame, 52 + 50 * Panel.scale - arrowSpacing / 2, arrowY, n, graphics);
                ScrollList.bigSprites.drawFrame(arrowFrame, 52 + 50 * Panel.scale + arrowSpacing / 2 - ScrollList.bigSprites.frameWidth, arrowY, 2, graphics);
                rowY += this.rowHeight;
            }
        }
        // The volume is drawn at the third shown row, in line with row 2 while rows 0 and 1 are
        // shown.
        Game.font.drawText(graphics, new StringBuffer(String.valueOf(this.volume)).toString(), 52 + 50 * Panel.scale, 2 * this.rowHeight + textOffsetY, 2);
        ++this.animFrame;
    }

    static {
        Static.regClass(68);
        cinitclone();
    }

    public static OptionsScreen instance;
    private int animFrame = 0;
    private int selectedRow = 0;
    private int slotCount = 5;
    public int[] optionValues;
    private int volume = 0;
    private int slideOffset;
    private boolean[] shownRows = new boolean[this.slotCount];
    private int rowHeight;
    private BaseScreen scene;
    public static boolean loading;
    public static boolean nameVisible;

    /**
     * Drops the instance, so the next getInstance builds a fresh one.
     */
    public static void clears() {
        OptionsScreen.instance = null;
        OptionsScreen.loading = false;
        OptionsScreen.nameVisible = false;
    }
}
