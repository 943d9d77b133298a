/*
 * Extends BaseActivity with a presenter tied to the activity lifecycle. onCreate sets the layout
 * and binds views in a guarded block. If that fails, it flags the error, shows an ErrorDialog and
 * returns before any presenter exists, which is why every later forwarding checks for null.
 * Otherwise it creates the ViewModel, registers optional fragment callbacks, applies first-launch
 * settings, and builds the presenter, which receives onCreate with the launch intent. Each
 * lifecycle callback runs the superclass first and then the presenter.
 */
package com.jalralin.instashot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import unnamed.ActivityViewModel;
import unnamed.BaseMvpPresenter;
import unnamed.MvpView;
import unnamed.ErrorDialog;
import unnamed.SettingsHelper;
import unnamed.SessionHelper;
import unnamed.FileLogger;

/**
 * Base activity for activities using the MVP architecture.
 */
public abstract class BaseMVPActivity<V extends MvpView, P extends BaseMvpPresenter<V>>
        extends BaseActivity {

    /**
     * Stays null when the layout fails to load, and every forwarding method checks for that.
     */
    protected P presenter;
    protected ActivityViewModel viewModel;
    private final String tag = "BaseMVPActivity";
    private MessageQueue.IdleHandler idleHandler;

    // The screens name their layout under either name.
    protected int getLayoutId() {
        // A screen that overrides neither method gets 0, which setContentView cannot inflate, so
        // onCreate falls into the error path.
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /** Callbacks on the screen's panels; null when the screen watches none. */
    protected FragmentManager.FragmentLifecycleCallbacks createFragmentCallback() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception from inflation or view binding aborts the rest of onCreate, so no
            // ViewModel or presenter is created.
            setContentView(getLayoutId());
            initView();
        } catch (Exception e) {
            e.printStackTrace();
            mIsLoadXmlError = true;
            FileLogger.debug(tag, "mIsLoadXmlError=true");
            new ErrorDialog(this).show();
            return;
        }
        viewModel = new ViewModelProvider(this).get(ActivityViewModel.class);
        attachFragmentCallback();
        handleFirstLaunch(savedInstanceState);
        // The cast is unchecked because of type erasure, so a subclass that does not implement V
        // fails only when the presenter uses the view.
        presenter = createPresenter((V) this);
        presenter.onCreate(getIntent(), null, savedInstanceState);

    }

    /**
     * Runs only on a fresh start: no saved state, and not opened for file selection, from the
     * result page or from a restore action. It resets the scale to 1.0 and records session 1 on
     * first launch.
     */
    private void handleFirstLaunch(Bundle savedInstanceState) {
        if (savedInstanceState == null && !isShowFileSelection()
                && !isFromResultPage() && !isFromRestoreAction() ) {
            SettingsHelper.setScale(this, 1.0f);
            if (SettingsHelper.isFirstLaunch(this)) {
                SessionHelper.record(this, 1);
            }
        }
    }

    protected abstract P createPresenter(V view);

    /** Binds the screen's views after its layout is set; screens that bind in onCreate leave it empty. */
    protected void initView() {
    }

    private void attachFragmentCallback() {
        FragmentManager.FragmentLifecycleCallbacks callback = createFragmentCallback();
        if (callback != null) {
            // The false flag limits the callbacks to fragments this activity's manager holds
            // directly, not nested child fragments.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(callback, false);
        }
    }

    /**
     * These intent-flag helpers return false for a null intent or a missing extra, so a plain
     * launch counts as none of them.
     */
    boolean isShowFileSelection() {
        if (getIntent() == null) {
            return false;
        }

        return getIntent().getBooleanExtra("Key.Show.File.Selection", false);
    }

    boolean isFromResultPage() {
        if (getIntent() == null) {
            return false;
        }

        return getIntent().getBooleanExtra("Key.From.Result.Page", false);
    }

    boolean isFromShareAction() {
        if (getIntent() == null) {
            return false;
        }
        return getIntent().getBooleanExtra("Key.From.Share.Action", false);
    }
    boolean isFromRestoreAction() {
        if (getIntent() == null) {
            return false;
        }
        return getIntent().getBooleanExtra("Key.From.Restore.Action", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != presenter) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != presenter) {
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != presenter) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != presenter) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != presenter) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any registered idle handler from this thread's queue so it cannot run after the
        // activity is destroyed.
        if (idleHandler != null) {
            Looper.myQueue().removeIdleHandler(idleHandler);
            idleHandler = null;
        }
        if (null != presenter) {
            presenter.onDestroy();
        }
    }
}
