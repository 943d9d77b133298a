/*
 * Performs one-time application startup through a lazily created singleton. init stores the
 * Application and initializes MMKV storage first, keeping the returned path. It then sets up
 * routing, analytics with domain loading, the ad SDK, default AppConfig values, the activity
 * lifecycle callback and saved red-prompt state. Finally it starts an asynchronous search for AVC
 * video encoders whose callback writes into AppConfig and RecordManager. A failed MMKV path is
 * reported as an exception only after all other steps have run.
 */
package com.torsavia.aorecorder.init;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.adcool.AdCool;
import com.torsavia.adcool.data.CloudParamsDefaultValue;
import com.torsavia.aorecorder.ad.IdDefinition;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.analytics.FirebaseUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.CloudUtils;
import com.torsavia.aorecorder.common.utils.RedPromptUtils;
import com.torsavia.aorecorder.common.utils.media.MediaEncoderUtils;
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.recorder.manager.RecordManager;

import unnamed.DomainConfig;

public class InitManager {

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class initialization
     * creates INSTANCE once without explicit locking.
     */
    private static class InstanceHolder{
        private static final InitManager INSTANCE = new InitManager();
    }

    public static InitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Application application;

    private InitManager(){}

    public void init(Application application){
        this.application = application;
        String path = MMKVUtils.init(application);
        ARouter.init(this.application);
        initAnalytics(application);
        initAdCool(application);
        AppConfig.getInstance().setShowCountdown(false);
        application.registerActivityLifecycleCallbacks(new AppLifecycleCallback());
        RedPromptUtils.getInstance().loadFromPrefs();
        MediaEncoderUtils.findEncodersAsync("video/avc", new MediaEncoderUtils.Callback() {
            @Override
            public void onEncodersFound(MediaCodecInfo[] infos) {
                // A null result leaves any encoder list already held by AppConfig unchanged.
                if (infos == null) {
                    return;
                }
                AppConfig.getInstance().setEncoderInfos(infos);
            }

            @Override
            public void onSearchStart() {
                // Preferences are read into AppConfig and RecordManager when the search starts,
                // not when it finishes.
                AppConfig.getInstance().setFloatingBallVisible(SPUtils.getDefaultBoolean("KeepRecordWhenScreenOff", false));
                RecordManager.getInstance().setScreenRecordEnabled(SPUtils.getDefaultBoolean("AudioSourceSelectedInternal", false));
                AppConfig.getInstance().setRotationLocked(true);
            }
        });
        // A null or empty path from MMKVUtils.init counts as failure; startup is not aborted, the
        // failure is only recorded.
        if (TextUtils.isEmpty(path)) {
            AnalyticsUtils.recordException(new IllegalStateException("init mmkv path failed!"));
        }
    }

    private void initAnalytics(Application application) {
        FirebaseUtils.initFirebase(application);
        DomainConfig.loadDomain();
    }

    public void initAdCool(Application application) {
        IdDefinition.init();
        // Defaults are a refresh every 10*60 = 600 s, a 10*1000 = 10000 ms timeout, a 60 s minimum
        // interval and a 60 s cooldown; the list predicate returns true for null or empty input,
        // and the operator lambda does nothing.
        AdCool.init(application, "AXRecorder", () -> false, CloudUtils.getConfig(),
                beans -> beans == null || beans.size() == 0, adInfoOperator -> {
                }, new CloudParamsDefaultValue().setRefreshIntervalSeconds(10 * 60).setTimeoutMillis(10 * 1000)
                        .setEnabled(true).setMinIntervalSeconds(1 * 60).setCooldownSeconds(60));
    }

}
