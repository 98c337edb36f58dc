package game.nothing;

/**
 * An item of the farm shop, bought with op 71 (byte id, byte currency).
 */
public final class ItemRequest {
    public byte id;
}
