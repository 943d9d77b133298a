package unnamed;

import android.content.Context;

/**
 * Base of the helpers a presenter hands one kind of edit to (split, copy and delete of clips; a
 * clip's background): they work on the clip list and the preview player, tell the view (V) what
 * changed and call back the presenter (C). Each is readable under the names the helpers use.
 */
public abstract class BaseEditDelegate<V, C> {
    protected final Context context;
    protected final Context mContext;
    protected final V view;
    protected final V host;
    protected final C controller;
    protected final C callbacks;
    protected final ClipManager timeline;
    protected final ClipManager clipManager;
    protected final VideoPlaybackController player;

    protected BaseEditDelegate(Context context, V view, C controller) {
        this.context = this.mContext = context;
        this.view = this.host = view;
        this.controller = this.callbacks = controller;
        this.timeline = this.clipManager = ClipManager.getInstance(context);
        this.player = VideoPlaybackController.getInstance();
    }
}
