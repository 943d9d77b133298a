/*
 * Pairs an index mapping with the ClipRef that each of its keys maps to. The refs are copied into
 * a map sized to the mapping at construction, and lookups are answered by position or by key.
 */
package unnamed;

import android.util.SparseArray;

public final class IndexedEffects {
  private final IndexMapping source;
  private final SparseArray effectsByKey;

  public IndexedEffects(IndexMapping mapping, SparseArray allEffects) {
    this.source = mapping;
    SparseArray result = new SparseArray(mapping.size());
    for (int i = 0; i < mapping.size(); ++i) {
      int index = mapping.keyAt(i);
      ClipRef ref = (ClipRef) allEffects.get(index);
      // getClass acts as a null check: a key with no entry in allEffects throws
      // NullPointerException here, during construction.
      ref.getClass();
      result.append(index, ref);
    }
    this.effectsByKey = result;
  }

  /**
   * Converts a position from 0 to size-1 into the mapping's key.
   */
  public final int mapIndex(int i) {
    return this.source.keyAt(i);
  }

  public final int size() {
    return this.source.size();
  }

  public final ClipRef effectAt(int index) {
    ClipRef effect = (ClipRef) this.effectsByKey.get(index);
    effect.getClass();
    return effect;
  }

  public final boolean hasKey(int key) {
    return this.source.contains(key);
  }
}
