/*
 * Shows a scrollable list that holds either icon-and-text rows or player rows, decoded from a
 * server byte buffer. parseList reads the buffer and picks the row kind. enterList then stores the
 * rows in the static entries vector, and parseList sets the title, layout and soft-key items.
 * paint draws only the rows visible at Viewport.scrollPos. A list shown while listType is 0 also
 * goes into cachedFriends, which lets reload rebuild from the buffer stored in cache under
 * cacheKey without a new request, and lets findById look players up. The static state outlives the
 * screen until clearCache or clears runs.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FriendList extends BaseScreen {
	
	/**
	 * Single instance created lazily by getInstance and dropped by clears.
	 */
	public static FriendList instance;
	
	// 上一个界面
	public BaseScreen previousScreen;	
	
	/**
	 * Row kind read by paint: 5 draws ScrollText rows with a badge icon, and 6 or 0 draws MapUnit
	 * player rows. parseList forces 0 whenever the buffer came under cacheKey.
	 */
	private int listType;
	
	// 列表
	public static Vector entries;
	
	// 返回按钮
	private MenuItem backItem;
	
	/**
	 * Player rows of the last list installed while listType was 0. findById searches it, and
	 * reload treats non-null as "friend list available, no request needed".
	 */
	public static Vector cachedFriends;
	
	/**
	 * Height of one row in pixels, scaled by Panel.scale; at scale 2 a row is 80 pixels.
	 */
	private int rowHeight;
	
	/**
	 * Read once by enterList when a friend list arrives: 1 reports the selected city target, 2
	 * sends a price request, and it is then reset to 0.
	 */
	public static byte pendingAction;

	/**
	 * Set true when a friend list arrives through enterList, and set back to false when
	 * pendingAction 2 takes over.
	 */
	public static boolean loading;
	
	public int selectedIndex;
	
	/**
	 * Key that marks the friend list: a buffer parsed under it becomes listType 0 with a Chat
	 * middle item.
	 */
	public static String cacheKey; 

	public static Hashtable cache;
	private boolean skipReply = false;
	private String title;
	
	/**
	 * While true, paint draws no selection box and no scrolling description; enter sets it
	 * whenever layoutMode is above 0.
	 */
	private boolean selectionHidden = false;
	/**
	 * Horizontal scroll of the selected row's description. Starting at -20 while limitX is clamped
	 * to 0 gives a pause of ten paint calls at 2 pixels each before the text moves.
	 */
	private int scrollOffset = -20;
	
	// 菜单按钮组件
	public MenuItem menuWidget;

	static {
		Static.regClass(9);
		cinitclone();
	}

	/**
	 * Restores the shared static state to its start values: empty entries, no pending action, the
	 * friend-list key and an empty cache. It must run again after clears before the list is used.
	 */
	public static void cinitclone() {
		entries = new Vector();
		pendingAction = 0;
		loading = false;
		cacheKey = "friendlist";
		cache = new Hashtable();
	}

