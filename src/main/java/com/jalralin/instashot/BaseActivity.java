/*
 * Activities built on this class run a fixed setup in onCreate: language, file logging, display
 * density, status bar tint, storage path and edit-path callbacks, and then EventHub registration.
 * Registration is repeated in onStart and dropped in onStop. The shared AdManager is attached and
 * loaded at ON_CREATE and re-attached on each focus gain. returnToMainActivity clears shared
 * singletons and the background video process before routing to the home screen.
 * createClickWrapper lets subclasses steer dialog outcomes through shouldReturnToMain and the
 * three empty action hooks.
 */
package com.jalralin.instashot;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.jalralin.utils.AbstractClickWrapper;

import java.util.List;

import unnamed.AdFreeActivity;
import unnamed.AdManager;
import unnamed.ActivityStack;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.CacheHelper;
import unnamed.CallbackManager;
import unnamed.CompatUtils;
import unnamed.DensityUtils;
import unnamed.DisplayUtils;
import pub.devrel.easypermissions.EasyPermissions;
import unnamed.EncodePrefs;
import unnamed.EventHub;
import unnamed.ImagePathCallback;
import unnamed.LanguageHelper;
import unnamed.FileLogger;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import unnamed.MediaCleaner;
import unnamed.MemoryHelper;
import unnamed.PathCallback;
import unnamed.ProcessKiller;
import unnamed.ResultListener;
import unnamed.SettingsHelper;
import unnamed.StoragePathHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemedActivity;
import unnamed.VideoPathCallback;

/**
 * Base for the app's activities. It tracks each instance in ActivityStack, keeps it registered
 * with EventHub while started, and attaches the ad window helper unless the activity is an
 * AdFreeActivity.
 */
