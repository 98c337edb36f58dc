package unnamed;

import java.util.Vector;

import lib.Stack;

import nothing.StateHolder01;
import nothing.StateHolder02;
import nothing.StateHolder03;
import nothing.StateHolder04;
import nothing.StateHolder05;
import nothing.StateHolder06;
import nothing.StateHolder07;
import nothing.StateHolder08;
import nothing.StateHolder09;
import nothing.StateHolder10;
import nothing.StateHolder11;
import nothing.PacketHandler;
import nothing.MenuBuilder;
import nothing.SpeechBubble;
import nothing.ResourceArchive;
import nothing.StateHolder16;
import nothing.StateHolder17;
import nothing.StateHolder18;
import nothing.StateHolder19;
import nothing.StateHolder20;
import nothing.StateHolder21;
import nothing.StateHolder22;
import nothing.StateHolder23;
import nothing.StateHolder24;
import nothing.StateHolder25;
import nothing.StateHolder26;
import nothing.StateHolder27;
import nothing.StateHolder28;
import nothing.StateHolder29;
import nothing.StateHolder30;
import nothing.StateHolder31;
import nothing.StateHolder32;
import nothing.StateHolder33;
import nothing.StateHolder34;
import nothing.StateHolder35;
import nothing.StateHolder36;
import nothing.StateHolder37;
import nothing.StateHolder38;
import nothing.StateHolder39;
import nothing.StateHolder40;
import nothing.StateHolder41;
import nothing.NetSender;
import nothing.ChaserSprite;
import nothing.StateHolder44;
import nothing.RoomSender;
import nothing.StateHolder46;
import nothing.StateHolder47;
import nothing.StateHolder48;
import nothing.StateHolder49;
import nothing.StateHolder50;
import nothing.StateHolder86;
import nothing.StateHolder51;
import nothing.StateHolder52;
import nothing.StateHolder53;
import nothing.StateHolder54;
import nothing.Protocol;
import nothing.StateHolder56;
import nothing.StateHolder87;
import nothing.StateHolder57;
import nothing.StateHolder58;
import nothing.StateHolder88;
import nothing.StateHolder59;
import nothing.StateHolder60;
import nothing.StateHolder61;
import nothing.StateHolder62;
import nothing.StateHolder63;
import nothing.StateHolder64;
import nothing.StateHolder65;
import nothing.StateHolder66;
import nothing.StateHolder67;
import nothing.StateHolder68;
import nothing.StateHolder69;
import nothing.StateHolder70;
import nothing.Texts;
import nothing.StateHolder72;
import nothing.StateHolder73;
import nothing.StateHolder74;
import nothing.StateHolder75;
import nothing.StateHolder76;
import nothing.StateHolder77;
import nothing.StateHolder78;
import nothing.StateHolder79;
import nothing.StateHolder80;
import nothing.StateHolder81;
import nothing.StateHolder82;
import nothing.StateHolder83;
import nothing.main.GameMidlet;
import nothing.main.Notifier;
import nothing.StateHolder89;
import nothing.StateHolder84;
import nothing.StateHolder85;

/**
 * Registry of class indices from 0 to 90. Each index selects the same class in both switch
 * statements below.
 */
