package game.nothing;

import java.util.Vector;

import game.nothing.main.GameMidlet;
import game.nothing.main.Game;

public final class BuildMenuAction implements Action {
    BuildMenuAction() {
    }

    public final void execute() {
        MainMenu.getInstance();
        // Acts only when player state is 0 or -5. In any other state nothing happens.
        if (GameMidlet.player.state == 0 || GameMidlet.player.state == -5) {
            // A focused object of kind 5 gets an NPC request instead of the menu. The cast
            // requires kind 5 to be an Npc.
            if (World.focus != null && World.focus.kind == 5) {
                RequestSender.getInstance().requestNpc(((Npc) World.focus).npcId);
                return;
            }
            Vector vector = new Vector();
            MenuItem characterEntry = MainMenu.createEntry(Strings.action, 1, 1);
            MenuItem bagEntry = MainMenu.createEntry(Strings.feelings, 2, 0);
            MenuItem shopEntry = MainMenu.createEntry(Strings.buy, 3, 20);
            MenuItem questEntry = MainMenu.createEntry(Strings.myself, 4, 17);
            MenuItem optionsEntry = MainMenu.createEntry(Strings.friend, 5, 18);
            MenuItem friendsEntry = MainMenu.createEntry(Strings.informations, 6, 14);
            // Menu order follows these addElement calls, not the order the entries were created.
            vector.addElement(questEntry);
            vector.addElement(friendsEntry);
            // Shop and the inventory entry appear only in mode 0. Members appear only when mode is
            // above 0.
            if (Game.layoutMode == 0) {
                vector.addElement(shopEntry);
            }
            vector.addElement(bagEntry);
            if (Game.layoutMode == 0) {
                vector.addElement(Inventory.getInstance().menuEntry);
            }
            vector.addElement(characterEntry);
            vector.addElement(optionsEntry);
            if (Game.layoutMode > 0 && Inventory.members != null && Inventory.members.size() > 0) {
                for (int i = 0; i < Inventory.members.size(); ++i) {
                    int index = i;
                    ListEntry entry = (ListEntry) Inventory.members.elementAt(i);
                    // Each MemberAction keeps the index of its own member.
                    vector.addElement(new MemberButton(entry.label, new MemberAction(index), entry));
                }
            }
            if (Inventory.requests.size() > 0) {
                for (int i = 0; i < Inventory.requests.size(); ++i) {
                    ListEntry entry = (ListEntry) Inventory.requests.elementAt(i);
                    // Only requests with status 0 are listed.
                    if (entry.status != 0) continue;
                    vector.addElement(new RequestButton(entry.label, new RequestAction(entry), entry));
                }
            }
            // The menu is not shown while PopupMenu is the current screen.
            if (Game.currentScreen != ListMenu.getInstance()) {
                MainMenu.getInstance().show(vector);
            }
        }
    }
}
