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
}
