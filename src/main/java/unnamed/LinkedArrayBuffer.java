/*
 * Append-only buffer kept as a chain of fixed-size arrays. Each array has chunkSize item slots
 * plus one extra slot that links to the next array. size counts the items in the tail array only,
 * not the whole buffer. head stays the first array for the buffer's whole life.
 */
package unnamed;

public class LinkedArrayBuffer<T> {

   final int chunkSize;
   int size;
   final Object[] head;
   Object[] tail;

   public LinkedArrayBuffer(int chunkSize) {
      this.chunkSize = chunkSize;
      this.head = new Object[chunkSize + 1];
      this.tail = this.head;
   }

   /**
    * Walks the arrays from head, testing items with Predicates.accept. It returns true at the
    * first accepted item. Inside an array, the first null slot ends the scan of that array.
    */
   public <U> boolean anyMatch(ItemPredicate<? super U> predicate) {
      Object[] array = this.head;
      int chunkSize = this.chunkSize;

      while(true) {
         while(array != null) {
            for(int index = 0; index < chunkSize; ++index) {
               Object item = array[index];
               if(item == null) {
                  break;
               }

               if(Predicates.accept(item, predicate)) {
                  return true;
               }
            }

            // The last slot of each chunk links to the next chunk
            array = (Object[])array[chunkSize];
         }

         return false;
      }
   }

   /**
    * When the tail array is full, a new one is linked through the full array's last slot and
    * filling restarts at index 0. For example, with chunkSize 2: after a and b the head is [a, b,
    * null]; adding c links a new array and gives [c, null, null], with size 1.
    */
   public void add(T item) {
      int chunkSize = this.chunkSize;
      int size = this.size;
      if(size == chunkSize) {
         Object[] array = new Object[chunkSize + 1];
         this.tail[chunkSize] = array;
         this.tail = array;
         size = 0;
      }

      this.tail[size] = item;
      this.size = size + 1;
   }

   /**
    * Overwrites the first slot of the head array directly and leaves size unchanged.
    */
   public void setFirst(T item) {
      this.head[0] = item;
   }
}
