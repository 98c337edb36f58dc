/*
 * Loads a bitmap font from a resource stream and an image archive, then measures, draws and wraps
 * strings with it. The glyph image is a vertical stack of strips, each charHeight pixels tall,
 * with one strip per charset position. drawText and stringWidth follow the same advance rules: a
 * character missing from the charset uses glyph 0, and a space advances half of glyph 0's width
 * without drawing, so measured and drawn widths agree. wrapLines cuts text into lines by measured
 * width, and replace and split are plain string helpers used on those lines.
 */
package game.nothing;

import b.Static;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private Image fontImage;
    private String charset;
    private byte[] charWidths;
    private int charHeight;
    /**
     * Resource names indexed by the constructor's fontIndex; the glyph image inside the archive is
     * looked up by that same index written as a decimal string.
     */
    private static String[] fontNames;
    /**
     * Scratch holder for the character drawText is handling; stringWidth uses currentChar instead,
     * so a measurement made during drawing does not overwrite it.
     */
    private char lastChar;
    private char currentChar;

    static {
        Static.regClass(60);
        cinitclone();
    }

    /**
     * Fills the name table; clears() nulls it, so this must run again before any BitmapFont is
     * constructed after clears.
     */
    public static void cinitclone() {
        BitmapFont.fontNames = new String[]{"normal", "border", "arial", "black", "number", "smallRed", "smallYellow", "big"};
    }

    /**
     * A failed read is printed and swallowed, leaving charset and charWidths null, but the glyph
     * image is still loaded afterwards.
     */
    public BitmapFont(final int fontIndex) {
        try {
            final DataInputStream dataInputStream;
            // Stream layout: a UTF string of the font's characters, then one signed width byte per
            // character in the same order, then one byte giving the glyph height.
            this.charset = (dataInputStream = new DataInputStream(MathUtil.openResource(new StringBuffer(String.valueOf(Strings.getBasePath())).append("/font/").append(BitmapFont.fontNames[fontIndex]).toString()))).readUTF();
            this.charWidths = new byte[this.charset.length()];
            for (int i = 0; i < this.charWidths.length; ++i) {
                this.charWidths[i] = dataInputStream.readByte();
            }
            this.charHeight = dataInputStream.readByte();
            dataInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The archive is opened, the image named by the decimal index is taken (for example "2"
        // for the third name), and the archive is released again.
        ImageArchive.load(Strings.fontFile);
        this.fontImage = ImageArchive.loadImage(new StringBuffer(String.valueOf(fontIndex)).toString());
        ImageArchive.dispose();
    }

    /**
     * align 0 draws from x, align 1 makes the text end at x, and any other value centres it; for
     * example, a width of 40 with x = 100 and align 2 starts at 80.
     */
    public final void drawText(final Graphics graphics, final String s, final int x, final int y, final int align) {
        final int length = s.length();
        int drawX;
        if (align == 0) {
            drawX = x;
        } else if (align == 1) {
            drawX = x - this.stringWidth(s);
        } else {
            drawX = x - (this.stringWidth(s) >> 1);
        }
        for (int i = 0; i < length; ++i) {
            this.lastChar = s.charAt(i);
            // Spaces draw nothing and advance by half of glyph 0's width; a width of 8 gives 4.
            if (this.lastChar == ' ') {
                drawX += this.charWidths[0] >> 1;
            } else {
                int index;
                if ((index = this.charset.indexOf(this.lastChar)) == -1) {
                    index = 0;
                }
                if (index > -1) {
                    // The source strip spans the full image width at row index * charHeight, so
                    // index 3 with height 12 reads from y = 36.
                    graphics.drawRegion(this.fontImage, 0, index * this.charHeight, this.fontImage.getWidth(), this.charHeight, 0, drawX, y, Graphics.TOP | Graphics.LEFT);
                }
                // The advance comes from the per-character width rather than the image width,
                // which lets glyphs have proportional spacing.
                drawX += this.charWidths[index];
            }
        }
    }

    /**
     * Uses the same advance rules as drawText; with a = 6, glyph 0 = 8 and b = 7, "a b" measures 6
     * + 4 + 7 = 17.
     */
    public final int stringWidth(final String s) {
        int width = 0;
        for (int i = 0; i < s.length(); ++i) {
            this.currentChar = s.charAt(i);
            if (this.currentChar == ' ') {
                width += this.charWidths[0] >> 1;
            } else {
                int index;
                if ((index = this.charset.indexOf(this.currentChar)) == -1) {
                    index = 0;
                }
                width += this.charWidths[index];
            }
        }
        return width;
    }

    /**
     * Copies the wrapLines result into an array, keeping line order.
     */
    public final String[] wrapText(final String s, final int maxWidth) {
        final Vector wrapLines;
        final String[] array = new String[(wrapLines = this.wrapLines(s, maxWidth)).size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (String) wrapLines.elementAt(i);
        }
        return array;
    }

    /**
     * Strings of length 0 or 1 come back as a single line without measuring. Otherwise the method
     * grows a line character by character until it is wide enough, then moves the cut back to a
     * space so that words stay whole, removes newlines from the piece, and skips leading spaces
     * before the next line.
     */
    public final Vector wrapLines(final String s, final int maxWidth) {
        final Vector<String> vector = new Vector<String>();
        final int length;
        if ((length = s.length()) <= 1) {
            final Vector<String> singleLine;
            (singleLine = new Vector<String>()).addElement(s);
            return singleLine;
        }
        String line = "";
        int lineStart = 0;
        int pos = 0;
        int i;
        while (true) {
            // Width is tested before each append, so the accepted text can exceed maxWidth by the
            // last character added.
            while (this.stringWidth(line) < maxWidth) {
                line = new StringBuffer(String.valueOf(line)).append(s.charAt(pos)).toString();
                ++pos;
                // A newline ends the line at the newline's own index, so the substring includes it
                // and the later replace strips it.
                if (s.charAt(pos) != '\n') {
                    if (pos < length - 1) {
                        continue;
                    }
                    // On reaching the last index, pos is pinned there so that this line's
                    // substring runs to the end of the string.
                    pos = length - 1;
                    break;
                }
                else {
                    i = pos;
                    break;
                }
            }
            i = pos;
            // The cut falls inside a word only when the next character is not a space; in that
            // case i walks back.
            if (i != length - 1 && s.charAt(i + 1) != ' ') {
                final int fullEnd = i;
                // step back to the last word boundary, but never past the line start
                while (s.charAt(i + 1) != '\n' && (s.charAt(i + 1) != ' ' || s.charAt(i) == ' ') && i != lineStart) {
                    --i;
                }
                // Backing up reached lineStart, so the word is longer than a line and is cut at
                // the full-width point instead.
                if (i == lineStart) {
                    i = fullEnd;
                }
            }
            // substring's end is exclusive, so i + 1 keeps character i on this line.
            vector.addElement(this.replace(s.substring(lineStart, i + 1), "\n", ""));
            if (i == length - 1) {
                break;
            }
            lineStart = i + 1;
            // Leading spaces of the next line are skipped so that a line never starts with one.
            while (lineStart != length - 1 && s.charAt(lineStart) == ' ') {
                ++lineStart;
            }
            if (lineStart == length - 1) {
                return vector;
            }
            pos = lineStart;
            line = "";
        }
        return vector;
    }

    /**
     * Rebuilds the string with each occurrence of target swapped for replacement; replace("a\nb",
     * "\n", "") gives "ab".
     */
    public final String replace(final String s, final String target, final String replacement) {
        final StringBuffer sb = new StringBuffer();
        int found = s.indexOf(target);
        int start = 0;
        final int length = target.length();
        while (found != -1) {
            sb.append(s.substring(start, found)).append(replacement);
            found = s.indexOf(target, start = found + length);
        }
        sb.append(s.substring(start, s.length()));
        return sb.toString();
    }

    /**
     * A first pass counts separators to size the array at count + 1; split("a,,b", ",") gives "a",
     * "", "b", and a string without the separator gives one element.
     */
    public final String[] split(final String s, final String separator) {
        int count = 0;
        final int length = separator.length();
        for (int i = s.indexOf(separator, 0); i != -1; i = s.indexOf(separator, i + length)) {
            ++count;
        }
        final String[] array = new String[count + 1];
        int found = s.indexOf(separator);
        int start = 0;
        int part = 0;
        while (found != -1) {
            array[part] = s.substring(start, found);
            start = found + length;
            found = s.indexOf(separator, start);
            ++part;
        }
        array[part] = s.substring(start, s.length());
        return array;
    }

    public final int getCharHeight() {
        return this.charHeight;
    }


    /**
     * Drops the name table; cinitclone must run before another font is built.
     */
    public static void clears() {
        BitmapFont.fontNames = null;
    }
}
