/*
 * Plain mutable holder for a minimum and a maximum short value.
 */
package game.nothing;

public final class ShortPair {
	public short minValue, maxValue;
}
