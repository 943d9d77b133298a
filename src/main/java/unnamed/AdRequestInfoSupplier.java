/*
 * Builds a new AdRequestInfo on each create call from three injected providers: one for ad info,
 * one for a JSON parameter object and one for a format string. The first provider is cast to
 * AdConfigHolder, so it must be one.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcag;

import java.util.UUID;

import org.json.JSONObject;

public final class AdRequestInfoSupplier
    implements InstanceFactory
{

    private final InstanceProvider adConfigProvider;
    private final InstanceProvider paramsProvider;
    private final InstanceProvider formatProvider;

    public AdRequestInfoSupplier(InstanceProvider provider, InstanceProvider provider1, InstanceProvider provider2)
    {
        adConfigProvider = provider;
        paramsProvider = provider1;
        formatProvider = provider2;
    }

    @Override
    public final Object create()
    {
        zzcag zzcag = ((AdConfigHolder)adConfigProvider).getAdInfo();
        JSONObject jsonobject = (JSONObject)paramsProvider.get();
        String s = (String)formatProvider.get();
        // Only the exact lowercase string "native" sets the flag. A null format gives false
        // because equals is called on the literal.
        boolean flag = "native".equals(s);
        AdLogger.initialize();
        // Each call gets a fresh random UUID string as its id, so separate calls produce
        // separately identified instances.
        return new AdRequestInfo(UUID.randomUUID().toString(), zzcag, s, jsonobject, false, flag);
    }
}
