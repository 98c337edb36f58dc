package game.nothing;

import javax.microedition.lcdui.Graphics;

/**
 * A soft-key or menu entry. Activating it runs its action, or without one hands the id in next to
 * the panel's onKey.
 */
public class MenuItem {
    public String label;
    public Action action;
    public int next;

    public MenuItem(String label, int next) {
        this.label = label;
        this.next = next;
    }

    public MenuItem(String label, Action action) {
        this.label = label;
        this.action = action;
    }

    public void update() {
    }

    public void paint(Graphics g, int x, int y) {
    }
}
