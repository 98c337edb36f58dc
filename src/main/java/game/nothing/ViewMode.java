package game.nothing;

/**
 * Seat orientation and chat placement of the table screens: 0 is the one layout used.
 */
public final class ViewMode {
    public static int type;
}
