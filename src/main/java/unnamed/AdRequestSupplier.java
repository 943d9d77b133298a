/*
 * Builds a new ad request description on each call to b. It reads the ad source, extras JSON and
 * ad type from its three injected providers, marks native loads and adds a random UUID as the
 * request id.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcag;

import java.util.UUID;

import org.json.JSONObject;

public final class AdRequestSupplier implements xc9 {
  private final md9 adSource;
  private final md9 extras;
  private final md9 adType;

  public AdRequestSupplier(
      md9 adSource, md9 extras, md9 adType) {
    this.adSource = adSource;
    this.extras = extras;
    this.adType = adType;
  }

  @Override
  public final Object b() {
    zzcag adSourceValue = ((ly5) adSource).a();
    JSONObject extrasValue = (JSONObject) extras.b();
    String adTypeValue = (String) adType.b();
    boolean isHSPLoad = "native".equals(adTypeValue);
    l0a.r();
    // A new random id is made on every call, so each built request carries its own id.
    String rsid = UUID.randomUUID().toString();
    fs4 adRequestInfo =
        new fs4(rsid, adSourceValue, adTypeValue, extrasValue, false, isHSPLoad);
    return adRequestInfo;
  }
}
