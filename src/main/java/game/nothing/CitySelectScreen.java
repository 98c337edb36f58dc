/*
 * Singleton screen that lists the groups of GameMidlet.itemNames for the slot chosen by
 * optionValues[4] as a scrolling list, where one group can be expanded to show its sub-items below
 * it. Keys 8 and 2 or taps move the selection, and confirming a sub-item hands control to
 * MainMenuScreen.advance, while the update soft key reloads the tables through parseMenuData.
 * update turns input into scrollTarget and flingSpeed, onFrame eases scrollPos toward that target,
 * and paint draws the rows shifted by scrollPos. The scroll fields are static, so they are shared
 * by every instance and zeroed by clears.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;
import game.nothing.main.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CitySelectScreen extends BaseScreen
{
	static
	{
		Static.regClass(53);
		cinitclone();
	}
	/**
	 * Index of the highlighted group; when expanded, this group's sub-item rows are drawn directly
	 * below its row, and state picks among them from 1 upward.
	 */
	public int groupIndex;
	public static CitySelectScreen getInstance()
	{
		if(instance == null)
			instance = new CitySelectScreen();
		return instance;
	}
	/**
	 * Rebuilds the layout and restarts text lookup at the first level name; soft keys are built
	 * here if the constructor ran before Strings.select was set, then the selection is centred.
	 */
	public void enter()
	{
		super.enter();
		resetLayout();
		subIndex=0;
		if(middleItem == null){
			onShow();
		}
		computeScrollTarget();
	}
	public CitySelectScreen()
	{
		// Only the arrow image is taken from the archive before it is disposed.
		ImageArchive.load(Strings.mainFile);
		arrowImage = ImageArchive.loadImage("tp");
		ImageArchive.dispose();
		onShow();
	}
	/**
	 * Ids match the soft keys built in onShow: 0 select, 1 update, 2 back.
	 */
	public void onKey(int id)
	{
		switch(id)
		{
			case 0:
				// A chosen sub-item starts the next step, a collapsed group is expanded with a
				// random sub-item preselected, and select on an expanded group with no sub-item
				// chosen collapses it.
				if(expanded && state >= 1)
				{
					Game.showWaiting(Strings.connecting);
					MainMenuScreen.getInstance().startTime = System.currentTimeMillis();
					MainMenuScreen.getInstance().advance();
				}
				else if(!expanded)
				{
					expanded = true;
					resetLayout();
					// The +1 skips index 0, which holds the group name rather than a sub-item.
					state = 1 + MathUtil.random(GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][groupIndex].length-1);
					computeScrollTarget();
				}
				else
					expanded = false;
				break;
				
			case 1:
				parseMenuData();
				break;
					
			case 2:
				// Back clears the selection so the next visit starts collapsed on the first group.
				expanded = false;
				groupIndex=0;
				state=0;
				MainMenuScreen.getInstance().back();
				break;
		}
	}
	public void onShow()
	{
		// Without loaded strings no soft keys are made; enter tries again while middleItem is
		// still null.
		if(Strings.select==null){
			return;
		}
		middleItem = new MenuItem(Strings.select, 0);
		// The update key (id 1) is offered only when modeFlag is 0.
		if( GameMidlet.modeFlag == 0)
		leftItem = new MenuItem(Strings.update, 1);
		rightItem = new MenuItem(Strings.backLabel, 2);
	}
	/**
	 * Rebuilds the item tables of the current optionValues[4] slot from the text found for
	 * levelNames[slot][subIndex]. Names and null lookups are skipped by moving subIndex forward;
	 * when subIndex runs past the end it is reset to 0 after an error.
	 */
	public void parseMenuData()
	{	
		Game.showWaiting(Strings.loadingData);
		if(subIndex >= GameMidlet.levelNames[OptionsScreen.getInstance().optionValues[4]].length){
			Game.showMessage(Strings.connectionFailed);
			subIndex = 0;
			return;
		}
		String next;
		// A level without text is skipped by recursing with the next subIndex, so each consecutive
		// miss adds one call level.
		if((next = GameMidlet.lookupText(GameMidlet.levelNames[OptionsScreen.getInstance().optionValues[4]][subIndex])) == null){
			subIndex++;
			parseMenuData();
			return;
		}
		// Chunk 0 of the '*' split is skipped and each later chunk becomes one group, so the
		// tables get one group fewer than there are chunks.
		String[] menuData = Game.font.split(next, "*");
		GameMidlet.itemPrices[OptionsScreen.getInstance().optionValues[4]]=new int[menuData.length-1][];
		GameMidlet.itemDescriptions[OptionsScreen.getInstance().optionValues[4]]=new String[menuData.length-1][];
		GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]]=new String[menuData.length-1][];
		for(int e=1;e<menuData.length;e++){
			String[] itemData = Game.font.split(menuData[e], "\n");
			GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][e-1]=new String[itemData.length-1];
			GameMidlet.itemDescriptions[OptionsScreen.getInstance().optionValues[4]][e-1]=new String[itemData.length-2];
			GameMidlet.itemPrices[OptionsScreen.getInstance().optionValues[4]][e-1]=new int[itemData.length-2];
			GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][e-1][0]=itemData[0];
			for(int f=1;f<itemData.length-1;f++){
				// An entry is name:description:price with one trailing character after the price
				// cut off before parsing, e.g. "x:y:30;" gives price 30.
				String[] singleLevel = Game.font.split(itemData[f], ":");
				GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][e-1][f]=singleLevel[0];
				GameMidlet.itemDescriptions[OptionsScreen.getInstance().optionValues[4]][e-1][f-1]=singleLevel[1];
				singleLevel[2]=singleLevel[2].substring(0,singleLevel[2].length()-1);
				GameMidlet.itemPrices[OptionsScreen.getInstance().optionValues[4]][e-1][f-1]=Integer.parseInt(singleLevel[2]);
			}
		}
			Game.hideWaitDialog();
			Game.saveData();
		// The group count and maxScroll depend on the new tables, so the layout is redone.
		resetLayout();
	}
	public void resetLayout()
	{
		if( Game.layoutMode>0) {
			active = true;
		}
		// The list panel is at most 176 pixels tall before scaling, or the screen height if that
		// is smaller.
		int height = 176;
		if(height > Game.screenHeight)
			height = Game.screenHeight;
		ScrollList.getInstance().setItems(Strings.selectCity, height * Panel.scale, itemHeight*6, 1);
		viewX = ScrollList.getInstance().x + 4;
		viewY = ScrollList.getInstance().y + ScrollList.cellHeight + Panel.padding;
		viewHeight = ScrollList.getInstance().height - (ScrollList.cellHeight + (Panel.padding << 1));
		// Content height minus visible height: one row per group plus, when expanded, one row per
		// element of the open group's array; clamped to 0 when everything fits.
		maxScroll = (GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]].length*itemHeight) + (expanded ? ((GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][groupIndex].length)*itemHeight) : 0) - viewHeight;
		// Layout changes jump straight to the top without easing.
		scrollPos = scrollTarget = 0;
		if(maxScroll < 0)
			maxScroll = 0;
	}
	public void onFrame()
		{
			// While flinging, motion outside 0..maxScroll is damped by a quarter per frame, and
			// overscroll is capped at half the view height, which also ends the fling.
			if(flingSpeed != 0){
				if(scrollPos < 0 || scrollPos > maxScroll){
					flingSpeed -= flingSpeed/4;
					scrollPos += flingSpeed/20;
					if(MathUtil.abs(flingSpeed)/10 <= 1){
						flingSpeed = 0;
					}
				}
				if(scrollPos < 0){
					if(scrollPos < -viewHeight/2){
						scrollTarget = scrollPos = -viewHeight/2;
						flingSpeed = 0;
					}
				}
				else if(scrollPos > maxScroll){
					if(scrollPos > maxScroll + viewHeight/2){
						scrollTarget = scrollPos = maxScroll + viewHeight/2;
						flingSpeed = 0;
					}
				}
				else{
					// Inside the bounds the position moves by a tenth of flingSpeed; speed then
					// loses a tenth each frame and stops once its size is under 10.
					scrollPos += flingSpeed/10;
				}
				scrollTarget=scrollPos;
				flingSpeed -= flingSpeed/10;
				if(flingSpeed/10 == 0){
					flingSpeed = 0;
				}
			}
			else{
				// With no fling, an overscrolled list is pulled back to the nearest edge.
				if(scrollPos < 0)
					scrollTarget = 0;
				else if(scrollPos > maxScroll)
					scrollTarget = maxScroll;
			}
			if(scrollPos != scrollTarget)
			{
				// Easing in sixteenths of a pixel: gap times 4 is added to scrollVelocity, the
				// whole pixels (>>4) move scrollPos and the low 4 bits carry over; e.g. gap 10
				// with velocity 0 gives 40, moves 2 pixels and keeps 8.
				scrollDelta = (scrollTarget - scrollPos) << 2;
				scrollVelocity += scrollDelta;
				scrollPos += scrollVelocity >> 4;
				scrollVelocity &= 0xF;
			}
			Game.world.update();
		}
	/**
	 * Wraps around: past the last group goes to 0, below 0 goes to the last group.
	 */
	private void setGroupIndex(int groupIndex)
	{
		this.groupIndex = groupIndex;
		if(this.groupIndex >= GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]].length)
			this.groupIndex = 0;
		if(this.groupIndex < 0)
			this.groupIndex = GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]].length - 1;
	}
	/**
	 * Valid sub-items are 1..length-1; any other value drops to 0 and, if asked, collapses the
	 * group and redoes the layout.
	 */
	public void setState(int state, boolean resetLayout)
	{
		this.state = state;
		if(this.state >= GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][groupIndex].length || this.state <= 0)
		{
			this.state = 0;
			if(resetLayout)
			{
				expanded = false;
				resetLayout();
			}
		}
	}
	public void update()
	{
		tickCount++;
		boolean updateLayout = false;
		// key 8 moves to the next entry, key 2 to the previous one
		if(Game.isKeyPressed(8))
		{
			updateLayout = true;
			if(!expanded)
				setGroupIndex(groupIndex + 1);
			else
				setState(state + 1, true);
		}
		else if(Game.isKeyPressed(2))
		{
			updateLayout = true;
			if(!expanded)
				setGroupIndex(groupIndex - 1);
			else
				setState(state - 1, true);
		}
		// A press inside the list starts a drag, remembering the scroll position and the time in
		// hundredths of a second.
		if(Game.pointerPressed && Game.touchInRect(viewX, viewY, ScrollList.getInstance().width, viewHeight))
		{
			Game.pointerPressed = false;
			scrollAtTouch = scrollPos;
			dragging = true;
			touchStartTime = System.currentTimeMillis()/10;
		}
		if(dragging)
		{
			long timeDiff = System.currentTimeMillis()/10 - touchStartTime;
			int delta = Game.dragDeltaY();
			if(Game.pointerDown)
			{
				// Pointer Y is sampled every third frame so the release can measure recent speed.
				if(Game.frameCounter % 3 == 0)
				{
					lastTouchY = Game.pointerY;
					lastTouchFrame = tickCount;
				}
				flingSpeed = 0;
				// Row under the finger; when expanded, rows after the group row are its sub-items,
				// so state is the offset from groupIndex.
				int index = ((scrollTarget + Game.pointerY - viewY) / itemHeight);
				if(expanded)
					state = index - groupIndex;
				else if(index >= 0 && index < GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]].length)
					groupIndex = index;
				// Moving 20 scaled pixels marks the gesture as a scroll (active hides the
				// highlight in paint); holding still for 100–200 ms clears it again.
				if(MathUtil.abs(delta) >= 20*Panel.scale)
					active = true;
				else if(timeDiff> 10 && timeDiff < 20)
					active = false;
				// Beyond either edge the list follows the finger at half the distance.
				if((scrollTarget = scrollAtTouch + delta) < 0 || scrollTarget > maxScroll)
					scrollTarget = scrollAtTouch + (delta/2);
				scrollPos = scrollTarget;
			}
			if(Game.pointerReleased && Game.touchInRect(viewX, viewY, ScrollList.getInstance().width, viewHeight))
			{
				int frames = (int)(tickCount - lastTouchFrame);
				int speed;
				// A fling needs over 40 pixels since the last sample, under 10 frames, and a list
				// not at an edge; e.g. 60 pixels over 3 frames gives flingSpeed 200.
				if(MathUtil.abs(speed = lastTouchY - Game.pointerY) > 40 && frames < 10 && scrollTarget > 0 && scrollTarget < maxScroll)
					flingSpeed = (speed / frames) * 10;
				lastTouchFrame = -1;
				// A short movement counts as a tap; one released within 100 ms always selects.
				if(Math.abs(delta) < 20*Panel.scale)
				{
					if(timeDiff<=10){
						active = false;
					}
					if(!active)
					{
						int index = (scrollTarget + Game.pointerY - viewY) / itemHeight;
						if(expanded)
						{
							// A tap on a sub-item selects it and fires the select key.
							if(index - groupIndex > 0 && index - groupIndex < GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][groupIndex].length)
							{
								state = index - groupIndex;
								onKey(middleItem.next);
							}
							else
							{
								// A tap at or above the open group collapses the list and selects
								// that group row directly.
								if(index - groupIndex <= 0)
								{
									expanded = false;
									state = 0;
									groupIndex = index;
									updateLayout = true;
								}
								else
								if(index >= GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][groupIndex].length - groupIndex && index < GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][groupIndex].length - 1 + GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]].length)
								{
									expanded = false;
									state = 0;
									// Rows below the open sub-items are shifted by the sub-item
									// count; e.g. groupIndex 1 with 3 sub-items: row 5 maps to 5 -
									// 4 + 1 = group 2.
									groupIndex = index - GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][groupIndex].length + 1;
									updateLayout = true;
								}
							}
						}
						else if(index >= 0 && index < GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]].length)
						{
							groupIndex = index;
							onKey(middleItem.next);
						}
					}
				}
			}
		}
		// Releasing anywhere ends the drag, even outside the list.
		if(Game.pointerReleased)
			dragging = false;
		// Key moves recentre the view on the new selection.
		if(updateLayout)
			computeScrollTarget();
		super.update();
	}
	private void computeScrollTarget()
	{
		// Centres the selected row; e.g. row 3, itemHeight 20, viewHeight 100 gives 60 - 50 + 10 =
		// 20, then clamped to 0..maxScroll.
		scrollTarget = (groupIndex + (expanded ? state : 0)) * itemHeight - (viewHeight / 2) + itemHeight / 2;
		if(scrollTarget < 0)
			scrollTarget = 0;
		if(scrollTarget > maxScroll)
			scrollTarget = maxScroll;
	}
	public void paint(Graphics g)
	{
		Game.world.paintBelow(g);
		Game.world.paintAbove(g);
		Game.drawBackground(g);
		ScrollList.getInstance().paint(g);
		// Origin moves to the viewport, the clip trims to it, then rows are drawn shifted up by
		// scrollPos.
		g.translate(viewX, viewY);
		g.setClip(0, 0, ScrollList.getInstance().width - 9, ScrollList.getInstance().height - (ScrollList.cellHeight + (Panel.padding << 1)));
		g.translate(0, -scrollPos);
		// The highlight is hidden while the gesture counts as a scroll.
		if(!active)
		Draw.drawSelection(g, 2*Panel.scale, (groupIndex * itemHeight) + (expanded ? (state * itemHeight) : 0), ScrollList.getInstance().width - 8 - 4 * Panel.scale, itemHeight);
		int dy = (itemHeight - Panel.fontHeight) / 2;
		for(int e=0;e<GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]].length;e++){
			Game.font.drawText(g, GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][e][0], 24 * Panel.scale, dy, 0);
			ScrollList.sprites.drawFrame(0, 14 * Panel.scale, dy + (Panel.fontHeight / 2), 5, 3, g);
			dy += itemHeight;
			// The open group's sub-items are indented and marked with the arrow image, pushing
			// later groups down.
			if(expanded && groupIndex == e)
			for(int f=1;f<GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][e].length;f++)
			{
				Game.font.drawText(g, GameMidlet.itemNames[OptionsScreen.getInstance().optionValues[4]][e][f], 36 * Panel.scale, dy, 0);
				g.drawImage(arrowImage, 24 * Panel.scale, dy + (Panel.fontHeight/2), Graphics.VCENTER | Graphics.HCENTER);
				dy += itemHeight;
			}
		}
		super.paint(g);
	}
	public static CitySelectScreen instance;
	public static void cinitclone()
	{
	}
	/**
	 * Drops the singleton and zeroes the shared scroll fields, so the next getInstance starts
	 * fresh.
	 */
	public static void clears()
	{
		instance = null;
		scrollTarget = 0;
		scrollPos = 0;
		scrollVelocity = 0;
		scrollDelta = 0;
		maxScroll = 0;
		viewHeight = 0;
		viewX = 0;
		viewY = 0;
	}
	
	private boolean expanded = false;
	/**
	 * Static, so shared by every instance and reset only by clears.
	 */
	private static int scrollTarget, scrollPos, scrollVelocity, scrollDelta, maxScroll, viewHeight, viewX, viewY;
	private Image arrowImage;
	/**
	 * Position in the current slot's levelNames used by parseMenuData; enter resets it to 0.
	 */
	private int subIndex=0;
	private long touchStartTime;
	/**
	 * Fling velocity; inside the bounds a tenth of it is applied per frame.
	 */
	private int flingSpeed;
	private boolean dragging;
	private int scrollAtTouch;
	private long tickCount;
	/**
	 * Tick of the last pointer sample; -1 after release.
	 */
	private long lastTouchFrame;
	private int lastTouchY;
}
