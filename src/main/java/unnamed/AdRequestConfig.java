/*
 * Holds an immutable snapshot of ad request settings copied from a RequestBuilder when
 * constructed: targeting data such as keywords and content URL, extras bundles, content rating,
 * request type and test device ids. Getters hand back the stored values. The set and map fields
 * are wrapped as unmodifiable views, and the keyword list is copied on each call. isTestDevice
 * decides test status by matching the device's hashed id against this request's ids and a
 * device-wide configuration.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdRequestConfig {
   private final Date birthday;
   private final int gender;
   private final List keywordList;
   private final Set keywords;
   private final boolean familyFlag;
   private final int requestType;
   private final Set testDeviceIds;
   private final String contentUrl;
   private final Bundle networkExtras;
   private final int maxAdContentRating;
   private final Map customTargeting;
   private final String publisherId;
   private final String requestAgent;
   private final Bundle customEventExtras;
   private final String mediationId;
   private final Set categoryExclusions;

   public AdRequestConfig(RequestBuilder builder, SearchRequest searchRequest) {
      this.birthday = RequestBuilder.getBirthday(builder);
      this.requestAgent = RequestBuilder.getRequestAgent(builder);
      this.keywordList = RequestBuilder.getKeywordList(builder);
      this.gender = RequestBuilder.getGender(builder);
      // Collections.unmodifiableSet gives a read-only view, so callers of getKeywords get
      // UnsupportedOperationException on any change; the same holds for the other wrapped sets and
      // the targeting map.
      this.keywords = Collections.unmodifiableSet(RequestBuilder.getKeywords(builder));
      this.networkExtras = RequestBuilder.getNetworkExtras(builder);
      this.customTargeting = Collections.unmodifiableMap(RequestBuilder.getCustomTargeting(builder));
      this.contentUrl = RequestBuilder.getContentUrl(builder);
      this.publisherId = RequestBuilder.getPublisherId(builder);
      this.requestType = RequestBuilder.getRequestType(builder);
      this.testDeviceIds = Collections.unmodifiableSet(RequestBuilder.getTestDeviceIds(builder));
      this.customEventExtras = RequestBuilder.getCustomEventExtras(builder);
      this.categoryExclusions = Collections.unmodifiableSet(RequestBuilder.getCategoryExclusions(builder));
      this.familyFlag = RequestBuilder.getFamilyFlag(builder);
      this.mediationId = RequestBuilder.getMediationId(builder);
      this.maxAdContentRating = RequestBuilder.getMaxAdContentRating(builder);
   }

   @Deprecated
   public final int getGender() {
      return this.gender;
   }

   public final int getMaxAdContentRating() {
      return this.maxAdContentRating;
   }

   public final int getRequestType() {
      return this.requestType;
   }

   public final Bundle getCustomEventExtras() {
      return this.customEventExtras;
   }

   /**
    * Per-adapter extras sit in networkExtras under the adapter class's fully qualified name, and
    * Bundle.getBundle yields null when that adapter has no entry.
    */
   public final Bundle getNetworkExtrasBundle(Class adapterClass) {
      return this.networkExtras.getBundle(adapterClass.getName());
   }

   public final Bundle getNetworkExtras() {
      return this.networkExtras;
   }

   public final SearchRequest getSearchRequest() {
      return null;
   }

   public final String getMediationId() {
      return this.mediationId;
   }

   public final String getRequestAgent() {
      return this.requestAgent;
   }

   public final String getContentUrl() {
      return this.contentUrl;
   }

   public final String getPublisherId() {
      return this.publisherId;
   }

   @Deprecated
   public final Date getBirthday() {
      return this.birthday;
   }

   /**
    * Returns a fresh ArrayList on each call, so a caller may change the result without touching
    * this object's list.
    */
   public final List getKeywordList() {
      return new ArrayList(this.keywordList);
   }

   public final Set getCategoryExclusions() {
      return this.categoryExclusions;
   }

   public final Set getKeywords() {
      return this.keywords;
   }

   @Deprecated
   public final boolean getFamilyFlag() {
      return this.familyFlag;
   }

   public final boolean isTestDevice(Context context) {
      DeviceConfig deviceConfig = com.google.android.gms.ads.internal.client.m0.f().c();
      AdClientHolder.get();
      // The same hashed id is checked against this request's test ids first and then against the
      // ids held by deviceConfig; a match in either makes the device a test device.
      String hashedId = DeviceIdUtils.getHashedDeviceId(context);
      return this.testDeviceIds.contains(hashedId) || deviceConfig.getTestDeviceIds().contains(hashedId);
   }
}
