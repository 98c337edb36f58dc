package game.nothing;

/**
 * Ripple colours by World.theme.
 */
public final class Palette {
    public static final int[] colors = {0xD8F0FF, 0xFFFFFF, 0xB0D8F0, 0xE0E0E0};
}
