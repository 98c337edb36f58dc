/*
 * When run, sends a kick request for the stored MapUnit's id through the shared NetSender.
 */
package game.nothing;

public final class KickPlayerAction implements Action {

    private final MapUnit player;

    KickPlayerAction(MapUnit mapunit) {
        player = mapunit;
    }

    public final void execute() {
        NetSender.getInstance().sendKick(player.id);
    }
}