public final class Static extends Stack
{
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
			// Index 0 is Notifier and 90 is GameMidlet. Most indices in between map to the
			// StateHolder class with the same number. The named classes sit at 12 to 15, 42, 43,
			// 45, 55 and 71, and no StateHolder class exists for those numbers.
			case 0:
				Notifier.cinitclone();
				break;
			case 1:
				StateHolder01.cinitclone();
				break;
			case 2:
				StateHolder02.cinitclone();
				break;
			case 3:
				StateHolder03.cinitclone();
				break;
			case 4:
				StateHolder04.cinitclone();
				break;
			case 5:
				StateHolder05.cinitclone();
				break;
			case 6:
				StateHolder06.cinitclone();
				break;
			case 7:
				StateHolder07.cinitclone();
				break;
			case 8:
				StateHolder08.cinitclone();
				break;
			case 9:
				StateHolder09.cinitclone();
				break;
			case 10:
				StateHolder10.cinitclone();
				break;
			case 11:
				StateHolder11.cinitclone();
				break;
			case 12:
				PacketHandler.cinitclone();
				break;
			case 13:
				MenuBuilder.cinitclone();
				break;
			case 14:
				SpeechBubble.cinitclone();
				break;
			case 15:
				ResourceArchive.cinitclone();
				break;
			case 16:
				StateHolder16.cinitclone();
				break;
			case 17:
				StateHolder17.cinitclone();
				break;
			case 18:
				StateHolder18.cinitclone();
				break;
			case 19:
				StateHolder19.cinitclone();
				break;
			case 20:
				StateHolder20.cinitclone();
				break;
			case 21:
				StateHolder21.cinitclone();
				break;
			case 22:
				StateHolder22.cinitclone();
				break;
			case 23:
				StateHolder23.cinitclone();
				break;
			case 24:
				StateHolder24.cinitclone();
				break;
			case 25:
				StateHolder25.cinitclone();
				break;
			case 26:
				StateHolder26.cinitclone();
				break;
			case 27:
				StateHolder27.cinitclone();
				break;
			case 28:
				StateHolder28.cinitclone();
				break;
			case 29:
				StateHolder29.cinitclone();
				break;
			case 30:
				StateHolder30.cinitclone();
				break;
			case 31:
				StateHolder31.cinitclone();
				break;
			case 32:
				StateHolder32.cinitclone();
				break;
			case 33:
				StateHolder33.cinitclone();
				break;
			case 34:
				StateHolder34.cinitclone();
				break;
			case 35:
				StateHolder35.cinitclone();
				break;
			case 36:
				StateHolder36.cinitclone();
				break;
			case 37:
				StateHolder37.cinitclone();
				break;
			case 38:
				StateHolder38.cinitclone();
				break;
			case 39:
				StateHolder39.cinitclone();
				break;
			case 40:
				StateHolder40.cinitclone();
				break;
			case 41:
				StateHolder41.cinitclone();
				break;
			case 42:
				NetSender.cinitclone();
				break;
			case 43:
				ChaserSprite.cinitclone();
				break;
			case 44:
				StateHolder44.cinitclone();
				break;
			case 45:
				RoomSender.cinitclone();
				break;
			case 46:
				StateHolder46.cinitclone();
				break;
			case 47:
				StateHolder47.cinitclone();
				break;
			case 48:
				StateHolder48.cinitclone();
				break;
			case 49:
				StateHolder49.cinitclone();
				break;
			case 50:
				StateHolder50.cinitclone();
				break;
			case 51:
				StateHolder51.cinitclone();
				break;
			case 52:
				StateHolder52.cinitclone();
				break;
			case 53:
				StateHolder53.cinitclone();
				break;
			case 54:
				StateHolder54.cinitclone();
				break;
			case 55:
				Protocol.cinitclone();
				break;
			case 56:
				StateHolder56.cinitclone();
				break;
			case 57:
				StateHolder57.cinitclone();
				break;
			case 58:
				StateHolder58.cinitclone();
				break;
			case 59:
				StateHolder59.cinitclone();
				break;
			case 60:
				StateHolder60.cinitclone();
				break;
			case 61:
				StateHolder61.cinitclone();
				break;
			case 62:
				StateHolder62.cinitclone();
				break;
			case 63:
				StateHolder63.cinitclone();
				break;
			case 64:
				StateHolder64.cinitclone();
				break;
			case 65:
				StateHolder65.cinitclone();
				break;
			case 66:
				StateHolder66.cinitclone();
				break;
			case 67:
				StateHolder67.cinitclone();
				break;
			case 68:
				StateHolder68.cinitclone();
				break;
			case 69:
				StateHolder69.cinitclone();
				break;
			case 70:
				StateHolder70.cinitclone();
				break;
			case 71:
				Texts.cinitclone();
				break;
			case 72:
				StateHolder72.cinitclone();
				break;
			case 73:
				StateHolder73.cinitclone();
				break;
			case 74:
				StateHolder74.cinitclone();
				break;
			case 75:
				StateHolder75.cinitclone();
				break;
			case 76:
				StateHolder76.cinitclone();
				break;
			case 77:
				StateHolder77.cinitclone();
				break;
			case 78:
				StateHolder78.cinitclone();
				break;
			case 79:
				StateHolder79.cinitclone();
				break;
			case 80:
				StateHolder80.cinitclone();
				break;
			case 81:
				StateHolder81.cinitclone();
				break;
			case 82:
				StateHolder82.cinitclone();
				break;
			case 83:
				StateHolder83.cinitclone();
				break;
			case 84:
				StateHolder84.cinitclone();
				break;
			case 85:
				StateHolder85.cinitclone();
				break;
			// StateHolder86 to 88 are imported among lower numbers, but the case labels follow the
			// class number. The case labels, not the import order, decide the mapping.
			case 86:
				StateHolder86.cinitclone();
				break;
			case 87:
				StateHolder87.cinitclone();
				break;
			case 88:
				StateHolder88.cinitclone();
				break;
			case 89:
				StateHolder89.cinitclone();
				break;
			case 90:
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
			case 0:
				Notifier.clears();
				break;
			case 1:
				StateHolder01.clears();
				break;
			case 2:
				StateHolder02.clears();
				break;
			case 3:
				StateHolder03.clears();
				break;
			case 4:
				StateHolder04.clears();
				break;
			case 5:
				StateHolder05.clears();
				break;
			case 6:
				StateHolder06.clears();
				break;
			case 7:
				StateHolder07.clears();
				break;
			case 8:
				StateHolder08.clears();
				break;
			case 9:
				StateHolder09.clears();
				break;
			case 10:
				StateHolder10.clears();
				break;
			case 11:
				StateHolder11.clears();
				break;
			case 12:
				PacketHandler.clears();
				break;
			case 13:
				MenuBuilder.clears();
				break;
			case 14:
				SpeechBubble.clears();
				break;
			case 15:
				ResourceArchive.clears();
				break;
			case 16:
				StateHolder16.clears();
				break;
			case 17:
				StateHolder17.clears();
				break;
			case 18:
				StateHolder18.clears();
				break;
			case 19:
				StateHolder19.clears();
				break;
			case 20:
				StateHolder20.clears();
				break;
			case 21:
				StateHolder21.clears();
				break;
			case 22:
				StateHolder22.clears();
				break;
			case 23:
				StateHolder23.clears();
				break;
			case 24:
				StateHolder24.clears();
				break;
			case 25:
				StateHolder25.clears();
				break;
			case 26:
				StateHolder26.clears();
				break;
			case 27:
				StateHolder27.clears();
				break;
			case 28:
				StateHolder28.clears();
				break;
			case 29:
				StateHolder29.clears();
				break;
			case 30:
				StateHolder30.clears();
				break;
			case 31:
				StateHolder31.clears();
				break;
			case 32:
				StateHolder32.clears();
				break;
			case 33:
				StateHolder33.clears();
				break;
			case 34:
				StateHolder34.clears();
				break;
			case 35:
				StateHolder35.clears();
				break;
			case 36:
				StateHolder36.clears();
				break;
			case 37:
				StateHolder37.clears();
				break;
			case 38:
				StateHolder38.clears();
				break;
			case 39:
				StateHolder39.clears();
				break;
			case 40:
				StateHolder40.clears();
				break;
			case 41:
				StateHolder41.clears();
				break;
			case 42:
				NetSender.clears();
				break;
			case 43:
				ChaserSprite.clears();
				break;
			case 44:
				StateHolder44.clears();
				break;
			case 45:
				RoomSender.clears();
				break;
			case 46:
				StateHolder46.clears();
				break;
			case 47:
				StateHolder47.clears();
				break;
			case 48:
				StateHolder48.clears();
				break;
			case 49:
				StateHolder49.clears();
				break;
			case 50:
				StateHolder50.clears();
				break;
			case 51:
				StateHolder51.clears();
				break;
			case 52:
				StateHolder52.clears();
				break;
			case 53:
				StateHolder53.clears();
				break;
			case 54:
				StateHolder54.clears();
				break;
			case 55:
				Protocol.clears();
				break;
			case 56:
				StateHolder56.clears();
				break;
			case 57:
				StateHolder57.clears();
				break;
			case 58:
				StateHolder58.clears();
				break;
			case 59:
				StateHolder59.clears();
				break;
			case 60:
				StateHolder60.clears();
				break;
			case 61:
				StateHolder61.clears();
				break;
			case 62:
				StateHolder62.clears();
				break;
			case 63:
				StateHolder63.clears();
				break;
			case 64:
				StateHolder64.clears();
				break;
			case 65:
				StateHolder65.clears();
				break;
			case 66:
				StateHolder66.clears();
				break;
			case 67:
				StateHolder67.clears();
				break;
			case 68:
				StateHolder68.clears();
				break;
			case 69:
				StateHolder69.clears();
				break;
			case 70:
				StateHolder70.clears();
				break;
			case 71:
				Texts.clears();
				break;
			case 72:
				StateHolder72.clears();
				break;
			case 73:
				StateHolder73.clears();
				break;
			case 74:
				StateHolder74.clears();
				break;
			case 75:
				StateHolder75.clears();
				break;
			case 76:
				StateHolder76.clears();
				break;
			case 77:
				StateHolder77.clears();
				break;
			case 78:
				StateHolder78.clears();
				break;
			case 79:
				StateHolder79.clears();
				break;
			case 80:
				StateHolder80.clears();
				break;
			case 81:
				StateHolder81.clears();
				break;
			case 82:
				StateHolder82.clears();
				break;
			case 83:
				StateHolder83.clears();
				break;
			case 84:
				StateHolder84.clears();
				break;
			case 85:
				StateHolder85.clears();
				break;
			case 86:
				StateHolder86.clears();
				break;
			case 87:
				StateHolder87.clears();
				break;
			case 88:
				StateHolder88.clears();
				break;
			case 89:
				StateHolder89.clears();
				break;
			case 90:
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
