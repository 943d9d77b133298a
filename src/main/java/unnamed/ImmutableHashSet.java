/*
 * Builds immutable hash sets: the factories that take several elements all go through construct.
 * construct removes duplicates by linear probing and returns the shared empty set, a singleton or
 * a table-backed set. Tables are powers of two sized for about 70% load, so probing always finds a
 * free slot. equals can stop early on differing hash codes, and asList is built once and cached.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public abstract class ImmutableHashSet extends ImmutableCollectionBase implements Set {

   /**
    * Built on the first asList call; transient, so it is never serialized with the set.
    */
   private transient ImmutableArrayList asListCache;

   ImmutableHashSet() {
   }

   @SafeVarargs
   public static ImmutableHashSet ofSeveral(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, Object... others) {
      // Six fixed arguments plus the varargs, so eight arguments give an array of length 8.
      Object[] elements = new Object[6 + others.length];
      elements[0] = first;
      elements[1] = second;
      elements[2] = third;
      elements[3] = fourth;
      elements[4] = fifth;
      elements[5] = sixth;
      System.arraycopy(others, 0, elements, 6, others.length);
      return construct(elements.length, elements);
   }

   static boolean checkHalfFull(int size, int tableSize) {
      return isHalfFull(size, tableSize);
   }

   // Builds an open-addressing hash table; duplicates are dropped and the input array is compacted in place.
   private static ImmutableHashSet construct(int count, Object... elements) {
      // Zero elements give the shared EMPTY set and one element gives a singleton, with no table
      // built.
      if(count != 0) {
         if(count != 1) {
            int tableSize = chooseTableSize(count);
            Object[] table = new Object[tableSize];
            // tableSize is a power of two, so slot & mask acts as slot modulo tableSize and wraps
            // the probe around.
            int mask = tableSize - 1;
            int index = 0;
            int uniqueCount = 0;
            // Sum of the kept elements' raw hash codes, wrapping on overflow, which is the value
            // Set.hashCode defines.
            int hashSum = 0;

            while(index < count) {
               Object element = elements[index];
               ArrayChecks.checkElementNotNull(element, index);
               int hash = element.hashCode();
               int slot = HashMixer.smear(hash);

               while(true) {
                  int position = slot & mask;
                  Object existing = table[position];
                  if(existing == null) {
                     // uniqueCount never exceeds index, so moving kept elements to the front never
                     // overwrites one not yet read.
                     elements[uniqueCount] = element;
                     table[position] = element;
                     hashSum += hash;
                     ++uniqueCount;
                     break;
                  }

                  if(existing.equals(element)) {
                     break;
                  }

                  ++slot;
               }

               ++index;
            }

            Arrays.fill(elements, uniqueCount, count, (Object)null);
            if(uniqueCount == 1) {
               Object single = elements[0];
               single.getClass();
               return new SingletonImmutableSet2(single);
            } else {
               int halfTable = tableSize / 2;
               // Rebuild with a smaller table when many duplicates were removed
               if(chooseTableSize(uniqueCount) < halfTable) {
                  // For example, 100 inputs get a 256-slot table; if only 10 are unique,
                  // chooseTableSize(10) is 16, which is under 128, so the set is rebuilt from the
                  // compacted prefix.
                  return construct(uniqueCount, (Object[])elements);
               } else {
                  Object[] trimmed;
                  // Trims to exact length when under three quarters of the array is used, e.g. 5
                  // of 8; otherwise it keeps the null tail.
                  if(isHalfFull(uniqueCount, elements.length)) {
                     trimmed = Arrays.copyOf(elements, uniqueCount);
                  } else {
                     trimmed = elements;
                  }

                  return new RegularHashSet(trimmed, hashSum, table, mask, uniqueCount);
               }
            }
         } else {
            Object single = elements[0];
            single.getClass();
            return new SingletonImmutableSet2(single);
         }
      } else {
         return RegularHashSet.EMPTY;
      }
   }

   private static boolean isHalfFull(int size, int tableSize) {
      boolean result;
      // The threshold is floor(n/2)+floor(n/4), e.g. 10 gives 7.
      if(size < (tableSize >> 1) + (tableSize >> 2)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   static int chooseTableSize(int desiredSize) {
      int size = Math.max(desiredSize, 2);
      // 751619276 is just under 0.7 × 2^30; at or above it no power of two up to 2^30 meets the
      // 70% load, so 2^30 is returned and sizes of 2^30 or more are rejected.
      if(size < 751619276) {
         int tableSize;
         // Starts at the highest power of two not above size-1 and doubles until 70% of it reaches
         // size, e.g. for 100: 64, 128, 256.
         for(tableSize = Integer.highestOneBit(size - 1); (double)tableSize * 0.7D < (double)size; tableSize += tableSize) {
            ;
         }

         return tableSize;
      } else {
         boolean fits;
         if(size < 1073741824) {
            fits = true;
         } else {
            fits = false;
         }

         Checks.checkArgument(fits, "collection too large");
         return 1073741824;
      }
   }

   public static ImmutableSetBuilder builder(int expectedSize) {
      return new ImmutableSetBuilder(expectedSize);
   }

   static ImmutableHashSet constructUnchecked(int count, Object[] elements) {
      return construct(count, (Object[])elements);
   }

   public static ImmutableHashSet copyOf(Collection collection) {
      Object[] elements = collection.toArray();
      return construct(elements.length, elements);
   }

   public static ImmutableHashSet emptySet() {
      return RegularHashSet.EMPTY;
   }

   public static ImmutableHashSet singleton(Object element) {
      return new SingletonImmutableSet2(element);
   }

   public static ImmutableHashSet ofFive(Object first, Object second, Object third, Object fourth, Object fifth) {
      return construct(5, first, second, third, fourth, fifth);
   }

   /**
    * Subclasses return true to enable the hash-code shortcut in equals.
    */
   boolean isHashStable() {
      return false;
   }

   @Override
   public final boolean equals(Object object) {
      if(object == this) {
         return true;
      } else if(object instanceof ImmutableHashSet && this.isHashStable() && ((ImmutableHashSet)object).isHashStable() && this.hashCode() != object.hashCode()) {
         return false;
      } else {
         return SetUtils.equalsImpl(this, object);
      }
   }

   @Override
   public int hashCode() {
      return SetUtils.hashCodeImpl(this);
   }

   @Override
   public Iterator iterator() {
      return this.unmodifiableIterator();
   }

   @Override
   public ImmutableArrayList asList() {
      ImmutableArrayList cached = this.asListCache;
      ImmutableArrayList result = cached;
      if(cached == null) {
         result = this.createAsList();
         this.asListCache = result;
      }

      return result;
   }

   @Override
   public abstract ReadOnlyIterator unmodifiableIterator();

   ImmutableArrayList createAsList() {
      Object[] elements = this.toArray();
      int flags = ImmutableArrayList.FLAGS;
      return ImmutableArrayList.fromArray(elements, elements.length);
   }
}
