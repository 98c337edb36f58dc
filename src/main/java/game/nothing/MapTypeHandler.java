package game.nothing;

/**
 * Applies the type of the map being entered to the world's drawing theme (Board2.theme picks the
 * Palette colours).
 */
public final class MapTypeHandler {
    public static void apply(byte type) {
        Board2.theme = (type & 0xFF) % Palette.colors.length;
    }
}
