/*
 * Plain holder for one byte array and two short arrays.
 */
package game.nothing;

public final class BufferData
{
	public byte[] data;
	public short[] values;
	public short[] indices;
}
