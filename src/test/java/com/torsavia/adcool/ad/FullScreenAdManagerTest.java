/*
 * Robolectric tests of when FullScreenAdManager lets a full-screen ad be requested, preloaded and
 * shown. initAds sets up AdCool with a remote config backed by the remote map and a pro check
 * backed by the pro field. Because the map and the field are read on every call, the tests change
 * them mid-test and see the new answers at once. The timing is driven by recordShowTime and by
 * backdating a stored preference, then checked through canShowAd, preloadIfNeeded and
 * getNextShowTime.
 */
package com.torsavia.adcool.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torsavia.adcool.AdCool;
import com.torsavia.adcool.data.AdServerData;
import com.torsavia.adcool.data.CloudParamsDefaultValue;
import com.torsavia.adcool.data.Preference;
import com.torsavia.adcool.interfaces.IRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdManagerTest {
    /**
     * Remote values the config returns by key; a missing key falls back to the caller's default.
     */
    private final Map<String, Long> remote = new HashMap<>();
    private boolean pro;

    /** As InitManager.initAdCool sets it up: 60 s between ads, 60 s for pro users. */
    private void initAds() {
        IRemoteConfig config = new IRemoteConfig() {
            @Override
            public long getLong(String key, long defValue) {
                // containsKey is checked first so a missing key yields the default rather than
                // unboxing null.
                return remote.containsKey(key) ? remote.get(key) : defValue;
            }

            @Override
            public boolean getBoolean(String key, boolean defValue) {
                return defValue;
            }
        };
        // The refresh interval is 600 s and the timeout 10 000 ms; the test runs with ads enabled.
        AdCool.init(RuntimeEnvironment.getApplication(), "AXRecorder", () -> pro, config, null, null,
                new CloudParamsDefaultValue().setRefreshIntervalSeconds(10 * 60).setTimeoutMillis(10 * 1000)
                        .setEnabled(true).setMinIntervalSeconds(60).setCooldownSeconds(60));
        // A static field, so the two-unit position set here stays in place for every later
        // request.
        FullScreenAdManager.normalPosition = new AdPosition("unit-a", "unit-b");
    }

    /** A non-pro user may see an ad at once; every unit answers no fill, so nothing is shown. */
    @Test
    public void noFillLeavesNothingToShow() {
        initAds();
        FullScreenAdManager manager = FullScreenAdManager.getInstance();
        assertTrue(manager.canShowAd());
        // An array so the anonymous listener can record the error code; it stays 0 if no failure
        // is reported.
        int[] failure = {0};
        FullScreenAd ad = manager.requestAd(RuntimeEnvironment.getApplication(), new FullScreenAd.AdListener() {
            public void onAdClosed() { }
            public void onAdFailedToLoad(int errorCode) { failure[0] = errorCode; }
            public void onAdLoaded() { }
            public void onAdShown() { }
        });
        // Running the main looper lets the queued loads of both units fail before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, failure[0]);
        assertTrue(ad.isDestroyed());
        // With nothing loaded, showAd refuses even with a live activity.
        assertFalse(manager.showAd(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    /** After a show the next one waits the interval; preloading starts 15 s before it is due. */
    @Test
    public void intervalAndPreloadAfterAShow() {
        initAds();
        FullScreenAdManager manager = FullScreenAdManager.getInstance();
        manager.recordShowTime();
        // The 60 s interval puts the next show exactly 60 000 ms after the recorded one.
        assertEquals(manager.getLastShownTime() + 60_000, manager.getNextShowTime());
        assertFalse(manager.canShowAd());
        assertFalse(manager.preloadIfNeeded());

        // Backdating this stored time by 50 s leaves 10 s until the next show, inside the 15 s
        // preload window but not yet due.
        Preference.putLong("kZYyeQdS", System.currentTimeMillis() - 50_000);
        assertFalse(manager.canShowAd());
        assertTrue(manager.preloadIfNeeded());
        // At 61 s ago the 60 s interval has passed.
        Preference.putLong("kZYyeQdS", System.currentTimeMillis() - 61_000);
        assertTrue(manager.canShowAd());

        // The pro instance keeps its own last show and its own interval.
        remote.put("pro_ad_interval_seconds", 300L);
        FullScreenAdManager proManager = FullScreenAdManager.getProInstance();
        // The pro instance has recorded no show, so its next show is just the 300 s interval, 300
        // 000 ms.
        assertEquals(300_000, proManager.getNextShowTime());
        proManager.recordShowTime();
        assertEquals(proManager.getLastShownTime() + 300_000, proManager.getNextShowTime());
        // The pro instance's show leaves the normal instance's timing untouched.
        assertTrue(manager.canShowAd());
    }

    /** A start delay holds the first ad back from the app's start; a pro user gets none. */
    @Test
    public void startDelayAndProUser() {
        // Set before initAds so the first next-show time already includes the delay.
        remote.put("start_delay_minutes", 3L);
        initAds();
        long start = AdServerData.getInstance().getStartTime();
        FullScreenAdManager manager = FullScreenAdManager.getInstance();
        assertEquals(start + 3 * 60_000, manager.getNextShowTime());
        assertFalse(manager.canShowAd());
        // The delay is read live: 1 minute after a start moments ago is still ahead, while 0 lets
        // an ad through.
        remote.put("start_delay_minutes", 1L);
        assertFalse(manager.canShowAd());
        remote.put("start_delay_minutes", 0L);
        assertTrue(manager.canShowAd());

        // Switching the pro check on blocks both showing and preloading.
        pro = true;
        assertFalse(manager.canShowAd());
        assertFalse(manager.preloadIfNeeded());
    }
}
