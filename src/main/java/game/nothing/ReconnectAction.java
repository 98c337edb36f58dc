/*
 * Has the Controller connect with the ScrollText's tag and the selected target's player id, or -1
 * when nothing is selected.
 */
package game.nothing;

public final class ReconnectAction implements Action {
    private final ScrollText scrollText;

    ReconnectAction(final ScrollText scrollText) {
        this.scrollText = scrollText;
    }

    public final void execute() {
        Controller.getInstance().connectTo(this.scrollText.tag, (CityScreen.selectedTarget != null) ? ((PlayerData) CityScreen.selectedTarget).id : -1);
    }
}
