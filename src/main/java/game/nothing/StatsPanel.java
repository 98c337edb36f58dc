/*
 * Paints five stat bars stacked 15 scaled pixels apart, labelled from Strings.statLabels starting
 * at index 1.
 */
package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * The profile's info tab: one bar per stat, 0 to 100.
 */
public final class StatsPanel extends MenuItem {
    private final ByteSet stats;

    StatsPanel(Action action, ByteSet stats) {
        super("", action);
        this.stats = stats;
    }

    public final void paint(Graphics g, int x, int y) {
        // The order A, B, E, C, D lines up with labels 1 to 5.
        byte[] values = new byte[]{stats.flagA, stats.flagB, stats.flagE, stats.flagC, stats.flagD};
        int barX = ListMenu.panelWidth / 2;
        // At scale 2 the rows are 30 pixels apart and the first is 20 below y.
        int step = 15 * Panel.scale;
        for (int i = 0; i < values.length; ++i) {
            CityScreen.drawProgressBar(g, Strings.statLabels[i + 1], barX, y + 10 * Panel.scale + i * step, values[i]);
        }
    }
}
