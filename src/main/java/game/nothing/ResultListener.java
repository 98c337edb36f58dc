/*
 * Callback interface that receives a Packet as its result.
 */
package game.nothing;

public abstract interface ResultListener {
   public abstract void onResult(Packet packet);
}
