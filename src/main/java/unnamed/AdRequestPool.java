/*
 * Keeps a keyed pool of ad items: each PoolKey maps to a PoolEntry built from config.t and
 * config.u, and once the map already holds config.s entries, acquire evicts one by the policy in
 * config.A before adding a new key. acquire, hasCapacity and take are synchronized on the pool
 * object, so the map and the PoolStatsTracker counters change under one lock, and each ends by
 * optionally dumping the pool layout through logPoolState. acquire and a successful take build a
 * stats event and pass it to the logger reached through the item's source. createAdRequest builds
 * the keys that callers pass to these methods.
 */
package unnamed;

import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzw;
import com.google.android.gms.internal.ads.f2;
import com.google.android.gms.internal.ads.zzfdu;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class AdRequestPool implements AdPoolCollection {

  /**
   * Supplies the slot count per entry (t), the entry limit for the map (s), the value scaled by
   * 1000 for new entries (u) and the eviction policy (A).
   */
  private final zzfdu config;

  private final ConcurrentHashMap pool;

  /**
   * Counts evictions, new entries, adds, misses and empty takes; acquire reads a snapshot of it
   * for the added event.
   */
  private final PoolStatsTracker timeTracker;

  @Override
  public final zzfdu getConfig() {
    return this.config;
  }

  /**
   * Runs only when the POOL_DEBUG_LOGGING flag is true, so the string building costs nothing
   * otherwise.
   */
  private final void logPoolState() {
    Parcelable.Creator<zzfdu> creator = zzfdu.CREATOR;
    Flag flag = Flags.POOL_DEBUG_LOGGING;
    if (((Boolean) FlagReader.getInstance().get(flag)).booleanValue()) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.config.r);
      builder.append(" PoolCollection");
      builder.append(this.timeTracker.describe());
      int index = 0;
      // Each entry prints as a numbered line with its hash, one [O] per held item and one [ ] per
      // free slot up to config.t; with t = 3 and one item the line shows [O][ ][ ].
      for (Map.Entry entry : (Set<Map.Entry>) this.pool.entrySet()) {
        index++;
        builder.append(index);
        builder.append(". ");
        builder.append(entry.getValue());
        builder.append("#");
        builder.append(((PoolKey) entry.getKey()).hashCode());
        builder.append("    ");
        for (int i = 0; i < ((PoolEntry) entry.getValue()).size(); i++) {
          builder.append("[O]");
        }
        for (int i = ((PoolEntry) entry.getValue()).size(); i < this.config.t; i++) {
          builder.append("[ ]");
        }
        builder.append("\n");
        builder.append(((PoolEntry) entry.getValue()).describe());
        builder.append("\n");
      }

      // empty slots up to the pool's capacity
      while (index < this.config.s) {
        index++;
        builder.append(index);
        builder.append(".\n");
      }

      AdsLogger.logDebug(builder.toString());
    }
  }

  /**
   * Stamps the item's creation time first, so it is set even when the key already has an entry;
   * the result is whatever entry.add reports, and recordAdd runs whether or not the add succeeded.
   */
  @Override
  public final synchronized boolean acquire(PoolKey key, PoolItem item) {
    PoolEntry entry = (PoolEntry) this.pool.get(key);
    item.createdAt = AdLogger.getClock().currentTimeMillis();
    if (entry == null) {
      entry = new PoolEntry(this.config.t, this.config.u * 1000);
      // Eviction happens only when a new key arrives and the map is exactly at config.s; adding to
      // an existing key never evicts.
      if (this.pool.size() == this.config.s) {
        // the pool is full: evict one entry according to the configured policy
        int policy = this.config.A;
        // Policy 1 evicts the oldest creation time, 2 the oldest last access time and 3 the lowest
        // access count; any other non-zero value removes nothing, yet the eviction is still
        // recorded.
        int policyIndex = policy - 1;
        PoolKey evictedKey = null;
        // A policy of 0 raises a NullPointerException before anything is evicted.
        if (policy == 0) {
          throw null;
        }
        long min = Long.MAX_VALUE;
        if (policyIndex != 0) {
          if (policyIndex != 1) {
            // The strict less-than keeps the first minimum found, so among entries with equal
            // access counts the one met first in map iteration order goes.
            if (policyIndex == 2) {
              int minCount = Integer.MAX_VALUE;
              for (Map.Entry poolEntry : (Set<Map.Entry>) this.pool.entrySet()) {
                if (((PoolEntry) poolEntry.getValue()).getAccessCount() < minCount) {
                  minCount = ((PoolEntry) poolEntry.getValue()).getAccessCount();
                  evictedKey = (PoolKey) poolEntry.getKey();
                }
              }
              if (evictedKey != null) {
                this.pool.remove(evictedKey);
              }
            }
          } else {
            // With entries last accessed at 500 and 300, min ends at 300 and that entry's key is
            // removed.
            for (Map.Entry poolEntry : (Set<Map.Entry>) this.pool.entrySet()) {
              if (((PoolEntry) poolEntry.getValue()).getLastAccessTime() < min) {
                min = ((PoolEntry) poolEntry.getValue()).getLastAccessTime();
                evictedKey = (PoolKey) poolEntry.getKey();
              }
            }
            if (evictedKey != null) {
              this.pool.remove(evictedKey);
            }
          }
        } else {
          for (Map.Entry poolEntry : (Set<Map.Entry>) this.pool.entrySet()) {
            if (((PoolEntry) poolEntry.getValue()).getCreationTime() < min) {
              min = ((PoolEntry) poolEntry.getValue()).getCreationTime();
              evictedKey = (PoolKey) poolEntry.getKey();
            }
          }
          if (evictedKey != null) {
            this.pool.remove(evictedKey);
          }
        }

        this.timeTracker.recordEviction();
      }

      this.pool.put(key, entry);
      this.timeTracker.recordNewEntry();
    }

    // The event below mixes pool-wide counts from the tracker snapshot with the entry's own
    // secondary count.
    boolean added = entry.add(item);
    this.timeTracker.recordAdd();
    PoolStats stats = this.timeTracker.snapshot();
    PoolEntryStats entryStats = entry.getStats();
    com.google.android.gms.internal.ads.d2 event = com.google.android.gms.internal.ads.j2.M();
    com.google.android.gms.internal.ads.b2 poolEvent = com.google.android.gms.internal.ads.c2.M();
    poolEvent.q(2);
    com.google.android.gms.internal.ads.h2 addedStats = com.google.android.gms.internal.ads.i2.M();
    addedStats.m(stats.primaryCount);
    addedStats.n(stats.secondaryCount);
    addedStats.o(entryStats.secondaryCount);
    poolEvent.o(addedStats);
    event.m(poolEvent);
    com.google.android.gms.internal.ads.j2 builtEvent = (com.google.android.gms.internal.ads.j2) event.h();
    // The event goes to the logger of the item's source component, so each item must carry a
    // source with a component.
    item.source.getComponent().getLogger().logAdded(builtEvent);
    this.logPoolState();
    return added;
  }

  /**
   * A key with no entry yet counts as having room, because acquire will create one.
   */
  @Override
  public final synchronized boolean hasCapacity(PoolKey key) {
    PoolEntry entry = (PoolEntry) this.pool.get(key);
    if (entry == null) {
      return true;
    } else {
      return entry.size() < this.config.t;
    }
  }

  /**
   * Returns null both for an unknown key, recorded as a missing entry, and for a known but empty
   * entry, recorded as an empty entry.
   */
  @Override
  public final synchronized PoolItem take(PoolKey key) {
    PoolEntry entry = (PoolEntry) this.pool.get(key);
    PoolItem item;
    if (entry != null) {
      item = entry.poll();
      if (item == null) {
        this.timeTracker.recordEmptyEntry();
      }

      PoolEntryStats entryStats = entry.getStats();
      // The take event is built only for a real item, since the logger is reached through that
      // item's source.
      if (item != null) {
        com.google.android.gms.internal.ads.d2 event = com.google.android.gms.internal.ads.j2.M();
        com.google.android.gms.internal.ads.b2 poolEvent = com.google.android.gms.internal.ads.c2.M();
        poolEvent.q(2);
        f2 takenStats = com.google.android.gms.internal.ads.g2.M();
        takenStats.m(entryStats.primaryCount);
        takenStats.n(entryStats.secondaryCount);
        poolEvent.m(takenStats);
        event.m(poolEvent);
        com.google.android.gms.internal.ads.j2 builtEvent = (com.google.android.gms.internal.ads.j2) event.h();
        item.source.getComponent().getLogger().logTaken(builtEvent);
      }

      this.logPoolState();
    } else {
      this.timeTracker.recordMissingEntry();
      this.logPoolState();
      item = null;
    }

    return item;
  }

  /**
   * The ad format is parsed from config.p on every call; config.v is passed into the key
   * unchanged.
   */
  @Override
  @Deprecated
  public final PoolKey createAdRequest(zzl adRequest, String adUnitId, zzw options) {
    int format = (new AdFormatParser(this.config.p)).parse().format;
    return new AdPoolKey(adRequest, adUnitId, format, this.config.v, options);
  }

  /**
   * The backing map's initial capacity comes from config.t.
   */
  public AdRequestPool(zzfdu config) {
    this.pool = new ConcurrentHashMap(config.t);
    this.config = config;
    this.timeTracker = new PoolStatsTracker();
  }
}
