/*
 * Drives the filter and adjust panel for one video clip. It loads the filter catalogue through the
 * shared DataLoader, applies a chosen filter or strength to the current clip's adjust parameters
 * and requests a render so the preview updates. onCreate registers as a listener and starts the
 * load; onDestroy removes the listener and seeks back to the position saved at the last selection.
 * Leaving by back, or by copying the settings to all clips, reselects the current clip, reports
 * whether anything was applied and closes the fragment.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.jalralin.videoglitch.edit.loaddata.DataLoader;
import com.jalralin.videoglitch.edit.loaddata.FilterLoadClient;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

/**
 * Presenter for the filter and adjust panel. It edits the filter properties (FilterProperty) of the current clip and
 * receives the filter list from the shared DataLoader.
 */
public class FilterAdjustPresenter extends SingleClipEditPresenter<FilterAdjustView> implements DataListener {

    private final String presenterName = "FilterAdjustPresenter";
    private DataLoader loadClient;
    private long currentItemId;

    /**
     * Reads the current playback position, seeks the player and the view there for the given clip,
     * and returns that position so selectItem can keep it for onDestroy.
     */
    private long prepareItem(int index) {
        long position = getCurrentPosition();
        this.applyFilterItem(index, position);
        return position;
    }

    private void applyFilterItem(int index, long position) {
        // seekPosition drives only the timeline; the seek itself and the view's seek marker use
        // the raw position.
        long seekPosition = getSeekPosition(index, position);
        seekTo(index, position, true, true);
        mView.updateSeekPosition(index, position);
        mView.updateTimeline(seekPosition);
    }

    @Override
    public boolean onBackPressed() {
        this.selectItem(this.getCurrentClipIndex());
        notifyApplied(false);
        mView.removeFragment(FilterAdjustFragment.class);
        return true;
    }

    @Override
    public void selectItem(int index) {
        mPlayer.setAutoStart(false);
        mPlayer.pause();
        this.prepareClip(index);
        // The returned position is kept in currentItemId, and onDestroy seeks back to it.
        this.currentItemId = this.prepareItem(index);
    }

    public void copyAdjustToAll() {
        VideoClip clip = getCurrentClip();
        if (clip != null) {
            try {
                FilterProperty params = clip.getAdjustParams();
                // Each other clip gets its own clone of the current parameters, so a later edit to
                // one clip does not change another. A clone that throws is printed and ends the
                // loop there, so the clips after it keep their old settings.
                for(int i = 0; i < mClipManager.getClipCount(); ++i) {
                    VideoClip other = mClipManager.getClip(i);
                    if (other != clip) {
                        other.setAdjustParams((FilterProperty) params.clone());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reselection, render, the applied notice and fragment removal run whenever a current
            // clip exists, even after a failed copy.
            this.selectItem(this.getCurrentClipIndex());
            this.requestRender();
            notifyApplied(true);
            mView.removeFragment(FilterAdjustFragment.class);
        }
    }

    public FilterProperty getAdjustParams() {
        VideoClip clip = getCurrentClip();
        // With no current clip a fresh default FilterProperty comes back, so changes made to it
        // affect no clip.
        return clip == null ? new FilterProperty() : clip.getAdjustParams();
    }

    /**
     * Does the same as setIntensity and also requests a render; with no current clip neither
     * method does anything.
     */
    public void setIntensityAndRefresh(float alpha) {
        VideoClip clip = getCurrentClip();
        if (clip != null) {
            clip.getAdjustParams().setAlpha(alpha);
            this.requestRender();
        }
    }

    public void setIntensity(float alpha) {
        VideoClip clip = getCurrentClip();
        if (clip != null) {
            clip.getAdjustParams().setAlpha(alpha);
        }
    }

    public void applyFilterParams(int id, String lookupName) {
        VideoClip clip = getCurrentClip();
        if (clip != null) {
            FilterProperty params = clip.getAdjustParams();
            params.setId(id);
            params.setLookupName(lookupName);
            this.requestRender();
            // Id 0 counts as no filter, so the view shows the filter as off.
            if (id == 0) {
                mView.updateFilterState(false, params);
            } else {
                mView.updateFilterState(true, params);
            }

            this.markModified();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps a load that finishes after destroy from reaching this
        // presenter.
        this.loadClient.removeListener(this);
        // currentItemId holds the position saved by the last selectItem, and it is 0 if no item
        // was ever selected.
        this.applyFilterItem(this.getCurrentClipIndex(), this.currentItemId);
    }

    public void onFilterItemClick(FilterItem item) {
        String path = item.getPath();
        // An item that is not built in passes its lookup image name. A built-in item passes its
        // path, and only when that file exists; otherwise nothing changes.
        if (!item.isBuiltIn()) {
            this.applyFilterParams(item.id, item.lookupImageName);
        } else if (FileUtils.isFileExist(path)) {
            this.applyFilterParams(item.id, path);
        }

    }

    @Override
    protected int getEventType() {
        return EventType.FILTER;
    }

    /** The panel changes the clip's filter and its strength: closed with both as they were, it records no undo step. */
    @Override
    protected boolean isSameClip(VideoClip oldClip, VideoClip newClip) {
        return oldClip.getAdjustParams().equals(newClip.getAdjustParams());
    }

    @Override
    public String getPresenterName() {
        return this.presenterName;
    }

    @Override
    public void onCreate(Intent intent, Bundle args, Bundle savedState) {
        super.onCreate(intent, args, savedState);
        MediaClip clip = getCurrentClip();
        if (clip != null) {
            this.setEditIndex(this.mClipManager.indexOf(clip));
        }

        (this.loadClient = DataLoader.getInstance()).addListener(this);
        // The listener is added before the load starts, so results delivered by the load reach
        // onDataLoaded.
        this.loadClient.load();
        FilterProperty params = this.getAdjustParams();
        mView.setAdjustParams(params);
        // The id-0 rule from applyFilterParams sets the initial on or off state.
        if (params.getId() == 0) {
            mView.updateFilterState(false, params);
        } else {
            mView.updateFilterState(true, params);
        }

    }

    @Override
    public void onDataLoaded(int type, BaseData data) {
        // Only type 5 carrying a FilterModel fills the item list; other types and other data are
        // ignored.
        if (type == 5) {
            if (data instanceof FilterLoadClient.FilterModel) {
                FilterLoadClient.FilterModel model = (FilterLoadClient.FilterModel)data;
                this.mView.showFilterItems(model.items);
            }

        }
    }

    public FilterAdjustPresenter(FilterAdjustView view) {
        super(view);
    }
}
