/*
 * Uses the unit at BoardScreen's selected index. It shows the waiting dialog, stores the unit's
 * rarity and the item type in CityScreen's spare bytes, then requests the use.
 */
package game.nothing;

import game.nothing.main.Game;

public final class UseSelectedItemAction implements Action
{
  private final byte itemType;

  UseSelectedItemAction(byte itemType)
  {
    this.itemType = itemType;
  }

  public final void execute()
  {
    ItemInfo item = (ItemInfo)
        BoardScreen.getInstance().units.elementAt(BoardScreen.getInstance().selectedIndex);

    Game.showWaiting();
    CityScreen.spareByte = item.rarity;
    CityScreen.spareByteTwo = itemType;
    Controller.getInstance().useItem(itemType, item.rarity);
  }
}
