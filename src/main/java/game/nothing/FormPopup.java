/*
 * Shows a modal form of labelled card slots centred above the soft keys. init stores the slots and
 * labels, sizes the popup from the row count and places each slot in a right-hand column. update
 * passes ticks to every slot and moves the focus with keys 2 and 8, and layoutRows then makes the
 * focused slot's command the right soft key. Key presses go to the active slots. Command 0 closes
 * the popup, and other commands go to the current screen.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;

public final class FormPopup extends Screen {
    public static FormPopup instance;
    private CardSlot[] rows;
    
    private String title;

    private int x;
    private int y;
    
    /**
     * Wider in screen mode 1, for example 288 instead of 200, before the constructor caps the
     * width to the screen.
     */
    private int width = 200 + Game.screenMode * 88;
	private int height;
    private int selected;
    private String[][] labels;
	private int titleHeight;

	static {
		Static.regClass(33);
		cinitclone();
	}

	public static FormPopup getInstance() {
		if(instance == null) {
			return instance = new FormPopup();
		}
		
		return instance;
	}
    
    public final void onKey(int commandId) {
		switch(commandId) {
			case 0: {
				Game.activeScreen = null;
				break;
			}
			
			default: {
				Game.currentScreen.onKey(commandId);
			}
		}
	}
    
    public FormPopup() {
    	// kept inside the screen, as the other popups are
    	if (width > Game.screenWidth - 4) width = Game.screenWidth - 4;
    	x = (Game.screenWidth - width) / 2;
    }
    
    /**
     * Needs at least one slot, because the first slot's height sets the row pitch, and a label
     * pair for every slot. Rows are spaced at twice a slot's height, and each slot's width leaves
     * room for the first label.
     */
    public final void init(CardSlot[] slots, String title, String[][] labels, MenuItem previous) {
    	super.leftItem = new MenuItem(Strings.backLabel, 0);
    	super.middleItem = previous;
    	this.title = title;
    	rows = slots;
    	this.labels = labels;
    	selected = 0;
    	
		height = Game.softKeyHeight + Panel.padding + Panel.fontHeight + (rows[0].height << 1) * rows.length + Game.screenMode * 12;
		y = (Game.screenHeight - Game.softKeyHeight - height) / 2;

    	for (int i = 0; i < rows.length; ++i) {
			rows[i].width = width - 40 * (Game.screenMode + 1) - Game.textFont.stringWidth(labels[0][0]);
        	rows[i].x = x + width - rows[i].width - 10 * (Game.screenMode + 1);
			rows[i].y = y + ScrollList.cellHeight + Panel.padding + Panel.fontHeight + ((rows[0].height * i) << 1);
    	}
    	
		titleHeight = Game.textFont.stringWidth(title) + 20 * Panel.scale;
		if(titleHeight < 50 + 20*Panel.scale) {
			titleHeight =  50 + 20*Panel.scale;
		}
    	
    	layoutRows();
    }
    
    public final void update() {
    	for (int i = 0; i < rows.length; ++i) {
    		rows[i].update();
    	}
    	
		boolean isKeyPressed = false;
		
		if (Game.isKeyPressed(2)) {
			selected--;
			
		    // The selection wraps at both ends.
		    if (selected < 0) {
		    	selected = rows.length - 1;
		    }
		    isKeyPressed = true;
		} else if (Game.isKeyPressed(8)) {
			selected++;
			
			if(selected > rows.length - 1) {
				selected = 0;
		    }

			isKeyPressed = true;
		}
		
		if(isKeyPressed) {
			layoutRows();
		}
    	
    	super.update();
    }
    
    /**
     * Unfocuses every slot, focuses the selected one and puts its command on the right soft key.
     * It runs at the end of init and after each selection move.
     */
    private void layoutRows() {
    	for (int i = 0; i < rows.length; ++i) {
    		rows[i].setFocused(false);
    	}

    	rows[selected].setFocused(true);
    	
    	super.rightItem = rows[selected].getCommand();
    }
    
    public final void onPress(int key) {
		for (int i = 0; i < rows.length; ++i) {
			if(rows[i].isActive()) {
				rows[i].handleKey(key);
			}
		}
		
		super.onPress(key);
	}
    
    public final void paint(final Graphics g) {
		Game.drawBackground(g);
    	
		Draw.drawList(g, x, y, height, width, 0, 0, ScrollList.getInstance().cellWidth, titleHeight, ScrollList.cellHeight, 1, 1, ScrollList.getInstance().timers, ScrollList.getInstance().values, title);
			
    	for (int i = 0; i < rows.length; ++i) {
			g.setClip(x + 4 * Panel.scale, y, width - 8 * Panel.scale, height);
			
			// Each label is placed left of its slot but never starts right of the panel's inner
			// margin. So it starts at that margin, or further left when the label is too wide to
			// fit.
			int lw = rows[i].x - Game.textFont.stringWidth(labels[i][0]) - 5;
			
			if(lw > x + 4*Panel.scale + 5) {
				lw = x + 4*Panel.scale + 5;
			}

			// a label takes one line when its second part is empty
    		int lines = 2;
    		if(labels[i][1].equals("")) {
        		lines = 1;
    		}

			for(int j = 0; j < lines; j++){
				// The lines are centred on the slot. With a 20-pixel slot and a 12-pixel font, two
				// lines start 2 pixels above the slot's top and one line starts 4 pixels below it.
				Game.textFont.drawText(g, labels[i][j], lw, rows[i].y + rows[i].height / 2 - Panel.fontHeight*lines / 2 + Panel.fontHeight * j, 0x0);
			}

			rows[i].paint(g);
		}
	
		if(MainMenuScreen.menuOpen) {
			MainMenuScreen.drawBackground(g);
		}
	
    	super.paint(g);
    }

    public static void cinitclone() {}
    
    public static void clears() {
    	instance = null;
    }
}
