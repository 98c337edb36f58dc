/*
 * Connects to the target's tag with the id of the selected CityScreen target, or with -1 when no
 * target is selected.
 */
package game.nothing;

public final class JoinAction implements Action
{
  private final ScrollText target;

  JoinAction(ScrollText target)
  {
    this.target = target;
  }

  public final void execute()
  {
    if (CityScreen.selectedTarget != null)
    {
      Controller.getInstance().connectTo(target.tag,
          CityScreen.selectedTarget.id);
    }
    else
    {
      Controller.getInstance().connectTo(target.tag, -1);
    }
  }
}
