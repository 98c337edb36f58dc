package game.nothing;

import b.Static;
import game.nothing.main.Game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Static painter shared by the screens: fonts and UI sprites, boxes and windows, the soft-key
 * bar, list highlights and playing cards.
 */
public final class Draw {
    private static int barTop;
    private static int barHeight;
    private static String[] rankLabels;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        rankLabels = new String[]{"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
    }

    /**
     * Runs once from the splash screen, after the strings and the screen metrics are set.
     */
    public static void init() {
        Game.font = new BitmapFont(0);
        Game.boldFont = new BitmapFont(1);
        Game.textFont = new BitmapFont(2);
        Game.mediumFont = new BitmapFont(3);
        Game.smallFont = new BitmapFont(5);
        Game.bigFont = new BitmapFont(7);
        // Labels over rows and strips sit a text line apart.
        Panel.offsetY = (byte) Game.font.getCharHeight();
        Panel.marginTop = (byte) Game.smallFont.getCharHeight();
        ScrollList.colors = new int[]{0xDDF7D2, 0x579147, 0x2F5F22, 0xBDFAA8};
        ImageArchive.load(Strings.mainFile);
        ScrollList.sprites = SpriteSheet.load("arrow", 5 * Panel.scale, 5 * Panel.scale);
        Game.arrowSprite = ScrollList.sprites;
        ClothesShopScreen.painter = SpriteSheet.load("scroll", 5 * Panel.scale, 5 * Panel.scale);
        ScrollList.bigSprites = SpriteSheet.load("arrowL", 8 * Panel.scale, 8 * Panel.scale);
        PopupMenu.spinner = SpriteSheet.load("spin", 6 * Panel.scale, 6 * Panel.scale);
        ListPanel.store = SpriteSheet.load("icons", 12 * Panel.scale, 12 * Panel.scale);
        ImageArchive.dispose();
        enter();
    }

    /**
     * Takes the soft-key bar position from the current screen metrics.
     */
    public static void enter() {
        barHeight = Game.softKeyHeight;
        barTop = Game.screenHeight - barHeight;
    }

    /**
     * Loads the cell sheet of the item grid for the grid's mode; the archive must be open.
     */
    public static void setMode(byte mode) {
        TableListScreen.tileRenderer = SpriteSheet.load(new StringBuffer("tile").append(mode).toString(), 48 * Panel.scale, 48 * Panel.scale);
    }

    public static void drawText(Graphics g, String text, int x, int y, int align) {
        Game.font.drawText(g, text, x, y, align);
    }

    public static void drawBox(Graphics g, int x, int y, int width, int height) {
        drawPanel(g, x, y, width, height, ScrollList.colors[0], ScrollList.colors[1], 0);
    }

    public static void drawPanel(Graphics g, int x, int y, int width, int height, int style) {
        drawPanel(g, x, y, width, height, ScrollList.colors[0], ScrollList.colors[1], style);
    }

    /**
     * Style 0 is a rounded panel, style 1 a square one.
     */
    public static void drawPanel(Graphics g, int x, int y, int width, int height, int fill, int border, int style) {
        g.setColor(fill);
        if (style == 0) {
            g.fillRoundRect(x, y, width, height, 8, 8);
            g.setColor(border);
            g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
        } else {
            g.fillRect(x, y, width, height);
            g.setColor(border);
            g.drawRect(x, y, width - 1, height - 1);
        }
    }

    /**
     * A framed window under a row of tabs. The selected tab is labelWidth wide and carries the
     * label; the tabs after it move right by the extra width, as ScrollList's hit test expects.
     * A tab with a value shows a dot that blinks on its own timer.
     */
    public static void drawList(Graphics g, int x, int y, int height, int width, int selected, int first, int cellWidth, int labelWidth, int cellHeight, int count, int visible, int[] timers, int[] values, String label) {
        ScrollList.drawFrame(g, x, y + cellHeight, width, height - cellHeight);
        int last = first + visible;
        if (last < selected + 1) {
            last = selected + 1;
        }
        if (last > count) {
            last = count;
        }
        for (int i = first; i < last; ++i) {
            int tabX = x + 3 + (i - first) * cellWidth;
            if (i > selected) {
                tabX += labelWidth - cellWidth;
            }
            if (i == selected) {
                drawPanel(g, tabX, y + 3, labelWidth, cellHeight, ScrollList.colors[0], ScrollList.colors[2], 1);
                if (label != null) {
                    Game.font.drawText(g, label, tabX + labelWidth / 2, y + 3 + (cellHeight - Panel.fontHeight) / 2, 2);
                }
            } else {
                drawPanel(g, tabX, y + 7, cellWidth, cellHeight - 4, ScrollList.colors[1], ScrollList.colors[2], 1);
                if (values != null && i < values.length && values[i] != 0 && (Game.frameCounter + timers[i]) % 20 < 10) {
                    ScrollList.fillBox(tabX + cellWidth / 2 - 1, y + 7 + (cellHeight - 4) / 2 - 1, 3, 3, 0xFFFFFF, g);
                }
            }
        }
    }

