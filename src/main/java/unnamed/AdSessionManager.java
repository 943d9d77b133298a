/*
 * Tracks the ad requests of one app session. It builds AdRequest objects with ids from a
 * RequestIdGenerator, queues pending requests, and collectBundle drains them into a Bundle with
 * "app", "slots" and "ads" entries. onStateChanged moves the request counter between AppInfoCache
 * and the PreferenceStore: going inactive saves the time and counter, and going active either
 * restores the counter or resets it to -1 once the session timeout has passed. Calls on appInfo
 * and changes to pendingRequests go through the private lock.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class AdSessionManager implements SessionStateListener {
  /**
   * Guards pendingRequests and the AppInfoCache calls; slotSet, idGenerator and ready are read
   * outside it.
   */
  private final Object lock = new Object();
  private final PreferenceStore prefs;
  /**
   * 待处理的请求集合。
   */
  final HashSet pendingRequests = new HashSet<>();
  final HashSet slotSet = new HashSet<>();
  private final RequestIdGenerator idGenerator;
  final AppInfoCache appInfo;
  /**
   * Becomes true on the first active state change and is never set back to false here, so isReady
   * reports whether a restore has happened.
   */
  private boolean ready = false;

  public AdSessionManager(String key, PreferenceStore prefs) {
    appInfo = new AppInfoCache(key, prefs);
    this.prefs = prefs;
    this.idGenerator = new RequestIdGenerator();
  }

  @Override
  public final void onStateChanged(boolean enabled) {
    long currentTime = AdLogger.getClock().currentTimeMillis();
    if (enabled) {
      // 进入前台时判断距上次活跃的时间是否超过配置的时长。
      long foregroundDuration = currentTime - this.prefs.getLastActiveTime();
      long reportDuration = (Long) ConfigManager.getInstance().getValue(ConfigKeys.SESSION_TIMEOUT);
      // Example: last active at 1,000 ms, now 61,000 ms, timeout 30,000 ms, so the gap of 60,000
      // exceeds it and the counter becomes -1 instead of the saved value; a gap exactly equal to
      // the timeout keeps the saved counter.
      if (foregroundDuration > reportDuration) {
        appInfo.requestCounter = -1;
      } else {
        appInfo.requestCounter = prefs.getRequestCounter();
      }
      ready = true;
    } else {
      // The time and counter saved here are what the next active call compares against and
      // restores.
      prefs.setLastActiveTime(currentTime);
      prefs.setRequestCounter(appInfo.requestCounter);
    }
  }

  public final int getRequestCount() {
    synchronized(this.lock) {
      return appInfo.getRequestCount();
    }
  }

  public final AdRequest createAdRequest(AdRequestHolder adRequestInfo, String adFormat) {
    return new AdRequest(adRequestInfo, this, idGenerator.nextId(), adFormat);
  }

  public final String getRequestId() {
    return idGenerator.currentId();
  }

  public final void addPendingRequest(AdRequest adRequest) {
    synchronized(this.lock) {
      this.pendingRequests.add(adRequest);
    }
  }

  public final void resetCache() {
    synchronized(this.lock) {
      appInfo.resetCache();
    }
  }

  public final void refreshCache() {
    synchronized(this.lock) {
      appInfo.refreshCache();
    }
  }

  public final void persistCache() {
    synchronized(this.lock) {
      appInfo.persistCache();
    }
  }

  public final void rollbackCache() {
    synchronized(this.lock) {
      appInfo.rollbackCache();
    }
  }

  public final void recordAdResponse(zzl adRequestInfo, long elapsedRealtime) {
    synchronized(this.lock) {
      appInfo.recordAdResponse(adRequestInfo, elapsedRealtime);
    }
  }

  public final void clearPending() {
    synchronized(this.lock) {
      appInfo.clearPending();
    }
  }

  public final void addAllPending(HashSet requests) {
    synchronized(this.lock) {
      pendingRequests.addAll(requests);
    }
  }

  public final boolean isReady() {
    return ready;
  }

  public final Bundle collectBundle(Context context, BundleCallback callback) {
    HashSet requests = new HashSet();
    // Copying and then clearing under the lock means requests added while the bundle is built wait
    // for the next call, and the callback receives exactly the requests serialized here.
    synchronized(this.lock) {
      requests.addAll(pendingRequests);
      pendingRequests.clear();
    }
    Bundle bundle = new Bundle();
    // Uses the same current id that getRequestId returns.
    Bundle appBundle = appInfo.toBundle(context, idGenerator.currentId());
    bundle.putBundle("app", appBundle);
    Bundle slotsBundle = new Bundle();
    Iterator iter = slotSet.iterator();
    if (iter.hasNext()) {
      AdSlot2 slot = (AdSlot2) iter.next();
      throw null;
    }
    bundle.putBundle("slots", slotsBundle);
    ArrayList requestsBundle = new ArrayList();
    for (AdRequest request : (HashSet<AdRequest>) requests) {
      requestsBundle.add(request.toBundle());
    }
    bundle.putParcelableArrayList("ads", requestsBundle);
    callback.onRequestsCollected(requests);
    return bundle;
  }
}
