/*
 * Holds four edge coordinates, an index, a position and a tick count as public fields.
 */
package game.nothing;

public final class Slot
{
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;
        public int index;
        public int x;
        public int y;
        public int ticks;
}
