/*
 * Keeps one list of integer class indices shared by every Static object, and turns an index into a
 * call on one class. regClass appends indices to the static vector, and each constructor hands
 * that same vector to the Stack base class. cinitclones and clears take an index and call the
 * static cinitclone or clears method of the class mapped to it. Neither dispatcher reads the
 * vector; each acts only on the index passed in. Indices 0 to 86 and 90 have a class, while 87 to
 * 89 and anything outside that range do nothing.
 */
package b;

import java.util.Vector;

import lib.Stack;

import game.nothing.main.Game;
import game.nothing.Catalog;
import game.nothing.ChaseEnemy;
import game.nothing.CardSlot;
import game.nothing.HandBoard;
import game.nothing.CardRules;
import game.nothing.FarmCache;
import game.nothing.FirecrackerScreen;
import game.nothing.TextPopup;
import game.nothing.FriendList;
import game.nothing.ServerWriter;
import game.nothing.RoomPacketHandler;
import game.nothing.DataPacketHandler;
import game.nothing.MenuBuilder;
import game.nothing.SpeechBubble;
import game.nothing.ImageArchive;
import game.nothing.BoardScreen;
import game.nothing.BaseScreen;
import game.nothing.BoardCamera;
import game.nothing.Viewport;
import game.nothing.MathUtil;
import game.nothing.Draw;
import game.nothing.ReminderTimer;
import game.nothing.ItemListScreen;
import game.nothing.MapUnit;
import game.nothing.HintSprite;
import game.nothing.GameObject;
import game.nothing.TableListScreen;
import game.nothing.MatchScreen;
import game.nothing.PhomPacketHandler;
import game.nothing.ChoiceScreen;
import game.nothing.MusicPlayer;
import game.nothing.ClothesShopScreen;
import game.nothing.FormPopup;
import game.nothing.ListHandler;
import game.nothing.Panel;
import game.nothing.MapEditorScreen;
import game.nothing.ListPanel;
import game.nothing.GameMessageHandler;
import game.nothing.PopupMenu;
import game.nothing.ScrollList;
import game.nothing.MainMenuScreen;
import game.nothing.NetSender;
import game.nothing.ChaserSprite;
import game.nothing.NetworkListener;
import game.nothing.RoomSender;
import game.nothing.GomokuScreen;
import game.nothing.HousePacketHandler;
import game.nothing.RoomMenu;
import game.nothing.PacketSender;
import game.nothing.Controller;
import game.nothing.GemBoard;
import game.nothing.Badges;
import game.nothing.CitySelectScreen;
import game.nothing.SpinWheelScreen;
import game.nothing.RoomScreen;
import game.nothing.World;
import game.nothing.MessagePanel;
import game.nothing.ItemSelectScreen;
import game.nothing.NetworkClient;
import game.nothing.BitmapFont;
import game.nothing.CityScreen;
import game.nothing.ScrollIndicator;
import game.nothing.BoardView;
import game.nothing.Banner;
import game.nothing.SplashScreen;
import game.nothing.ListMenu;
import game.nothing.ScrollPanel;
import game.nothing.OptionsScreen;
import game.nothing.ServerRequest;
import game.nothing.Seeker;
import game.nothing.Strings;
import game.nothing.BoardGamePacketHandler;
import game.nothing.ItemMenu;
import game.nothing.EnemySprite;
import game.nothing.DicePacketHandler;
import game.nothing.TextInputScreen;
import game.nothing.WeatherEffect;
import game.nothing.LineupScreen;
import game.nothing.PacketProcessor;
import game.nothing.DiceScreen;
import game.nothing.InviteManager;
import game.nothing.PrimaryPreview;
import game.nothing.SecondaryPreview;
import game.nothing.ViewMode;
import game.nothing.FarmScreen;
import game.nothing.TienLenPacketHandler;
import game.nothing.main.GameMidlet;

/**
 * Registry of class indices from 0 to 90. Each index selects the same class in both switch
 * statements below.
 */
public final class Static extends Stack
{
	/**
	 * The vector is private, and within this class only regClass writes to it, so the constructor
	 * adds nothing of its own to the registry.
	 */
	public Static()
	{
		// Every instance passes the one shared static vector to the Stack constructor, so indices
		// registered through regClass are seen by all instances alike.
		super(staticvector);
	}
	
