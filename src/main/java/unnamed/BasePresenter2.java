package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The base for presenters. It holds a main-thread handler and an app context set to the saved
 * language.
 */
public abstract class BasePresenter2<V> {
    protected V model;
    protected Subscriptions subscriptions;
    protected Context context;
    protected Handler handler;

    public BasePresenter2(V model) {
        this.model = model;
        this.subscriptions = Subscriptions.create();
        this.handler = new Handler(Looper.getMainLooper());
        Context context = AppContextHolder.getAppContext();
        // Wrapping with the saved language locale means getString() returns text in the language
        // the user chose, not the system one.
        this.context = LocaleContext.wrap(context, AppUtils.getLocaleByIndex(context, AppPreferences2.getLanguage(context)));
    }

    /**
     * Allows every request by default; subclasses override this to refuse one.
     */
    public boolean shouldAllowRequest(String url) {
        return true;
    }

    public abstract String getTag();

    public void processCreate(Intent intent, Bundle useless, Bundle savedInstanceState) {
        Logger2.debug(getTag(), "savedInstanceState is null = " + (savedInstanceState == null));
        // State is restored only when Android passes saved state back in, as after the process was
        // recreated. On a fresh create the bundle is null.
        if (savedInstanceState != null) {
            processRestoreState(savedInstanceState);
        }
    }

    public void processRestoreState(Bundle savedInstanceState) {
        Logger2.debug(getTag(), "onRestoreInstanceState");
    }

    public void processSaveState(Bundle outState) {
        Logger2.debug(getTag(), "onSaveInstanceState");
    }

    public void processDestroy() {
        Logger2.debug(getTag(), "processDestroy");
    }

    public void processResume() {
        Logger2.debug(getTag(), "processResume");
    }

    public void processPause() {
        Logger2.debug(getTag(), "processPause");
    }

    public void processStart() {
        Logger2.debug(getTag(), "processStart");
    }

    public void processStop() {
        Logger2.debug(getTag(), "processStop");
    }

    protected String getErrorMessage(int status) {
        // Status 12288 has its own message. Every other status gets the default one.
        if (status == 12288) {
            return this.context.getString(R.status12288Message);
        } else {
            return this.context.getString(R.defaultStatusMessage);
        }
    }
}
