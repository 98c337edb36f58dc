/*
 * Loads a packed resource fully into memory and serves its named entries as images or byte copies.
 * The constructor reads an entry count, then a length-prefixed name and a 16-bit size for each
 * entry, then every entry body in one block, XOR-decoding names and bodies with a repeating key.
 * load sets the shared instance that loadImage searches, so load must run before loadImage;
 * dispose and clears drop it.
 */
package game.nothing;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import b.Static;

public final class ImageArchive {
    static ImageArchive instance;
    private String[] names;
    private int[] offsets;
    private int[] sizes;
    private byte[] data;
    private int count;
    private int headerSize;
    private String path;
    // XOR key for archive entries; placeholder value
    private byte[] key = new byte[]{0};
    private int keyLength = this.key.length;
    private DataInputStream input;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public ImageArchive() {
    }

    public static void dispose() {
        instance.close();
        ImageArchive.instance = null;
        System.gc();
    }

    public ImageArchive(String string) {
        // n is the running offset of each body within data; sizes 100 and 40 give offsets 0 and
        // 100 and a 140-byte data block.
        int n = 0;
        int n2 = 0;
        this.path = string;
        this.headerSize = 0;
        this.input = new DataInputStream(this.getClass().getResourceAsStream(this.path));
        try {
            this.count = this.input.readUnsignedByte();
            ++this.headerSize;
            this.names = new String[this.count];
            this.offsets = new int[this.count];
            this.sizes = new int[this.count];
            for (int i = 0; i < this.count; ++i) {
                byte nameLength;
                byte[] bytes = new byte[nameLength = this.input.readByte()];
                this.input.read(bytes);
                this.decrypt(bytes);
                this.names[i] = new String(bytes);
                this.offsets[i] = n;
                this.sizes[i] = this.input.readUnsignedShort();
                n += this.sizes[i];
                n2 += this.sizes[i];
                // Counts one length byte, the name and two size bytes per entry, so a 5-byte name
                // adds 8 to the header.
                this.headerSize += nameLength + 3;
            }
            this.data = new byte[n2];
            this.input.readFully(this.data);
            this.decrypt(this.data);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after a read failure too, since the catch only prints the trace.
        this.close();
    }

    public static Image loadImage(String string) {
        // Lookup names carry the .png suffix, so "icon" searches for "icon.png".
        return instance.findImage(new StringBuffer(String.valueOf(string)).append(".png").toString());
    }

    public static void load(String string) {
        ImageArchive.instance = new ImageArchive(new StringBuffer(String.valueOf(Strings.getBasePath())).append(string).toString());
    }

    private void decrypt(byte[] bytes) {
        int n = bytes.length;
        for (int i = 0; i < n; ++i) {
            // The key repeats: byte i is combined with key[i % keyLength].
            bytes[i] = (byte)(bytes[i] ^ this.key[i % this.keyLength]);
        }
    }

    private void close() {
        try {
            if (this.input == null) {
                return;
            }
            this.input.close();
        }
        catch (IOException e) {
            return;
        }
    }

    private Image findImage(String string) {
        for (int i = 0; i < this.count; ++i) {
            // Names must match exactly; with duplicate names the first entry wins.
            if (this.names[i].compareTo(string) != 0) continue;
            return Image.createImage(this.data, this.offsets[i], this.sizes[i]);
        }
        return null;
    }

    public final byte[] getBytes(String string) {
        for (int i = 0; i < this.count; ++i) {
            if (this.names[i].compareTo(string) != 0) continue;
            byte[] bytes = new byte[this.sizes[i]];
            // The caller gets its own copy, so changing it leaves the archive's data intact.
            System.arraycopy(this.data, this.offsets[i], bytes, 0, this.sizes[i]);
            return bytes;
        }
        return null;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
