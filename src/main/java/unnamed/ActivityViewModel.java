package unnamed;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The state an MVP activity shares with its panels (BaseMVPActivity.viewModel; the panels reach the
 * same object as editState and viewStates): whether the preview takes touches, whether the item
 * overlay and its selection are locked, whether the edit button and the watermark show, and the
 * visibility and click handlers of the activity's own views by id. The activity observes these
 * and applies them. Each setter returns this, so calls chain.
 */
public class ActivityViewModel extends ViewModel {
    public final MutableLiveData<Boolean> allowTouch = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> lockItemView = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> lockSelection = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> showEdit = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> resetWatermark = new MutableLiveData<>(false);
    public final MutableLiveData<Map<Integer, Boolean>> viewVisible = new MutableLiveData<>(new HashMap<>());
    public final MutableLiveData<Map<Integer, View.OnClickListener>> clickListeners = new MutableLiveData<>(new HashMap<>());

    // Staged chrome of the editor (timeline, track, item editing, play controls): the setters only
    // stage a value; apply() publishes the staged values together.
    public final MutableLiveData<Boolean> timelineVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> trackVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> itemEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> playControlsVisible = new MutableLiveData<>(true);
    /** Bumped when an item changed and the overlay must be drawn again. */
    public final MutableLiveData<Integer> changeCount = new MutableLiveData<>(0);
    private Boolean stagedTimeline;
    private Boolean stagedTrack;
    private Boolean stagedItemEditable;
    private Boolean stagedPlayControls;

    public ActivityViewModel setTimelineVisible(boolean visible) {
        stagedTimeline = visible;
        return this;
    }

    public ActivityViewModel setTrackVisible(boolean visible) {
        stagedTrack = visible;
        return this;
    }

    public ActivityViewModel setItemEditable(boolean editable) {
        stagedItemEditable = editable;
        return this;
    }

    public ActivityViewModel setPlayControlsVisible(boolean visible) {
        stagedPlayControls = visible;
        return this;
    }

    /** Publishes the staged chrome values (those set since the last apply). */
    public ActivityViewModel apply() {
        if (stagedTimeline != null) timelineVisible.setValue(stagedTimeline);
        if (stagedTrack != null) trackVisible.setValue(stagedTrack);
        if (stagedItemEditable != null) itemEditable.setValue(stagedItemEditable);
        if (stagedPlayControls != null) playControlsVisible.setValue(stagedPlayControls);
        stagedTimeline = stagedTrack = stagedItemEditable = stagedPlayControls = null;
        return this;
    }

    /** An item changed (an animation frame): observers redraw. */
    public void notifyChanged() {
        Integer n = changeCount.getValue();
        changeCount.setValue(n == null ? 1 : n + 1);
    }

    public ActivityViewModel setAllowTouch(boolean allow) {
        allowTouch.setValue(allow);
        return this;
    }

    public ActivityViewModel setLockItemView(boolean lock) {
        lockItemView.setValue(lock);
        return this;
    }

    public ActivityViewModel setLockSelection(boolean lock) {
        lockSelection.setValue(lock);
        return this;
    }

    public ActivityViewModel setShowEdit(boolean show) {
        showEdit.setValue(show);
        return this;
    }

    public ActivityViewModel setResetWatermark(boolean reset) {
        resetWatermark.setValue(reset);
        return this;
    }

    public ActivityViewModel setViewVisible(int viewId, boolean visible) {
        Map<Integer, Boolean> map = new HashMap<>(viewVisible.getValue());
        map.put(viewId, visible);
        viewVisible.setValue(map);
        return this;
    }

    public ActivityViewModel setVisible(int viewId, boolean visible) {
        return setViewVisible(viewId, visible);
    }

    public ActivityViewModel setClickListener(int viewId, View.OnClickListener listener) {
        Map<Integer, View.OnClickListener> map = new HashMap<>(clickListeners.getValue());
        map.put(viewId, listener);
        clickListeners.setValue(map);
        return this;
    }

    /** Editing on (true) or off while a panel such as the import takes the screen: touch and the edit menu follow. */
    public ActivityViewModel setActive(boolean active) {
        return setAllowTouch(active).setShowEdit(active);
    }

    // The names the gallery/photo panels (BaseMenuHidingFragment) use.
    /** The host's toolbar (view id toolbar). */
    public ActivityViewModel setToolbarVisible(boolean visible) {
        return setViewVisible(R.id.toolbar, visible);
    }

    /** The host's bottom menu (view id edit_menu). */
    public ActivityViewModel setNavVisible(boolean visible) {
        return setViewVisible(R.id.edit_menu, visible);
    }

    public ActivityViewModel setEditable(boolean editable) {
        return setShowEdit(editable);
    }

    public ActivityViewModel setVisibility(int viewId, boolean visible) {
        return setViewVisible(viewId, visible);
    }
}
