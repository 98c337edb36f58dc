/*
 * Fills the game's list panel with a menu when executed. It adds an optional back entry first,
 * then one item per option. Each option item wraps an ActionCommand that carries this task's
 * param, flag and data plus that option's index.
 */
package game.nothing;

import game.nothing.main.Game;

import java.util.Vector;

public final class MenuBuildTask
implements Action {
    final FriendList owner;
    private final String title;
    private final String[] options;
    private final int param;
    private final byte flag;
    private final byte[] data;

    MenuBuildTask(FriendList owner, String title, String[] options, int param, byte flag, byte[] data) {
        this.owner = owner;
        this.title = title;
        this.options = options;
        this.param = param;
        this.flag = flag;
        this.data = data;
    }

    public final void execute() {
        Vector items = new Vector();
        // The back entry (code 50) is added only when the owner isn't skipping replies and the
        // title equals the cached key.
        if (!FriendList.getSkipReply(this.owner) && this.title.equals(FriendList.cacheKey)) {
            items.addElement(new MenuItem(Strings.backLabel, 50));
        }
        for (int i = 0; i < this.options.length; ++i) {
            items.addElement(new MenuItem(this.options[i], new ActionCommand(this, this.param, this.flag, this.data, i)));
        }
        Game.listPanel.setItemsAligned(items, 0);
    }
}
