/*
 * Keeps one zzu entry for each adapter response of a single request. Each entry is held both in an
 * ordered list and in a map. The map key is the adapter name, or the mapping id when the
 * MAPPING_ID flag is on. addResponse appends an entry built from the response JSON. The record
 * methods later set that entry's timestamp and error, and can pick it as the last entry.
 * replaceEntry swaps one entry for several at the same list position. createEventParams bundles
 * the first updated response with this collector.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.ads.internal.client.zzu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class AdapterResponseCollector {
   private AdSlot requestInfo;
   private ResolveOptions lastResponse;
   private zzu lastEntry;
   private final Map entriesByKey;
   private final List entries;
   private final String requestId;

   public AdapterResponseCollector(String queryId) {
      this.requestInfo = null;
      this.lastResponse = null;
      this.lastEntry = null;
      // addEntryAt and replaceEntry also lock the collector, so the list position and the map
      // change together during their multi-step updates.
      this.entriesByKey = Collections.synchronizedMap(new HashMap());
      this.entries = Collections.synchronizedList(new ArrayList());
      this.requestId = queryId;
   }

   private final synchronized void addEntryAt(ResolveOptions response, int index) {
      String key = response.adapterName;
      BooleanFlag mappingFlag = ConfigKeys.MAPPING_ID;
      // The flag is read on every call. Adds and updates therefore match keys only while the flag
      // keeps the same value.
      if ((Boolean)ConfigManager.getInstance().getValue(mappingFlag)) {
         key = response.mappingId;
      }

      // A duplicate key is ignored, and the first entry added for it is kept.
      if (!this.entriesByKey.containsKey(key)) {
         Bundle extrasBundle = new Bundle();
         Iterator<String> keys = response.responseJson.keys();

         while(keys.hasNext()) {
            String paramKey = keys.next();
            try {
               // Each JSON field is copied into the bundle as a string. A field that getString
               // can't read is skipped.
               extrasBundle.putString(paramKey, response.responseJson.getString(paramKey));
            } catch (JSONException e) {
            }
         }

         String param1;
         String param2;
         String param3;
         String param4;
         BooleanFlag extraParamsFlag = ConfigKeys.EXTRA_PARAMS;
         if ((Boolean)ConfigManager.getInstance().getValue(extraParamsFlag)) {
            param1 = response.extra1;
            param2 = response.extra2;
            param3 = response.extra3;
            param4 = response.extra4;
         } else {
            param1 = "";
            param2 = "";
            param3 = "";
            param4 = "";
         }

         // The timestamp starts at 0 and the error at null until updateEntry fills them.
         zzu entry = new zzu(response.adapterClassName, 0L, null, extrasBundle, param1, param2, param3, param4);
         try {
            this.entries.add(index, entry);
         } catch (IndexOutOfBoundsException e) {
            // If the index is out of range, the error is logged and the entry still goes into the
            // map. It can then be updated but is absent from the list.
            AdLogger.getInstance().logError(e, "AdapterResponseInfoCollector.addAdapterResponseInfoEntryAtLocation");
         }

         this.entriesByKey.put(key, entry);
      }
   }

   private final void updateEntry(ResolveOptions response, long timestamp, zze errorInfo, boolean selectAsWinner) {
      String key = response.adapterName;
      BooleanFlag mappingFlag = ConfigKeys.MAPPING_ID;
      if ((Boolean)ConfigManager.getInstance().getValue(mappingFlag)) {
         key = response.mappingId;
      }

      if (this.entriesByKey.containsKey(key)) {
         // Only the first update for a known key sets lastResponse, and later updates leave it as
         // it is.
         if (this.lastResponse == null) {
            this.lastResponse = response;
         }

         zzu entry = (zzu)this.entriesByKey.get(key);
         entry.p = timestamp;
         entry.q = errorInfo;
         BooleanFlag selectLastFlag = ConfigKeys.SELECT_LAST;
         // Later winners overwrite earlier ones, so the most recent selected entry is the one
         // kept.
         if ((Boolean)ConfigManager.getInstance().getValue(selectLastFlag) && selectAsWinner) {
            this.lastEntry = entry;
         }
      }
   }

   public final zzu getLastEntry() {
      return this.lastEntry;
   }

   public final AdResponseInfo createEventParams() {
      return new AdResponseInfo(this.lastResponse, "", this, this.requestInfo, this.requestId);
   }

   public final List getEntries() {
      return this.entries;
   }

   public final void addResponse(ResolveOptions response) {
      // Using the current size as the index appends the entry at the end of the list.
      this.addEntryAt(response, this.entries.size());
   }

   public final void recordTiming(ResolveOptions response, long timestamp, zze errorInfo) {
      this.updateEntry(response, timestamp, errorInfo, false);
   }

   public final void recordTimingAndSelect(ResolveOptions response, long timestamp, zze errorInfo) {
      // The entry's error is set to null, and it becomes the last entry when SELECT_LAST is on.
      this.updateEntry(response, timestamp, null, true);
   }

   public final synchronized void replaceEntry(String adapterName, List replacement) {
      // The given name is used as the map key as is.
      if (this.entriesByKey.containsKey(adapterName)) {
         zzu oldEntry = (zzu)this.entriesByKey.get(adapterName);
         int insertAt = this.entries.indexOf(oldEntry);

         try {
            this.entries.remove(insertAt);
         } catch (IndexOutOfBoundsException e) {
            AdLogger.getInstance().logError(e, "AdapterResponseInfoCollector.replaceAdapterResponseInfoEntry");
         }

         this.entriesByKey.remove(adapterName);
         Iterator iterator = replacement.iterator();

         while(iterator.hasNext()) {
            ResolveOptions r = (ResolveOptions)iterator.next();
            // Replacements go in at the old entry's position, in order. For example, [A, B, C]
            // with B replaced by [X, Y] becomes [A, X, Y, C].
            this.addEntryAt(r, insertAt);
            ++insertAt;
         }

      }
   }

   public final void setRequestInfo(AdSlot requestInfo) {
      this.requestInfo = requestInfo;
   }
}
