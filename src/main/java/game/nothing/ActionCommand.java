/*
 * Action whose execute sends, through the Controller, its fixed id and mode, the id of the
 * friend-list entry selected in its owner's owner, and one byte taken from a shared array.
 */
package game.nothing;

public final class ActionCommand implements Action
{

    private MenuBuildTask owner;
    private final int id;
    private final byte mode;
    private final byte data[];
    private final int dataIndex;

    ActionCommand(MenuBuildTask owner, int id, byte mode, byte data[], int dataIndex)
    {
        this.owner = owner;
        this.id = id;
        this.mode = mode;
        this.data = data;
        this.dataIndex = dataIndex;
    }

    public final void execute() {
        Controller.getInstance().sendAction(id, mode, ((PlayerData) FriendList.entries.elementAt(owner.owner.selectedIndex)).id, data[dataIndex]);
    }
}
