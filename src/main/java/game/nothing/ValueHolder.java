/*
 * Mutable holder for a short, a byte and a string; only the short can be set through a
 * constructor.
 */
package game.nothing;

public final class ValueHolder {

    public ValueHolder(){
    }

    public ValueHolder(short one){
        shortValue = one;
    }

    public short shortValue;
    public byte byteValue;
    public String text;

}
