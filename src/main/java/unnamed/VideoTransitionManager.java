package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.jalralin.instashot.videoengine.TransitionItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's transition catalogue and the transitions on the timeline (the code also calls it
 * ClipTimeline). The catalogue is built in: type 0 none and types 1-12, the twelve kinds
 * TransitionUtils draws (type - 1 = kind: 0-3 wipes, 4-7 pushes, 8 dissolve, 9 zoom, 10-11 turns),
 * in four tabs (basic, wipe, push, turn; the names are R.array.transition_tab_name). Each tab is a
 * pack (its name in lower case); the free packs are Constants.basicAndFadeTransitions, the others
 * need the paid version. Per clip index, the transition after that clip runs on the timeline from
 * the next clip's start for the transition's duration.
 */
public final class VideoTransitionManager {
    private static final String[] NAMES = {"None", "Wipe left", "Wipe right", "Wipe up", "Wipe down",
            "Push left", "Push right", "Push up", "Push down", "Dissolve", "Zoom", "Turn right", "Turn left"};
    private static final int[][] TABS = {{0, 9, 10}, {1, 2, 3, 4}, {5, 6, 7, 8}, {11, 12}};
    private static final String[] TAB_NAMES = {"Basic", "Wipe", "Push", "Turn"};
    private static final String[] TILE_COLORS = {"#FF3A3A3A", "#FF3F51B5", "#FF009688", "#FFE91E63"};

    private static final VideoTransitionManager INSTANCE = new VideoTransitionManager();

    private final Map<Integer, TransitionItemInfo> items = new LinkedHashMap<>();
    private final List<TransitionCategory> categories = new ArrayList<>();
    private Context context;

    private VideoTransitionManager() {
        for (int tab = 0; tab < TABS.length; tab++) {
            List<TransitionItemInfo> list = new ArrayList<>();
            for (int type : TABS[tab]) {
                // Pushes, dissolve, zoom and turns show both clips at once; wipes too.
                TransitionItemInfo info = new TransitionItemInfo(type, NAMES[type], TILE_COLORS[tab], "#99000000",
                        "transition_" + type + ".webp", TAB_NAMES[tab].toLowerCase(java.util.Locale.ENGLISH), type != 0);
                items.put(type, info);
                list.add(info);
            }
            categories.add(new TransitionCategory(TAB_NAMES[tab], list));
        }
    }

    public static VideoTransitionManager getInstance() {
        return INSTANCE;
    }

    /** Android's delayed layout animation (callers that meant the platform's TransitionManager). */
    public static void beginDelayedTransition(ViewGroup sceneRoot, androidx.transition.Transition transition) {
        androidx.transition.TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, android.transition.Transition transition) {
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }

    /** Loads the catalogue (built in; keeps the context for the timeline lookups). */
    public void load(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void init(Context context) {
        load(context);
    }

    public List<TransitionCategory> getCategories() {
        return categories;
    }

    /** The tab that holds the event's type (0 when unknown). */
    public int getCategoryIndex(TransitionSelectEvent event) {
        int type = event == null ? 0 : event.getType();
        for (int tab = 0; tab < TABS.length; tab++) {
            for (int t : TABS[tab]) {
                if (t == type) {
                    return tab;
                }
            }
        }
        return 0;
    }

    public TransitionItemInfo getTransitionInfo(int type) {
        return items.get(type);
    }

    public TransitionItemInfo getItemInfo(int type) {
        return getTransitionInfo(type);
    }

    public List<Integer> getTypes() {
        return new ArrayList<>(items.keySet());
    }

    /** Whether type belongs to a pack that needs the paid version (whether or not it is bought). */
    public boolean isLocked(int type) {
        TransitionItemInfo info = items.get(type);
        return info != null && !isFreePackage(info.getPackageId());
    }

    /** A pack of the free list (Constants.basicAndFadeTransitions); no pack id counts as free. */
    public boolean isFreePackage(String packageId) {
        return android.text.TextUtils.isEmpty(packageId) || Constants.basicAndFadeTransitions.contains(packageId);
    }

    /** Every transition feature is on. */
    public boolean isEnabled(int type) {
        return true;
    }

    /** The resource file a type needs (none: all kinds are drawn in code). */
    public String getResource(int type) {
        return null;
    }

    private ClipManager clips() {
        return ClipManager.getInstance(context != null ? context : AppContext.getContext());
    }

    private TransitionSelectEvent transitionAfter(int clipIndex) {
        MediaClip clip = clips().getClip(clipIndex);
        return clip == null ? null : clip.getTransition();
    }

    /** Where the transition after clip clipIndex starts on the timeline (the next clip's start). */
    public long getTransitionStart(int clipIndex) {
        ClipManager manager = clips();
        if (clipIndex < 0 || clipIndex + 1 >= manager.getClipCount()) {
            return 0;
        }
        return manager.getClipStartTime(clipIndex + 1);
    }

    /** Where the transition after clip clipIndex ends on the timeline. */
    public long getTransitionEnd(int clipIndex) {
        TransitionSelectEvent transition = transitionAfter(clipIndex);
        return getTransitionStart(clipIndex) + (transition == null ? 0 : transition.getDuration());
    }

    public long getStartTime(int clipIndex) {
        return getTransitionStart(clipIndex);
    }

    public long getEndTime(int clipIndex) {
        return getTransitionEnd(clipIndex);
    }

    /** The marker icon of the transition after clip clipIndex; 0 when there is none. */
    public int getIconRes(int clipIndex) {
        TransitionSelectEvent transition = transitionAfter(clipIndex);
        return transition != null && transition.isValid() ? R.drawable.ic_transition_mark : 0;
    }

    /** True when no transition follows clip clipIndex (the clip list's join button shows "none"). */
    public boolean isMuted(int clipIndex) {
        TransitionSelectEvent transition = transitionAfter(clipIndex);
        return transition == null || !transition.isValid();
    }
}