public abstract class BaseActivity extends ThemedActivity implements
        EasyPermissions.PermissionCallbacks, ResultListener.ResultCallback{
    protected final String tag = "BaseActivity";
    /**
     * Set by subclasses when their layout fails to inflate, as BaseMVPActivity does, so later code
     * can tell the screen never finished building.
     */
    protected boolean mIsLoadXmlError = false;
    /**
     * A process-wide singleton, so every activity attaches the same helper in turn.
     */
    protected AdManager windowHelper = AdManager.getInstance();
    /**
     * Assigned in onCreate; onStart and onStop rely on it, which holds because Android always runs
     * onCreate first.
     */
    protected EventHub lifecycleTracker;
    /**
     * Added during onCreate, so it receives ON_CREATE once the activity reaches CREATED; only that
     * event triggers a full attach plus load, and every other event is ignored.
     */
    private final LifecycleEventObserver lifecycleObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_CREATE) {
            refreshWindowHelper(true);

        }
    };

    /**
     * Called from both returnToMainActivity and onDestroy, and finish() in the former leads to the
     * latter, so overrides can run twice and should tolerate that.
     */
    public void onDestroyHook() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Failures are logged rather than thrown so that onCreate continues with the default locale.
     */
    public void changeLanguage(Context context, int language) {
        try {
            LanguageHelper.setLanguage(context, language);
        } catch (Exception e) {
            FileLogger.error(tag, "changeLanguage", e);
        }
    }

    /*
     * Return to main activity
     */
    public void returnToMainActivity() {
        FileLogger.debug(tag, "return2MainActivity");
        killVideoProcessService();
        onDestroyHook();
        CallbackManager.getInstance(this).clear();
        CacheHelper.getInstance(this).reset();
        MediaCleaner.getInstance(this).clean();
        // Resets the shared scale to 1.0 so the next editor does not start zoomed.
        SettingsHelper.setScale(this, 1.0f);
        ARouter.getInstance().build("/home/main").withFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();

        finish();
    }

    /**
     * Default true sends every dialog outcome home; overriding it to false routes the outcomes to
     * the three hooks below, which do nothing by default.
     */
    protected boolean shouldReturnToMain() {
        return true;
    }


    protected void onBackPressedAction() {
    }

    protected void onReportAction() {
    }

    protected void onRefuseAction() {
    }

    /**
     * Clears the language-change flag once a change has been detected, so it is acted on only
     * once.
     */
    protected void restoreSetting() {
        if (LanguageHelper.isLanguageChanged(this)) {
            SettingsHelper.setLanguageFlag(this, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so the stack already contains this activity while the rest of setup
        // runs.
        ActivityStack.getInstance().add(this);
        // Locale is applied before any logging or views so resources resolve in the chosen
        // language.
        changeLanguage(this, LanguageHelper.getLanguage(this));
        FileLogger.init(DensityUtils.getLogFolder(this), "instashot");
        DensityUtils.initialize();

        DensityUtils.applyDisplaySetting(this, false);

        if (CompatUtils.shouldTintStatusBar()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        // Runs before the path callbacks are set up, so a video editor has a saved path available.
        ensureStoragePath();

        initRotationListener();

        getLifecycle().addObserver(lifecycleObserver);
        lifecycleTracker = EventHub.getInstance();
        // Registration comes last so subscriber methods fire only on a fully set-up activity.
        lifecycleTracker.register(this);
    }

    /**
     * Only fills in a missing path, and only a VideoEditActivity computes one. An empty result is
     * not saved, so the next created video editor tries again.
     */
    private void ensureStoragePath() {
        if (TextUtils.isEmpty(SettingsHelper.getStoragePath(this))) {
            String storagePath = null;

            if (this instanceof VideoEditActivity) {
                storagePath = StoragePathHelper.getPath(this);
            }
            if (!TextUtils.isEmpty(storagePath)) {
                SettingsHelper.setStoragePath(this, storagePath);
            }
        }
    }

    /**
     * Image editors get an ImagePathCallback, video editors get a VideoPathCallback, and other
     * activities get none. The display size is computed once for the whole process and reused
     * while it stays positive.
     */
    private void initRotationListener() {
        CallbackManager callbackManager = CallbackManager.getInstance(this);
        PathCallback pathCallback = null;
        if (this instanceof ImageEditActivity) {
            pathCallback = new ImagePathCallback(this, true);
            callbackManager.addCallback(pathCallback);
        } else if (this instanceof VideoEditActivity) {
            pathCallback = new VideoPathCallback(this, true);
            callbackManager.addCallback(pathCallback);
        }
        if (DisplayUtils.displaySize <= 0) {
            DisplayUtils.displaySize = DisplayUtils.getDisplaySize(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Memory is released before the hook, so overrides must not rely on what MemoryHelper
        // frees.
        MemoryHelper.release(this);
        onDestroyHook();
    }

    @Subscribe
    public void onEvent(Object o) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving of the file log is switched off whenever the activity leaves the foreground.
        FileLogger.setSaveEnabled(false);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions parses the grant results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeated on every start because onStop unregisters, so events are delivered only while
        // the activity is visible.
        lifecycleTracker.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleTracker.unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus re-attaches the ad helper without reloading; loading happens only
            // through the ON_CREATE observer.
            refreshWindowHelper(false);

        }
        super.onWindowFocusChanged(hasFocus);
    }

    protected AbstractClickWrapper createClickWrapper(final int adType,
                                                      final String promoteAppPkgName) {
        // The dialogs call onBind when cancelled, onRelease when refused and onReset when a report
        // is filled in (DialogUtils); each either returns to the main screen or call the matching
        // hook, depending on shouldReturnToMain().
        return new AbstractClickWrapper() {
            @Override
            public void onBind() {
                super.onBind();
                if (shouldReturnToMain()) {
                    returnToMainActivity();
                } else {
                    onBackPressedAction();
                }
            }

            @Override
            public void onRelease() {
                super.onRelease();
                if (shouldReturnToMain()) {
                    returnToMainActivity();
                } else {
                    onRefuseAction();
                }
            }

            @Override
            public void onReset() {
                super.onReset();
                if (shouldReturnToMain()) {
                    returnToMainActivity();
                } else {
                    onReportAction();
                }

                // These keys are looked up through the wrapper's getValue. The report is sent
                // after the navigation or hook has run, and only when the hint is non-empty; a
                // null title is passed through as is.
                final String reportPrefix = "Msg.Report";
                final String reportSubject = "Msg.Subject";
                String reportHint = getValue(reportPrefix);
                String reportTitle = getValue(reportSubject);
                if (reportHint != null && reportHint.length() > 0) {
                    DensityUtils.sendReport(BaseActivity.this, null, reportHint, reportTitle,
                            promoteAppPkgName, adType);
                }
            }
        };
    }

    /**
     * True while either the encoding flag or the saving flag is set in EncodePrefs.
     */
    protected boolean isVideoServiceAlive() {
        return EncodePrefs.isEncoding(this) || EncodePrefs.isSaving(this);
    }
    

    /** 干掉后台视频保存的进程 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void killVideoProcessService() {
        // The pid is overwritten with -100 before killing, so a repeated call reads a non-positive
        // value and does nothing. For example, stored 4321 with own pid 1200 kills 4321 and runs
        // ProcessKiller, while stored -100 skips both.
        int pid = EncodePrefs.getServicePid(this);
        EncodePrefs.setServicePid(this, -100);
        FileLogger.debug(tag, "killVideoProcessService servicepid=" + pid);
        // Our own pid is excluded so that the app never kills the process it is running in.
        if (pid > 0 && pid != Process.myPid() ) {
            try {
                FileLogger.debug(tag, "killService MyId=" + Process.myPid());
                Process.killProcess(pid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            new ProcessKiller().run(this);
        }
    }

    @Override
    public void onResult(ResultListener.ResultEvent state) {
        FileLogger.debug(tag,
                "Is this screen notch? " + state.isNotch + ", notch screen cutout height =" + state.getCutoutHeight());
    }

    /**
     * AdFreeActivity subclasses are skipped entirely; others attach on every call, and load only
     * when needLoad is true.
     */
    private void refreshWindowHelper(boolean needLoad) {
        if (this instanceof AdFreeActivity) {
            return;
        }
        windowHelper.attach(this);
        if (needLoad) {
            windowHelper.load(this, this);
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        FileLogger.info(tag, "onPermissionsDenied:" + requestCode + ":" + perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        FileLogger.info(tag, "onPermissionsGranted:" + requestCode + ":" + perms);
    }
}
