package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

import java.util.List;

/** The animation panel of an overlay item as its presenter (VideoAnimationPresenter) drives it. */
public interface VideoAnimationView extends MvpView<VideoAnimationPresenter> {

    FragmentActivity getActivity();

    Bundle getArguments();

    /** Draws this item on the preview even while it is outside its time (null: none). */
    void setForcedRenderItem(GraphicItem item);

    /** Moves the timeline to the time in the clip at index. */
    void seekTo(int index, long positionUs);

    /** The loop animations. */
    void setOutData(List<AnimationItem> data);

    /** The in and out animations. */
    void setInData(List<AnimationItem> data);

    /** Closes the panel towards the timeline panel. */
    void showVideoFragment();

    /** Closes the panel back to the sticker panel it came from. */
    void showStickerFragment();

    /** Redraws the preview's overlay items. */
    void invalidateItemView();

    /** Marks the item's animations in the lists and the sliders, with the in or out side chosen. */
    void refreshState(boolean isFadeInSelected, boolean isFadeOutSelected);

    /** Shows the sliders (the item has an animation) or hides them. */
    void setPanelVisible(boolean showPanel);
}