public static FriendList getInstance() {
		if (instance == null)
			instance = new FriendList();
		return instance;
	}
	
	/**
	 * previousScreen is reset first and set only when the caller is neither one of the two menus
	 * nor this list. When it stays null, Back returns to the city screen.
	 */
	public final void enter() {
		selectedIndex = 0;
		
		backItem = new MenuItem(Strings.backLabel, 1);
		rightItem = backItem;
		
		previousScreen = null;
		
		if (Game.currentScreen != ItemMenu.getInstance() 
				&& Game.currentScreen !=  ListMenu.getInstance()
					&& Game.currentScreen != getInstance())
			previousScreen = Game.currentScreen;

		// Sizes the frame and the viewport from the current title and entries before the base
		// screen is entered.
		refreshLayout();
		
		super.enter();
		
		if (Game.layoutMode > 0)
			selectionHidden = true;
	}
	
	/**
	 * The list area starts below the frame header at x 20 and is screenWidth-40 wide. Content
	 * height is entries.size()*rowHeight, and the visible height is the frame height minus 5, one
	 * header cell and two paddings. For example, 12 entries at rowHeight 40 give 480 pixels of
	 * content. The scroll indicator is set only when at least one entry exists.
	 */
	public final void configureViewport() {
		// 设置列表背景区域
		Game.viewport.configure(
				20,
				ScrollList.getInstance().y + ScrollList.cellHeight + Panel.padding,
				Game.screenWidth - 40,
				rowHeight,
				Game.screenWidth - 40,
				entries.size() * rowHeight,
				Game.screenWidth - 40,
				ScrollList.getInstance().height - 5 - (ScrollList.cellHeight + (2 * Panel.padding)),
				entries.size()
		);
		
		// 设置滚动条
		if (entries.size() > 0)
			ScrollIndicator.getInstance().setRange(
					entries.size() * rowHeight,
					ScrollList.getInstance().height - 5 - (ScrollList.cellHeight + (2 * Panel.padding))
			);
		
	}
	
	/**
	 * Rebuilds the frame with the current title, 40 pixels narrower than the screen and short of
	 * the soft-key bar by 10. It pins the frame 10 pixels from the top, then reconfigures the
	 * viewport unless Back has dropped entries.
	 */
	public final void refreshLayout() {
		ScrollList.getInstance().setItems(
				title,
				Game.screenWidth - 40,
				Game.screenHeight - Game.softKeyHeight - 10,
				1
		);

		ScrollList.getInstance().y = 10;	
		
		if (entries != null)
			configureViewport();
	}

	/**
	 * listType starts at 0, player rows, until parseList decides otherwise.
	 */
	public FriendList() {
		listType = 0;
		rowHeight = 40 * Panel.scale;
	}
	
	/**
	 * A confirmed tap on the row that is already selected triggers menuWidget. Every call restarts
	 * the description scroll, and an index outside 0..size-1 leaves the selection unchanged.
	 */
	public final void setState(int index, boolean confirmed) {
		if (confirmed) {
			if (index == selectedIndex) 
				activate(menuWidget);
		}
		scrollOffset = -20;
		
		// only accept a valid index:
		if (index >= 0 && index < entries.size()) 
			selectedIndex = index;
	}
	
	/**
	 * 设置隐藏选中效果位
	 */
	public final void setFlag(boolean flag) {
		selectionHidden = flag;
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		CityScreen.getInstance().paintOverlay(g);
		
		ScrollList.getInstance().paint(g);
		
		// Moves the origin below the frame header, so row y values start at 0.
		g.translate(0, ScrollList.getInstance().y + ScrollList.cellHeight + Panel.padding);
		
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

		// Rows are placed in content coordinates and then shifted by -scrollPos. With scrollPos
		// 130 and rowHeight 40 the first drawn row is 3, and startY begins at 120.
		int startY = 0;
		
		// 显示列表里的的条目
		int startIndex = Viewport.scrollPos / rowHeight;
		
		if (startIndex < 0)
			startIndex = 0;
		
		// 最后一个条目
		int endIndex = startIndex + (Game.screenHeight - 40) / rowHeight + 1;

		// One screen of rows plus one for a partly shown row, capped at the list size. A
		// screenHeight of 320 with rowHeight 40 gives (280/40)+1 = 8 rows.
		if (endIndex > entries.size())
			endIndex = entries.size();
		startY += (rowHeight * startIndex);
		
		// 图标文字列表
		if (listType == 5) {
			for (int i = startIndex; i < endIndex; i++) {

				// 设置截剪区域
				g.setClip(24 + Panel.scale, 0, ScrollList.getInstance().width - 8 - (Panel.scale << 1), ScrollList.getInstance().height - 5 - (ScrollList.cellHeight + (2 * Panel.padding)));
				// Each row translates by -scrollPos and undoes it at the end of the loop, so the
				// translations must stay paired.
				g.translate(0, -Viewport.scrollPos);
				
				ScrollText text = (ScrollText) entries.elementAt(i);
				
				int limitX = 0;
				
				// 绘制选中框
				if (!selectionHidden && i == selectedIndex) {
					
					Draw.drawSelection(g, 23 + (2 * Panel.scale), startY + 2, Game.screenWidth - 46 - (4 * Panel.scale), rowHeight - 4);
								
					// 绘制列表条目描述，如果太长 滚动显示
					if (text.limit > ScrollList.getInstance().width - 40) {
						// Scrolling happens only when the hint is wider than the frame width minus
						// 40. With frame width 200 and hint width 200, the threshold is 160, so
						// the offset climbs to 40 and then wraps to -20.
						scrollOffset += 2;
						if (scrollOffset > text.limit - (ScrollList.getInstance().width - 40)) {
							scrollOffset = -20;
						}					
					}
					limitX = scrollOffset;
					if (scrollOffset < 0)
						limitX = 0;
				}
				
				// 绘制条目前面的图标
				int widgetWidth = Badges.get((short) text.offset).width + 4;
				Badges.draw(g, text.offset, 30 + (widgetWidth / 2), startY + (rowHeight / 2) - 12 * Panel.scale + Panel.fontHeight / 2, 3);
				
				// 绘制条目标题
				Game.boldFont.drawText(g, text.label, 30 + widgetWidth, startY + (rowHeight / 2) - 12 * Panel.scale, 0);
				
				// 绘制条目描述
				Game.font.drawText(g, text.hint, 30 - limitX, startY + (rowHeight / 2) + 3 * Panel.scale, 0);

				startY += rowHeight;
				g.translate(0, Viewport.scrollPos);
			}
						
		// 角色列表
		} else if (listType == 6 || listType == 0) {
			for (int i = startIndex; i < endIndex; i++) {
				// 设置截剪区域
				g.setClip(24, 0, ScrollList.getInstance().width - 8, ScrollList.getInstance().height - 5 - (ScrollList.cellHeight + (2 * Panel.padding)));
				g.translate(0, -Viewport.scrollPos);
				
				MapUnit data = (MapUnit) entries.elementAt(i);
				
				int limitX = 0;
				
				// 绘制选中框
				if (!selectionHidden && i == selectedIndex) {
					
					Draw.drawSelection(g, 23 + (2 * Panel.scale), startY + 2, Game.screenWidth - 46 - (4 * Panel.scale), rowHeight - 4);
								
					// 绘制列表条目描述，如果太长 滚动显示
					int stringWidth = Game.font.stringWidth(data.title);
					// Width left for the title is the frame width minus the avatar column: 57 at
					// scale 1, plus 30 for each further scale step.
					if (stringWidth > ScrollList.getInstance().width - (57 + (Panel.scale - 1) * 30)) {
						scrollOffset += 2;
						if (scrollOffset > stringWidth - (ScrollList.getInstance().width - (57 + (Panel.scale - 1) * 30))) {
							scrollOffset = -20;
						}					
					}
					limitX = scrollOffset;
					if (scrollOffset < 0)
						limitX = 0;
				}
				
				// Draw player char sprite:
				data.paintAt(g, 45 + (Panel.scale - 1) * 20, startY + rowHeight - 5 * Panel.scale, false);
				
				int widgetWidth = 0;

				// 读取徽章ID 如果不等于负一 显示徽章
				if (data.badgeId != -1) {
					// badgeId -1 means no badge. Otherwise the name below shifts right by twice
					// this gap.
					widgetWidth = 6 * Panel.scale;
					Badges.draw(g, data.badgeId, 60 + (Panel.scale - 1) * 30 + widgetWidth, startY + (rowHeight / 2) - 12 * Panel.scale + Panel.fontHeight / 2, 3);
				} 
				
				// The clip's y uses scrollPos because the graphics are already translated by
				// -scrollPos, which keeps the name and title inside the text column.
				g.setClip(60 + (Panel.scale - 1) * 30, Viewport.scrollPos, ScrollList.getInstance().width - (47 + (Panel.scale - 1) * 30), ScrollList.getInstance().height - 5 - (ScrollList.cellHeight + (2 * Panel.padding)));
				Game.boldFont.drawText(g, data.name, 60 + (2 * widgetWidth) + (Panel.scale - 1) * 30, startY + (rowHeight / 2) - 12 * Panel.scale, 0);

				// 绘制条目描述
				Game.font.drawText(g, data.title, 60 - limitX + (Panel.scale - 1) * 30, startY + (rowHeight / 2) + 3 * Panel.scale, 0);

				startY += rowHeight;
				g.translate(0, Viewport.scrollPos);
			}
		}
		
		// Drawn after every row loop has undone its -scrollPos translate.
		ScrollIndicator.getInstance().paint(g, Game.screenWidth - 29 - Panel.scale);
		
		super.paint(g);
	}
	
	public final void leave() {
		super.leave();
	}
	
	public final void update() {
		// the soft keys and fire (Chat, Menu, Back) are the list's: the screen below gets no keys
		super.update();
		if (entries != null) // Back (onKey 1) has just dropped the list
			moveByKeys(selectedIndex, 1, entries.size());
		// previousScreen still updates each tick, so the screen behind the list keeps running
		// underneath it.
		Game.consumeInput();
		if (previousScreen != null)
			previousScreen.update();
		ScrollIndicator.getInstance().updatePosition(Viewport.scrollPos, Viewport.scrollTarget);
	}
	
	/**
	 * The switch tests the current listType, not the argument. Only a friend list records its
	 * players in cachedFriends and acts on pendingAction. The new rows are then installed, player
	 * rows are sorted and refreshed, and the selection goes back to the top before the viewport is
	 * recomputed.
	 */
	private void enterList(int listType, Vector entries, BaseScreen caller) {
		if (Game.currentScreen != getInstance())
			previousScreen = caller;
		
		switch (this.listType) {
			case 0:
				loading = true;
				cachedFriends = entries;

				// pendingAction 1 reports the chosen city target instead of opening the list. 2
				// shows a wait dialog and asks for prices. Either way it returns to 0, so only one
				// arriving list is affected.
				if (pendingAction == 1) {
					CityScreen.getInstance();
					CityScreen.reportDestroyed(CityScreen.selectedTarget);
				}
				
				else if (pendingAction == 2) {
					loading = false;
					Game.showWaiting();
					
					ServerRequest.getInstance().sendPrice(1);
				} else if (Game.currentScreen != this)
					enter();
				
				pendingAction = 0;				
			break;
		}
		
		FriendList.entries = null;
		FriendList.entries = entries;
		
		// Type 5 rows are ScrollText, so only player rows are cast, sorted and refreshed.
		if (this.listType != 5) {
			for (int i = 0; i < FriendList.entries.size(); i++) {

				MapUnit data = (MapUnit) FriendList.entries.elementAt(i);
				data.sortItems();
				data.refresh();
			}
		}
		
		selectedIndex = 0;

		rightItem = backItem;
		
		configureViewport();
	}

	/**
	 * Without cachedFriends, a wait dialog shows and a request goes out whose reply is parsed
	 * later. With it, the stored buffer is parsed at once. pickMode replaces the middle action
	 * with a Select that visits the chosen friend.
	 */
	public final void reload(boolean pickMode) {
		listType = 0;
		
		// 请求盟友列表
		if (cachedFriends == null) {
			Game.showWaiting();
			NetSender.getInstance().sendAction18Cancel();
		
		// 显示缓存盟友列表
		} else {
			previousScreen = Game.currentScreen;
			
			// 加载缓存数据
			loadFromCache(cacheKey);

			if (Game.currentScreen != this)
				enter();
		}

		// In pick mode skipReply stops the next parseList from replacing menuWidget with the
		// invite or reply item.
		// A cached list is parsed above, so then no parse is left to skip.
		if (pickMode) {
			skipReply = cachedFriends == null;
			menuWidget = new MenuItem(Strings.select, new VisitFriendAction());
			if (Game.layoutMode == 0)
				middleItem = menuWidget;
		}
	}

	/**
	 * 根据角色ID获取盟友
	 */
	public static MapUnit findById(int id) {

		// Linear search of cachedFriends by player id, returning the first match or null.
		// cachedFriends must be non-null.
		int friendsCount = cachedFriends.size();
		
		MapUnit data = null;

		// 匹配相同ID的角色
		for (int j = 0; j < friendsCount; j++) {
			data = (MapUnit) cachedFriends.elementAt(j);

			if (data.id == id) 
				return data;
		}

		return null;
	}
		
	/**
	 * Hides the wait dialog whether or not the key is found. A missing buffer returns false and
	 * leaves the list as it was.
	 */
	public final boolean loadFromCache(String key) {
		byte[] mc = (byte[]) cache.get(key);
		
		Game.hideWaitDialog();

		// 如果没有缓存
		if (mc == null) 
			return false;
		
		parseList(mc, key);
		
		return true;
	}
	
	/**
	 * Buffer layout: UTF title, int x, byte kind, byte y, short row count, the rows, then a byte
	 * menu count with a type byte and UTF label per entry. Kind 0 rows are a short badge, UTF
	 * label and UTF hint. Any other kind gives players: a byte item count with one short per item,
	 * then int id, short badgeId, UTF name and UTF title.
	 */
	public final void parseList(byte []buff, String key) {
		
		String[] s = null;
        byte[] type = null;
		
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
        DataInputStream dis = new DataInputStream(bais);
        
        try {
			String label = dis.readUTF();
			int x = dis.readInt();
			byte kind = dis.readByte();
			byte y = dis.readByte();
			short count = dis.readShort();
           
			Vector items = new Vector();

			// List type
			if (kind == 0) {
				listType = 5;
				
				for (int i = 0; i < count; i++) {
					ScrollText text = new ScrollText();
					text.offset = dis.readShort();
					text.label = dis.readUTF();
					text.hint = dis.readUTF();
					// The hint width is measured once here, so paint can decide on scrolling
					// without measuring every frame.
					text.limit = Game.font.stringWidth(text.hint);
					items.addElement(text);
				}
			} else {
				listType = 6;

				// 解析列表角色
				for (int i = 0; i < count; i++) {
                    
					MapUnit data = new MapUnit();
					data.state = 0;
					
					byte bagSize = dis.readByte();
					data.items = new Vector();
					
					for (int j = 0; j < bagSize; j ++) 
						data.addItem(new ValueHolder(dis.readShort()));
					
					// 读取玩家ID
					data.id = dis.readInt();
					
					// 读取徽章ID 如果不等于负一 显示徽章
					data.badgeId = dis.readShort();
					data.name = dis.readUTF();
					data.title = dis.readUTF();
					
					items.addElement(data);
				}
				
			}
			
			// A menu count of zero leaves the left soft key empty.
			byte size = dis.readByte();
			if (size > 0) {
				s = new String[size];
				type = new byte[size];
				for (int i = 0; i < size; i++) {
					type[i] = dis.readByte();
					s[i] = dis.readUTF();
				}
			}
			
			// A buffer stored under cacheKey is always shown as the friend list, whatever its kind
			// byte says.
			if (key.equals(cacheKey)) listType = 0;
			
			// 进入列表
			getInstance().enterList(listType, items, Game.currentScreen);

			// enterList has already run with the old title, so the layout is rebuilt here with the
			// new one.
			this.title = label;
			refreshLayout();

			if (Game.currentScreen != this)
				enter();
			
			final String[] menuLabels = s;
			final byte[] menuTypes = type;
			
			leftItem = null;
			
			if (size > 0) {	
				leftItem = new MenuItem(Strings.menu, new MenuBuildTask(this, key, menuLabels, x, y, menuTypes));
			}

			// The friend list gets Chat (key 0). Other lists get a Select that replies with x and
			// y. The flag is cleared afterwards, so it covers a single parse.
			if (!skipReply) {
				if (key.equals(cacheKey)) {
					menuWidget = new MenuItem(Strings.chat, 0);
					if (Game.layoutMode == 0)
						middleItem = menuWidget;
				} else if (!skipReply) {
					menuWidget = new MenuItem(Strings.select, new ReplyAction(this, x, y));
					if (Game.layoutMode == 0)
						middleItem = menuWidget;
				}
			}
			
			skipReply = false;

		} catch (IOException e) { e.printStackTrace(); }
	}

	/**
	 * Key 0 (Chat) opens the invite manager for the selected player, returning to previousScreen.
	 * Key 1 (Back) clears the soft keys and drops entries, so update and refreshLayout skip the
	 * list. It then stops viewport scrolling and returns to previousScreen or, if none, the city
	 * screen.
	 */
	public final void onKey(int k) {
		switch(k) {
			case 0:
				
				if(selectedIndex >= 0 && selectedIndex < entries.size()){
					MapUnit mapUnit = (MapUnit) entries.elementAt(selectedIndex);
					InviteManager.getInstance().setTarget(mapUnit.id, mapUnit.name);
					InviteManager.getInstance().open(previousScreen);
				}																
			break;
				
			case 1:
				middleItem = null;
				rightItem = null;
				leftItem = null;
				
				entries = null;
				Game.viewport.scrolling = false;
				
				if (previousScreen == null) {
					CityScreen.getInstance().enter();
				} else
					previousScreen.enter();
			break;
		}		
	}
	
	/**
	 * Code 50 sends the same request reload uses when nothing is cached.
	 */
	public final void onDrag(int k) {

		switch (k) {
			case 50:
				NetSender.getInstance().sendAction18Cancel();
				break;
		}

	}
	
	/**
	 * Forgets the stored friend list, so the next reload asks the server again.
	 */
	public static void clearCache() {
		cache.remove(cacheKey);
		cachedFriends = null;
	}

	/**
	 * Lets other classes in the package read skipReply.
	 */
	static boolean getSkipReply(FriendList friendList) {
		return friendList.skipReply;
	}
	
	/**
	 * Drops all static state, including the instance, the key and the cache.
	 */
	public static void clears() {
		instance = null;
		entries = null;
		cachedFriends = null;
		pendingAction = 0;
		loading = false;
		cacheKey = null;
		cache = null;
	}
}