    /**
     * Style 4 marks the selected cell.
     */
    public static void drawFrame(Graphics g, int x, int y, int width, int height, int style) {
        ScrollList.drawFrame(g, x, y, width, height);
        if (style == 4) {
            ScrollList.fillBox(x + 3, y + 3, width - 5, height - 5, 2293623, g);
        }
    }

    public static void drawSelection(Graphics g, int x, int y, int width, int height) {
        g.setColor(2293623);
        g.fillRoundRect(x, y, width, height, 6, 6);
    }

    /**
     * Top bar, 25 px high, with texts on the left, in the middle and on the right.
     */
    public static void drawHeader(Graphics g, String left, String center, String right) {
        ScrollList.fillBox(0, 0, Game.screenWidth, 25, ScrollList.colors[1], g);
        ScrollList.fillBox(0, 24, Game.screenWidth, 1, ScrollList.colors[2], g);
        int textY = (25 - Panel.fontHeight) / 2;
        Game.font.drawText(g, left, Panel.padding + 2, textY, 0);
        Game.font.drawText(g, center, Game.centerX, textY, 2);
        Game.font.drawText(g, right, Game.screenWidth - Panel.padding - 2, textY, 1);
    }

    /**
     * Left and right arrows centred on y, width apart; each frame is 0 plain or 1 lit.
     */
    public static void drawArrows(Graphics g, int x, int y, int width, int leftFrame, int rightFrame) {
        ScrollList.sprites.drawFrame(leftFrame, x, y, 2, 3, g);
        ScrollList.sprites.drawFrame(rightFrame, x + width, y, 0, 3, g);
    }

    /**
     * The soft-key bar: the left label at the left edge, the middle one centred and the right one
     * at the right edge. A null item leaves its place empty.
     */
    public static void drawCommands(Graphics g, MenuItem left, MenuItem middle, MenuItem right) {
        ScrollList.fillBox(0, barTop, Game.screenWidth, barHeight, ScrollList.colors[1], g);
        ScrollList.fillBox(0, barTop, Game.screenWidth, 1, ScrollList.colors[2], g);
        int textY = barTop + (barHeight - Panel.fontHeight) / 2;
        if (left != null) {
            Game.font.drawText(g, left.label, Panel.padding + 2, textY, 0);
        }
        if (middle != null) {
            Game.font.drawText(g, middle.label, Game.centerX, textY, 2);
        }
        if (right != null) {
            Game.font.drawText(g, right.label, Game.screenWidth - Panel.padding - 2, textY, 1);
        }
    }

    /**
     * Which third of the bar the pointer is in: 0 left, 1 middle, 2 right.
     */
    public static int touchedKey() {
        if (Game.pointerX < Game.screenWidth / 3) {
            return 0;
        }
        if (Game.pointerX < Game.screenWidth * 2 / 3) {
            return 1;
        }
        return 2;
    }

    /**
     * The area grid of ChoiceScreen: rows cells across, scrolled by Viewport.scrollPos, each with its
     * count.
     */
    public static void drawGrid(Graphics g, int cell, int rows, int columns, boolean hideSelection, int state, int[] counts) {
        int left = Game.centerX - (cell * rows + 10) / 2 + 4;
        int top = Game.centerY - cell * columns / 2;
        g.setClip(left, top, cell * rows, cell * columns);
        for (int i = 0; i < counts.length; ++i) {
            int cellX = left + i % rows * cell;
            int cellY = top + i / rows * cell - Viewport.scrollPos;
            drawFrame(g, cellX, cellY, cell, cell, !hideSelection && i == state ? 4 : 0);
            Game.font.drawText(g, String.valueOf(counts[i]), cellX + cell / 2, cellY + (cell - Panel.fontHeight) / 2, 2);
        }
        Game.drawBackground(g);
    }

    /**
     * ListMenu's quantity box below the cursor cell, in the grid's coordinates: the value between
     * two arrows and the cost text under it. The places match the touch areas in ListMenu.update.
     */
    public static void drawDetail(Graphics g, int cursor, int columns, int cellSize, int width, int originX, int base, int tab, int value, String text, int leftTimer, int rightTimer) {
        int itemX = cursor % columns * cellSize;
        int itemY = (cursor / columns + 1) * cellSize;
        if (itemX + cellSize / 2 - width / 2 + originX + 5 < 0) {
            itemX = -cellSize / 2 + width / 2 - originX - 5;
        } else if (itemX + cellSize / 2 - width / 2 + width + originX + 5 > Game.screenWidth) {
            itemX = Game.screenWidth - width - cellSize / 2 + width / 2 - originX - 5;
        }
        drawPanel(g, itemX + cellSize / 2 - width / 2, itemY + Panel.padding, width, base, ScrollList.colors[0], ScrollList.colors[1], 0);
        int phase = (base - (Panel.padding << 1)) / 4;
        int rowY = itemY + Panel.padding + 8 + phase / 2 + phase + Panel.fontHeight / 2;
        int arrowX = itemX + cellSize / 2 - 35 * (Game.screenMode + 1) / 2 - 2 - 10 - Panel.scale * 10 + (20 + 20 * Panel.scale) / 2;
        drawArrows(g, arrowX, rowY, 35 * (Game.screenMode + 1), leftTimer > 0 ? 1 : 0, rightTimer > 0 ? 1 : 0);
        Game.font.drawText(g, String.valueOf(value), itemX + cellSize / 2, rowY - Panel.fontHeight / 2, 2);
        Game.textFont.drawText(g, text, itemX + cellSize / 2, rowY + phase, 2);
    }