	/**
	 * Appends the index exactly as given, with no range check and no duplicate check. Registering
	 * an index twice stores it twice. An index outside 0 to 90 is still stored but matches no case
	 * in either switch.
	 */
	public static void regClass(final int I)
	{
		// Wrapped in Integer because a Vector holds only objects.
		staticvector.addElement(new Integer(I));
	}
	
	/**
	 * Calls cinitclone on the class mapped to index I. An index with no case, such as -1 or 91,
	 * does nothing and raises no error.
	 */
	public final void cinitclones(final int I)
	{
		// This index-to-class mapping must match the one in clears case by case. Changing one
		// switch alone would make the two calls for an index reach different classes.
		switch (I)
		{
			// Each index names the class whose static block registers it.
			case 0:
				// Calling a static method makes the JVM initialize the class first if it has not
				// been initialized yet. Game's static initializers therefore run before its
				// cinitclone body does. Example: cinitclones(0) lands here, and the break then
				// ends the switch.
				Game.cinitclone();
				break;
			case 1:
				Catalog.cinitclone();
				break;
			case 2:
				ChaseEnemy.cinitclone();
				break;
			case 3:
				CardSlot.cinitclone();
				break;
			case 4:
				HandBoard.cinitclone();
				break;
			case 5:
				CardRules.cinitclone();
				break;
			case 6:
				FarmCache.cinitclone();
				break;
			case 7:
				FirecrackerScreen.cinitclone();
				break;
			case 8:
				TextPopup.cinitclone();
				break;
			case 9:
				FriendList.cinitclone();
				break;
			case 10:
				ServerWriter.cinitclone();
				break;
			// Each case ends in break. Without it, control would fall into the next case, so
			// cinitclones(10) would also run RoomPacketHandler.cinitclone and every following case
			// up to the next break.
			case 11:
				RoomPacketHandler.cinitclone();
				break;
			case 12:
				DataPacketHandler.cinitclone();
				break;
			case 13:
				MenuBuilder.cinitclone();
				break;
			case 14:
				SpeechBubble.cinitclone();
				break;
			case 15:
				ImageArchive.cinitclone();
				break;
			case 16:
				BoardScreen.cinitclone();
				break;
			case 17:
				BaseScreen.cinitclone();
				break;
			case 18:
				BoardCamera.cinitclone();
				break;
			case 19:
				Viewport.cinitclone();
				break;
			case 20:
				MathUtil.cinitclone();
				break;
			case 21:
				Draw.cinitclone();
				break;
			case 22:
				ReminderTimer.cinitclone();
				break;
			case 23:
				ItemListScreen.cinitclone();
				break;
			case 24:
				MapUnit.cinitclone();
				break;
			case 25:
				HintSprite.cinitclone();
				break;
			case 26:
				GameObject.cinitclone();
				break;
			case 27:
				TableListScreen.cinitclone();
				break;
			case 28:
				MatchScreen.cinitclone();
				break;
			case 29:
				PhomPacketHandler.cinitclone();
				break;
			case 30:
				ChoiceScreen.cinitclone();
				break;
			case 31:
				MusicPlayer.cinitclone();
				break;
			case 32:
				ClothesShopScreen.cinitclone();
				break;
			case 33:
				FormPopup.cinitclone();
				break;
			case 34:
				ListHandler.cinitclone();
				break;
			case 35:
				Panel.cinitclone();
				break;
			case 36:
				MapEditorScreen.cinitclone();
				break;
			case 37:
				ListPanel.cinitclone();
				break;
			case 38:
				GameMessageHandler.cinitclone();
				break;
			case 39:
				PopupMenu.cinitclone();
				break;
			case 40:
				ScrollList.cinitclone();
				break;
			case 41:
				// Example: cinitclones(41) matches case 41 directly, runs only
				// MainMenuScreen.cinitclone and leaves at the break. A Java switch on an int jumps
				// by value, so the order of the cases matters only for fall-through.
				MainMenuScreen.cinitclone();
				break;
			case 42:
				NetSender.cinitclone();
				break;
			case 43:
				ChaserSprite.cinitclone();
				break;
			case 44:
				NetworkListener.cinitclone();
				break;
			case 45:
				RoomSender.cinitclone();
				break;
			case 46:
				GomokuScreen.cinitclone();
				break;
			case 47:
				HousePacketHandler.cinitclone();
				break;
			case 48:
				RoomMenu.cinitclone();
				break;
			case 49:
				PacketSender.cinitclone();
				break;
			case 50:
				Controller.cinitclone();
				break;
			case 51:
				GemBoard.cinitclone();
				break;
			case 52:
				Badges.cinitclone();
				break;
			case 53:
				CitySelectScreen.cinitclone();
				break;
			case 54:
				SpinWheelScreen.cinitclone();
				break;
			case 55:
				RoomScreen.cinitclone();
				break;
			case 56:
				World.cinitclone();
				break;
			case 57:
				MessagePanel.cinitclone();
				break;
			case 58:
				ItemSelectScreen.cinitclone();
				break;
			case 59:
				NetworkClient.cinitclone();
				break;
			case 60:
				BitmapFont.cinitclone();
				break;
			case 61:
				CityScreen.cinitclone();
				break;
			case 62:
				ScrollIndicator.cinitclone();
				break;
			case 63:
				BoardView.cinitclone();
				break;
			case 64:
				Banner.cinitclone();
				break;
			case 65:
				SplashScreen.cinitclone();
				break;
			case 66:
				ListMenu.cinitclone();
				break;
			case 67:
				ScrollPanel.cinitclone();
				break;
			case 68:
				OptionsScreen.cinitclone();
				break;
			case 69:
				ServerRequest.cinitclone();
				break;
			case 70:
				Seeker.cinitclone();
				break;
			case 71:
				// Index 71 reaches Strings, the same class SmsSender reads its sent and not-sent
				// texts from.
				Strings.cinitclone();
				break;
			case 72:
				BoardGamePacketHandler.cinitclone();
				break;
			case 73:
				ItemMenu.cinitclone();
				break;
			case 74:
				EnemySprite.cinitclone();
				break;
			case 75:
				DicePacketHandler.cinitclone();
				break;
			case 76:
				TextInputScreen.cinitclone();
				break;
			case 77:
				WeatherEffect.cinitclone();
				break;
			case 78:
				LineupScreen.cinitclone();
				break;
			case 79:
				PacketProcessor.cinitclone();
				break;
			case 80:
				DiceScreen.cinitclone();
				break;
			case 81:
				InviteManager.cinitclone();
				break;
			case 82:
				PrimaryPreview.cinitclone();
				break;
			case 83:
				SecondaryPreview.cinitclone();
				break;
			case 84:
				ViewMode.cinitclone();
				break;
			case 85:
				FarmScreen.cinitclone();
				break;
			case 86:
				TienLenPacketHandler.cinitclone();
				break;
			// No case exists for 87, 88 or 89. cinitclones(88) matches nothing, skips the whole
			// switch and returns without error, as does cinitclones(-1).
			case 90:
				// Index 90 is the last and highest index mapped. There is no default branch, so
				// any larger index falls out of the switch unhandled.
				GameMidlet.cinitclone();
				break;
		}
	}
	
