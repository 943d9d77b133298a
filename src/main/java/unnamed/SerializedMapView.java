/*
 * Multimap over a caller-supplied map that makes each per-key collection through the stored
 * CollectionSupplier and takes its map and key-set views from backingMapView and backingKeySet.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

final class SerializedMapView extends MapBackedMultimap {
   final transient CollectionSupplier backing;

   SerializedMapView(Map map, CollectionSupplier factory) {
      super(map);
      this.backing = factory;
   }

   @Override
   final Map createAsMap() {
      return this.backingMapView();
   }

   @Override
   final Set createKeySet() {
      return this.backingKeySet();
   }

   @Override
   protected final Collection createCollection() {
      return (Collection)this.backing.create();
   }
}