    private static int cardWidth() {
        if (Panel.scale == 2) {
            return 144;
        }
        return Game.screenWidth < 150 ? 26 : 54;
    }

    private static int cardHeight() {
        if (Panel.scale == 2) {
            return 194;
        }
        return Game.screenWidth < 150 ? 32 : 72;
    }

    /**
     * A whole card centred on its position; a selected (flipped) card gets a highlight.
     */
    public static void drawMover(Graphics g, Mover mover) {
        drawMoving(g, mover);
        if (mover.flipped) {
            g.setColor(14328855);
            g.drawRoundRect(mover.currentX - cardWidth() / 2 - 1, mover.currentY - cardHeight() / 2 - 1, cardWidth() + 1, cardHeight() + 1, 6, 6);
        }
    }

    /**
     * A card without extras: the back for id -1, otherwise the face with its rank and suit.
     */
    public static void drawMoving(Graphics g, Mover mover) {
        int w = cardWidth();
        int h = cardHeight();
        int x = mover.currentX - w / 2;
        int y = mover.currentY - h / 2;
        if (mover.id < 0) {
            g.setColor(0x2040A0);
            g.fillRoundRect(x, y, w, h, 6, 6);
            g.setColor(0xFFFFFF);
            g.drawRoundRect(x + 2, y + 2, w - 5, h - 5, 4, 4);
            g.setColor(0);
            g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
            return;
        }
        g.setColor(0xFFFFFF);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(0);
        g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
        drawRank(g, mover, x + 2, y + 1);
        drawSuit(g, mover.col, x + w / 2, y + h / 2, w / 4);
    }

    /**
     * A card covered by its right neighbour: only its left strip is painted.
     */
    public static void drawOverlapped(Graphics g, Mover mover) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(mover.currentX - cardWidth() / 2, mover.currentY - cardHeight() / 2, 16 * Panel.scale, cardHeight());
        drawMoving(g, mover);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * The small card of narrow screens, centred on its position; sideways for the side seats.
     */
    public static void drawMover(Graphics g, Mover mover, boolean sideways) {
        int w = 11 * Panel.scale;
        int h = 15 * Panel.scale;
        if (sideways) {
            w = h;
            h = 11 * Panel.scale;
        }
        int x = mover.currentX - w / 2;
        int y = mover.currentY - h / 2;
        g.setColor(mover.id < 0 ? 0x2040A0 : 0xFFFFFF);
        g.fillRect(x, y, w, h);
        g.setColor(0);
        g.drawRect(x, y, w - 1, h - 1);
        if (mover.id >= 0) {
            drawRank(g, mover, x + 1, y);
        }
    }

    private static void drawRank(Graphics g, Mover mover, int x, int y) {
        g.setColor(mover.half == 1 ? 0xD00000 : 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(rankLabels[mover.table[mover.row]], x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Suits 0 spade, 1 club, 2 diamond, 3 heart, size r around (x, y).
     */
    private static void drawSuit(Graphics g, int suit, int x, int y, int r) {
        g.setColor(suit < 2 ? 0 : 0xD00000);
        if (suit == 2) {
            g.fillTriangle(x - r, y, x, y - r, x + r, y);
            g.fillTriangle(x - r, y, x, y + r, x + r, y);
        } else if (suit == 3) {
            g.fillArc(x - r, y - r, r, r, 0, 180);
            g.fillArc(x, y - r, r, r, 0, 180);
            g.fillTriangle(x - r, y - r / 2, x + r, y - r / 2, x, y + r);
        } else if (suit == 1) {
            g.fillArc(x - r / 2, y - r, r, r, 0, 360);
            g.fillArc(x - r, y - r / 3, r, r, 0, 360);
            g.fillArc(x, y - r / 3, r, r, 0, 360);
            g.fillRect(x - 1, y, 3, r);
        } else {
            g.fillTriangle(x - r, y + r / 3, x, y - r, x + r, y + r / 3);
            g.fillArc(x - r, y - r / 3, r, r, 0, 360);
            g.fillArc(x, y - r / 3, r, r, 0, 360);
            g.fillRect(x - 1, y, 3, r);
        }
    }

    public static void clears() {
        barTop = 0;
        barHeight = 0;
        rankLabels = null;
    }
}
