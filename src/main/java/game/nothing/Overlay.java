/*
 * Base for items kept in Game.overlays; subclasses supply update and draw, and remove takes them
 * off that vector.
 */
package game.nothing;

import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;

public abstract class Overlay {
	public boolean consumed = false;

	public abstract void update();
	public abstract void draw(Graphics g);
	public void drawOverlay(Graphics g) { }
	
	/**
	 * 移除
	 */
	public void remove() { 
		Game.overlays.removeElement(this);
	}
}
