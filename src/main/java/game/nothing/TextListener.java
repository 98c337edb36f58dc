/*
 * Callback that receives one string of text from whatever holds it.
 */
package game.nothing;

public interface TextListener {
    void onText(String text);
}
