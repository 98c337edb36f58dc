/*
 * Holds one item's id, level, kind, two stat slots, price and label. findById scans a Vector in
 * order and returns the first entry with a matching itemId, or null when none matches.
 */
package game.nothing;

import java.util.Vector;

public final class ItemData {
   public short itemId;
   public short level;
   public byte kind;
   public int[] stats;
   public int price;
   public String label;

   public ItemData() {
      this.stats = new int[2];
      this.label = "";
   }

   // tim item theo id
   public static ItemData findById(Vector items, int targetId) {
      ItemData item;
      int size = items.size();

      for(int i = 0; i < size; ++i) {
         if((item = (ItemData)items.elementAt(i)).itemId == targetId) {
            return item;
         }
      }

      return null;
   }

}
