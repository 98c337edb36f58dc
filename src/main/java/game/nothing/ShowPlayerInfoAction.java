/*
 * When run, calls CityScreen.getInstance, discarding the result, and then passes the stored
 * MapUnit to CityScreen.reportDestroyed.
 */
package game.nothing;

public final class ShowPlayerInfoAction implements Action {

    private final MapUnit player;

    ShowPlayerInfoAction(MapUnit mapunit) {
        player = mapunit;
    }

    public final void execute() {
        CityScreen.getInstance();
        CityScreen.reportDestroyed(player);
    }
}
