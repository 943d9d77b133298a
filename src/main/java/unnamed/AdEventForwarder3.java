/*
 * Receives ad lifecycle callbacks and passes each one to the store or sink that tracks it. Video
 * playback events go to viewStore, clicks to sessionStore and eventStore, open and close to
 * networkStore, and load to tokenStore; timerStore also sees load and open. Both failure callbacks
 * are turned into the same zze shape and routed through forwardAdError, which sends it to
 * messageSink. Reward, custom click, custom error, metadata, show-error and swipe callbacks are
 * accepted and do nothing.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzbvp;

public class AdEventForwarder3 extends AdListenerBase {
    private final SessionStore2 sessionStore;
    private final EventStore eventStore;
    private final TokenStore tokenStore;
    private final LogSink logSink;
    private final PageStore pageStore;
    private final KeyValueStore keyValueStore;
    private final NetworkStore networkStore;
    private final ViewStore viewStore;
    private final TimerStore timerStore;
    private final MessageSink messageSink;

    public AdEventForwarder3(SessionStore2 sessionStore, EventStore eventStore, TokenStore tokenStore, LogSink logSink, PageStore pageStore, KeyValueStore keyValueStore, NetworkStore networkStore, ViewStore viewStore, TimerStore timerStore, MessageSink messageSink) {
        this.sessionStore = sessionStore;
        this.eventStore = eventStore;
        this.tokenStore = tokenStore;
        this.logSink = logSink;
        this.pageStore = pageStore;
        this.keyValueStore = keyValueStore;
        this.networkStore = networkStore;
        this.viewStore = viewStore;
        this.timerStore = timerStore;
        this.messageSink = messageSink;
    }

    @Override
    public final void onVideoStart() {
        viewStore.onStart();
    }

    @Override
    public void onReward(zzbvp reward) {
    }

    @Override
    public final void onCustomClick(ClickTarget target, String name) {
    }

    @Override
    public void onVideoPause() {
        viewStore.onPause();
    }

    @Override
    public final void onAdFailedWithMessage(String str) {
        // A message-only failure is wrapped with code 0 and "undefined" as its third argument,
        // matching the code-only path below except for which field is filled.
        forwardAdError(new zze(0, str, "undefined", null, null));
    }

    @Override
    public final void onAdClicked() {
        // One click is reported twice, to sessionStore first and then to eventStore.
        sessionStore.notifyClicked();
        eventStore.recordClick();
    }

    @Override
    public final void onAdClosed() {
        networkStore.notifyClosed(4);
    }

    @Override
    @Deprecated
    public final void onAdFailedWithCode(int i) {
        // The code-only failure passes an empty message, so both failure callbacks reach
        // messageSink in the same form through forwardAdError.
        forwardAdError(new zze(i, "", "undefined", null, null));
    }

    @Override
    public final void onAdImpression() {
        logSink.recordImpression();
    }

    @Override
    public final void onAdLeftApplication() {
        pageStore.notifyLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        // A successful load notifies tokenStore before timerStore; onAdOpened below follows the
        // same pattern with networkStore.
        tokenStore.notifyLoaded();
        timerStore.onLoaded();
    }

    @Override
    public final void onAdOpened() {
        networkStore.notifyOpened();
        timerStore.onOpened();
    }

    @Override
    public final void onCustomError(int code, String message) {
    }

    @Override
    public void onMetadataChanged(MetadataHolder metadata) {
    }

    @Override
    public void onVideoPlay() {
        viewStore.onPlay();
    }

    @Override
    public final void onKeyValueEvent(String str, String str2) {
        keyValueStore.onEvent(str, str2);
    }

    @Override
    public final void onShowErrorCode(int code) {
    }

    @Override
    public final void forwardAdError(zze error) {
        // Every error reaching this method is sent as an AdMessage created with 8, whichever
        // failure callback produced it.
        messageSink.send(AdMessage.create(8, error));
    }

    @Override
    public final void onVideoEnd() {
        viewStore.onEnd();
    }

    @Override
    public final void onShowError(zze error) {
    }

    @Override
    public void onSwipeClick() {
    }
}
