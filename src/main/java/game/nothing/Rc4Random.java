/*
 * Keyed RC4 keystream generator. The constructor runs the RC4 key schedule over the given bytes,
 * and nextInt draws four keystream bytes per call.
 */
package game.nothing;

public final class Rc4Random
{
    private int[] state;
    private int keyI;
    private int keyJ;
    
    private void swapState(final int n, final int n2) {
        final int n3 = this.state[n];
        this.state[n] = this.state[n2];
        this.state[n2] = n3;
    }
    
    public Rc4Random(final byte[] array) {
        this.state = new int[256];
        this.keyI = 0;
        this.keyJ = 0;
        for (int i = 0; i < 256; ++i) {
            this.state[i] = i;
        }
        int j = 0;
        for (int k = 0; k < 256; ++k) {
            // The key repeats across all 256 steps. An empty key makes k % 0 throw
            // ArithmeticException.
            j = (j + this.state[k] + array[k % array.length] & 0xFF);
            this.swapState(k, j);
        }
    }
    
    private int nextByte() {
        this.keyI = (this.keyI + 1 & 0xFF);
        this.keyJ = (this.keyJ + this.state[this.keyI] & 0xFF);
        this.swapState(this.keyI, this.keyJ);
        final int n = this.state[this.keyI] + this.state[this.keyJ] & 0xFF;
        return this.state[n];
    }
    
    public final int nextInt() {
        // Java evaluates left to right, so the first byte drawn is the lowest, and a top byte of
        // 128 or more gives a negative int.
        return this.nextByte() + (this.nextByte() << 8) + (this.nextByte() << 16) + (this.nextByte() << 24);
    }
}
