/*
 * Collects, on the executor pool, one snapshot of environment values for signal type 35: test and
 * background flags, a version field, a debug check, the app's target SDK, two module version
 * numbers and the process name. All of them are packed into an AdInfo and returned as a future.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.ads.zzcag;

public final class AdInfoSignal implements RequesterProvider {
    
    private final ExecutorPool adState;
    private final Context context;
    private final zzcag versionInfo;
    private final String processName;

    AdInfoSignal(ExecutorPool adState, Context context, zzcag versionInfo, String processName) {
        this.adState = adState;
        this.context = context;
        this.versionInfo = versionInfo;
        this.processName = processName;
    }

    @Override
    public final int getType() {
        return 35;
    }

    @Override
    public final ListenableFuture getInfo() {
        // Every value is read inside the submitted task, so the snapshot reflects the moment the
        // task runs, not the moment getInfo is called.
        return this.adState.submit(() -> {
            boolean isTestMode = AdConfig.from(this.context).isEnabled();
            AdServices.getUtilities();
            boolean isBackgroundMode = CrashReporter.isEnabled(this.context);
            String apiLevel = this.versionInfo.o;
            AdServices.getUtilities();
            boolean isVersionInfo = CrashReporter.isDebugBuild();
            AdServices.getUtilities();
            ApplicationInfo appInfo = this.context.getApplicationInfo();
            // A missing ApplicationInfo yields 0 rather than a null dereference.
            int targetSdkVersion = appInfo == null ? 0 : appInfo.targetSdkVersion;
            int dynamiteVersion = DynamiteModule.c(this.context, "com.google.android.gms.ads.dynamite");
            int selectedVersion = DynamiteModule.a(this.context, "com.google.android.gms.ads.dynamite");
            String version = this.processName;
            return new AdInfo(
                    isTestMode, isBackgroundMode, apiLevel, isVersionInfo, targetSdkVersion, dynamiteVersion, selectedVersion, version);
        });
    }
}
