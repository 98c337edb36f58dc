/*
 * Sends the item id, the amount and the message dialog's current text, then hides the wait dialog.
 */
package game.nothing;

import game.nothing.main.Game;

public final class SubmitTextAction implements Action
{
  private final int itemId;
  private final byte amount;

  SubmitTextAction(int itemId, byte amount)
  {
    this.itemId = itemId;
    this.amount = amount;
  }

  public final void execute()
  {
    Controller.getInstance().submitText(itemId,
        amount, Game.messageDialog.panel.getText());
    Game.hideWaitDialog();
  }
}