	/**
	 * Calls clears on the class mapped to index I. An index with no case does nothing.
	 */
	public final void clears(final int I)
	{
		// Keep this mapping identical to the one in cinitclones. A class added to the registry
		// needs a case at the same index in both switches.
		switch (I)
		{
			// clears(0) reaches Game, just as cinitclones(0) does, so both calls for index 0 act
			// on the same class.
			case 0:
				Game.clears();
				break;
			case 1:
				Catalog.clears();
				break;
			case 2:
				ChaseEnemy.clears();
				break;
			case 3:
				CardSlot.clears();
				break;
			case 4:
				HandBoard.clears();
				break;
			case 5:
				CardRules.clears();
				break;
			case 6:
				FarmCache.clears();
				break;
			case 7:
				FirecrackerScreen.clears();
				break;
			case 8:
				TextPopup.clears();
				break;
			case 9:
				FriendList.clears();
				break;
			case 10:
				ServerWriter.clears();
				break;
			case 11:
				RoomPacketHandler.clears();
				break;
			case 12:
				DataPacketHandler.clears();
				break;
			case 13:
				MenuBuilder.clears();
				break;
			case 14:
				SpeechBubble.clears();
				break;
			case 15:
				ImageArchive.clears();
				break;
			case 16:
				BoardScreen.clears();
				break;
			case 17:
				BaseScreen.clears();
				break;
			case 18:
				BoardCamera.clears();
				break;
			case 19:
				Viewport.clears();
				break;
			case 20:
				MathUtil.clears();
				break;
			case 21:
				Draw.clears();
				break;
			case 22:
				ReminderTimer.clears();
				break;
			case 23:
				ItemListScreen.clears();
				break;
			case 24:
				MapUnit.clears();
				break;
			case 25:
				HintSprite.clears();
				break;
			case 26:
				GameObject.clears();
				break;
			case 27:
				TableListScreen.clears();
				break;
			case 28:
				MatchScreen.clears();
				break;
			case 29:
				PhomPacketHandler.clears();
				break;
			case 30:
				ChoiceScreen.clears();
				break;
			case 31:
				MusicPlayer.clears();
				break;
			case 32:
				ClothesShopScreen.clears();
				break;
			case 33:
				FormPopup.clears();
				break;
			case 34:
				ListHandler.clears();
				break;
			case 35:
				Panel.clears();
				break;
			case 36:
				MapEditorScreen.clears();
				break;
			case 37:
				ListPanel.clears();
				break;
			case 38:
				GameMessageHandler.clears();
				break;
			case 39:
				PopupMenu.clears();
				break;
			case 40:
				ScrollList.clears();
				break;
			case 41:
				// Example: clears(41) runs only MainMenuScreen.clears. Because of the break,
				// clears(40) stops after ScrollList.clears and never reaches this line.
				MainMenuScreen.clears();
				break;
			case 42:
				NetSender.clears();
				break;
			case 43:
				ChaserSprite.clears();
				break;
			case 44:
				NetworkListener.clears();
				break;
			case 45:
				RoomSender.clears();
				break;
			case 46:
				GomokuScreen.clears();
				break;
			case 47:
				HousePacketHandler.clears();
				break;
			case 48:
				RoomMenu.clears();
				break;
			case 49:
				PacketSender.clears();
				break;
			case 50:
				Controller.clears();
				break;
			case 51:
				GemBoard.clears();
				break;
			case 52:
				Badges.clears();
				break;
			case 53:
				CitySelectScreen.clears();
				break;
			case 54:
				SpinWheelScreen.clears();
				break;
			case 55:
				RoomScreen.clears();
				break;
			case 56:
				World.clears();
				break;
			case 57:
				MessagePanel.clears();
				break;
			case 58:
				ItemSelectScreen.clears();
				break;
			case 59:
				NetworkClient.clears();
				break;
			case 60:
				BitmapFont.clears();
				break;
			case 61:
				CityScreen.clears();
				break;
			case 62:
				ScrollIndicator.clears();
				break;
			case 63:
				BoardView.clears();
				break;
			case 64:
				Banner.clears();
				break;
			case 65:
				SplashScreen.clears();
				break;
			case 66:
				ListMenu.clears();
				break;
			case 67:
				ScrollPanel.clears();
				break;
			case 68:
				OptionsScreen.clears();
				break;
			case 69:
				ServerRequest.clears();
				break;
			case 70:
				Seeker.clears();
				break;
			case 71:
				// Index 71 sends clears to Strings, matching cinitclones(71).
				Strings.clears();
				break;
			case 72:
				BoardGamePacketHandler.clears();
				break;
			case 73:
				ItemMenu.clears();
				break;
			case 74:
				EnemySprite.clears();
				break;
			case 75:
				DicePacketHandler.clears();
				break;
			case 76:
				TextInputScreen.clears();
				break;
			case 77:
				WeatherEffect.clears();
				break;
			case 78:
				LineupScreen.clears();
				break;
			case 79:
				PacketProcessor.clears();
				break;
			case 80:
				DiceScreen.clears();
				break;
			case 81:
				InviteManager.clears();
				break;
			case 82:
				PrimaryPreview.clears();
				break;
			case 83:
				SecondaryPreview.clears();
				break;
			case 84:
				ViewMode.clears();
				break;
			case 85:
				FarmScreen.clears();
				break;
			case 86:
				TienLenPacketHandler.clears();
				break;
			// The gap here matches the one in cinitclones. clears(87), clears(88), clears(89) and
			// clears(-1) all leave the switch having called nothing.
			case 90:
				// Index 90 maps to GameMidlet in this switch as well, keeping the two dispatchers
				// aligned at their highest index.
				GameMidlet.clears();
				break;
		}
	}
	
	/**
	 * Static initializers run when the class is initialized, before any constructor can hand this
	 * vector to super. The declaration can therefore stay below the code that uses it.
	 */
	private static Vector staticvector = new Vector();
}
