/*
 * One display entry with a code, slot and color: either a signed number beside an icon or a styled
 * line of text.
 */
package game.nothing;

import javax.microedition.lcdui.Image;

public final class MessageLabel
{
	public int code;
	public int slot;
	public String text;
	public int count;
	public byte style;
	public byte kind;
	public boolean isText;
	public int color;
	public Image icon;
	/**
	 * Formats value with a sign: 5 gives "+5", -3 gives "-3", and 0 gives an empty string.
	 */
	public MessageLabel(final int code, final int slot, final int value, final Image icon, final int color)
	{
		this.text = "";
		this.isText = false;
		this.style = -1;
		this.color = color;
		this.kind = -1;
		this.code = code;
		this.slot = slot;
		if (value > 0)
		{
			this.text = "+";
		}
		this.text = new StringBuffer(String.valueOf(this.text)).append(value).toString();
		if (value == 0)
		{
			this.text = "";
		}
		this.icon = icon;
		this.isText = false;
		this.style = -1;
	}
	/**
	 * Marks the entry as text and keeps style as a byte.
	 */
	public MessageLabel(final int code, final int slot, final String text, final int style, final int color)
	{
		this.text = "";
		this.isText = false;
		this.style = -1;
		this.color = color;
		this.kind = -1;
		this.code = code;
		this.slot = slot;
		this.text = text;
		this.count = 0;
		this.isText = true;
		this.style = (byte)style;
	}
}
