/*
 * Holds seven independent public byte fields and has no behavior of its own.
 */
package game.nothing;

public final class ByteSet {
   public byte flagA;
   public byte flagB;
   public byte flagC;
   public byte flagD;
   public byte flagE;
   public byte flagF;
   public byte flagG;
}
