/*
 * One grouped-list row; the one-argument constructor makes a group header, marked by index -1.
 */
package game.nothing;

public final class ListEntry
{

    public byte index;
    public byte state;
    public byte group;

    // a group header entry
    public ListEntry(byte group)
    {
        index = -1;
        state = 0;
        this.group = group;
    }

    public ListEntry() {
    }
}
