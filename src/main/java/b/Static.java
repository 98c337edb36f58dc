package b;

import java.util.Vector;

import lib.Stack;

import game.nothing.CardRules;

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
			// Each index names the class whose static block registers it.
			case 5:
				CardRules.cinitclone();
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
			case 5:
				CardRules.clears();
				break;
		}
	}
	
	/**
	 * Static initializers run when the class is initialized, before any constructor can hand this
	 * vector to super. The declaration can therefore stay below the code that uses it.
	 */
	private static Vector staticvector = new Vector();
}
