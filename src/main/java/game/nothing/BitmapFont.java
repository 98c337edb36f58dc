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
    private static String[] fontNames;
    private char lastChar;
    private char currentChar;

    static {
        Static.regClass(60);
        cinitclone();
    }

    public static void cinitclone() {
        BitmapFont.fontNames = new String[]{"normal", "border", "arial", "black", "number", "smallRed", "smallYellow", "big"};
    }

    public BitmapFont(final int n) {
        try {
            final DataInputStream dataInputStream;
            this.charset = (dataInputStream = new DataInputStream(MathUtil.openResource(new StringBuffer(String.valueOf(Strings.getBasePath())).append("/font/").append(BitmapFont.fontNames[n]).toString()))).readUTF();
            this.charWidths = new byte[this.charset.length()];
            for (int i = 0; i < this.charWidths.length; ++i) {
                this.charWidths[i] = dataInputStream.readByte();
            }
            this.charHeight = dataInputStream.readByte();
            dataInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ImageArchive.load(Strings.fontFile);
        this.fontImage = ImageArchive.loadImage(new StringBuffer(String.valueOf(n)).toString());
        ImageArchive.dispose();
    }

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
            if (this.lastChar == ' ') {
                drawX += this.charWidths[0] >> 1;
            } else {
                int index;
                if ((index = this.charset.indexOf(this.lastChar)) == -1) {
                    index = 0;
                }
                if (index > -1) {
                    graphics.drawRegion(this.fontImage, 0, index * this.charHeight, this.fontImage.getWidth(), this.charHeight, 0, drawX, y, Graphics.TOP | Graphics.LEFT);
                }
                drawX += this.charWidths[index];
            }
        }
    }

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

    public final String[] wrapText(final String s, final int n) {
        final Vector wrapLines;
        final String[] array = new String[(wrapLines = this.wrapLines(s, n)).size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (String) wrapLines.elementAt(i);
        }
        return array;
    }

    public final Vector wrapLines(final String s, final int n) {
        final Vector<String> vector = new Vector<String>();
        final int length;
        if ((length = s.length()) <= 1) {
            final Vector<String> vector2;
            (vector2 = new Vector<String>()).addElement(s);
            return vector2;
        }
        String s2 = "";
        int n2 = 0;
        int n3 = 0;
        int i;
        while (true) {
            while (this.stringWidth(s2) < n) {
                s2 = new StringBuffer(String.valueOf(s2)).append(s.charAt(n3)).toString();
                ++n3;
                if (s.charAt(n3) != '\n') {
                    if (n3 < length - 1) {
                        continue;
                    }
                    n3 = length - 1;
                    break;
                }
                else {
                    i = n3;
                    break;
                }
            }
            i = n3;
            if (i != length - 1 && s.charAt(i + 1) != ' ') {
                final int n4 = i;
                // step back to the last word boundary, but never past the line start
                while (s.charAt(i + 1) != '\n' && (s.charAt(i + 1) != ' ' || s.charAt(i) == ' ') && i != n2) {
                    --i;
                }
                if (i == n2) {
                    i = n4;
                }
            }
            vector.addElement(this.replace(s.substring(n2, i + 1), "\n", ""));
            if (i == length - 1) {
                break;
            }
            n2 = i + 1;
            while (n2 != length - 1 && s.charAt(n2) == ' ') {
                ++n2;
            }
            if (n2 == length - 1) {
                return vector;
            }
            n3 = n2;
            s2 = "";
        }
        return vector;
    }

    public final String replace(final String s, final String s2, final String s3) {
        final StringBuffer sb = new StringBuffer();
        int n = s.indexOf(s2);
        int n2 = 0;
        final int length = s2.length();
        while (n != -1) {
            sb.append(s.substring(n2, n)).append(s3);
            n = s.indexOf(s2, n2 = n + length);
        }
        sb.append(s.substring(n2, s.length()));
        return sb.toString();
    }

    public final String[] split(final String s, final String s2) {
        int index = 0;
        final int length = s2.length();
        for (int i = s.indexOf(s2, 0); i != -1; i = s.indexOf(s2, i + length)) {
            ++index;
        }
        final String[] array = new String[index + 1];
        int index2 = s.indexOf(s2);
        int n2 = 0;
        int n3 = 0;
        while (index2 != -1) {
            array[n3] = s.substring(n2, index2);
            n2 = index2 + length;
            index2 = s.indexOf(s2, n2);
            ++n3;
        }
        array[n3] = s.substring(n2, s.length());
        return array;
    }

    public final int getCharHeight() {
        return this.charHeight;
    }


    public static void clears() {
        BitmapFont.fontNames = null;
    }
}
