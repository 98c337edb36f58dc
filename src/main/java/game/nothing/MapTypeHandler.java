package game.nothing;

/**
 * Applies the type of the map being entered to the world's drawing theme (World.theme picks the
 * Palette colours).
 */
public final class MapTypeHandler {
    public static void apply(byte type) {
        World.theme = (type & 0xFF) % Palette.colors.length;
    }
}
