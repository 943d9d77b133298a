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
public abstract class BaseMvpPresenter<V> {
    protected V model;
    // The editor's presenters read the view under this name; it holds the same object as model.
    protected V view;
    protected org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
    protected EventHub subscriptions;
    protected Context context;
    protected Handler handler;

    public BaseMvpPresenter(V model) {
        this.model = model;
        this.view = model;
        this.subscriptions = EventHub.getInstance();
        this.handler = new Handler(Looper.getMainLooper());
        Context context = AppContext.getContext();
        // Wrapping with the saved language locale means getString() returns text in the language
        // the user chose, not the system one.
        this.context = LocaleContext.wrap(context, AppUtils.getLocaleByIndex(context, UiPreferences.getLanguage(context)));
    }

    /**
     * Allows every request by default; subclasses override this to refuse one.
     */
    public boolean shouldAllowRequest(String url) {
        return true;
    }

    public abstract String getTag();

    public void processCreate(Intent intent, Bundle useless, Bundle savedInstanceState) {
        FileLogger.debug(getTag(), "savedInstanceState is null = " + (savedInstanceState == null));
        // State is restored only when Android passes saved state back in, as after the process was
        // recreated. On a fresh create the bundle is null.
        if (savedInstanceState != null) {
            processRestoreState(savedInstanceState);
        }
    }

    public void processRestoreState(Bundle savedInstanceState) {
        FileLogger.debug(getTag(), "onRestoreInstanceState");
    }

    public void processSaveState(Bundle outState) {
        FileLogger.debug(getTag(), "onSaveInstanceState");
    }

    public void processDestroy() {
        FileLogger.debug(getTag(), "processDestroy");
    }

    public void processResume() {
        FileLogger.debug(getTag(), "processResume");
    }

    public void processPause() {
        FileLogger.debug(getTag(), "processPause");
    }

    public void processStart() {
        FileLogger.debug(getTag(), "processStart");
    }

    public void processStop() {
        FileLogger.debug(getTag(), "processStop");
    }

    protected String getErrorMessage(int status) {
        // Status 12288 has its own message. Every other status gets the default one.
        if (status == 12288) {
            return this.context.getString(R.string.status12288Message);
        } else {
            return this.context.getString(R.string.defaultStatusMessage);
        }
    }

    // The hosts (BaseMVPActivity, BasePresenterFragment) call the lifecycle under these names; each
    // passes on to the process* step that BaseMvpFragment calls, then to the hook its subclasses override.
    public void onCreate(Intent intent, Bundle args, Bundle savedInstanceState) {
        processCreate(intent, args, savedInstanceState);
        onEnter(intent, args, savedInstanceState);
    }

    public void onEnter(Intent intent, Bundle args, Bundle savedInstanceState) {
        onActivityCreated(intent, args, savedInstanceState);
    }

    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
        processSaveState(outState);
        onSaveState(outState);
    }

    public void onSaveState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        processRestoreState(savedInstanceState);
        onRestoreState(savedInstanceState);
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onStart() {
        processStart();
    }

    public void onResume() {
        processResume();
    }

    public void onPause() {
        processPause();
    }

    public void onStop() {
        processStop();
    }

    public void onDestroy() {
        processDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    // BaseMenuHidingFragment drives its presenter under these names.
    public void initialize(Intent intent, Bundle args, Bundle savedInstanceState) {
        onCreate(intent, args, savedInstanceState);
    }

    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void restoreState(Bundle savedInstanceState) {
        onRestoreInstanceState(savedInstanceState);
    }

    public void onDestroyView() {
    }

    public void detachView() {
        onDestroy();
    }

    /** Called once the screen's views and arguments are ready (the photo presenters start from it). */
    public void onPresenterCreated(android.content.Intent intent, android.os.Bundle args, android.os.Bundle savedInstanceState) {
    }

    /** The screen that shows the result of the job named tag; none by default. */
    protected ResultHandler getResultHandler(String tag) {
        return null;
    }

    /** Plays or pauses the screen's preview (presenters with a player override it). */
    public void togglePlayPause() {
    }

    /** A snapshot of the project for the panel's saved state (panels fill it). */
    protected SaveState createSaveState() {
        return new SaveState();
    }

    /** The draft loader for the action, or null when drafts are off (the cut screens override it). */
    protected EditorWorkspace createLoader(String action) {
        return null;
    }

    /** The tag the presenter logs under. */
    protected String getLogTag() {
        return getTag();
    }

    /** The screen's intent and arguments arrived (before the presenter starts). */
    public void onReceiveArguments(android.content.Intent intent, android.os.Bundle args, android.os.Bundle savedInstanceState) {
    }
}
