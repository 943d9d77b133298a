package com.jalralin.track.seekbar;

import android.view.View;

/**
 * The timeline screens' adapter over TimelineSeekBar.OnSeekBarChangeListener, under the names the
 * screens use: a settled scroll (onSeekFinished) arrives as onSeekStopped, each scroll step
 * (onSeekProgress) as onSeekChanged; selection changes keep their name. All do nothing by default.
 */
public abstract class SimpleSeekBarListener implements TimelineSeekBar.OnSeekBarChangeListener {

    /** The scroll settled at timeUs in clip clipIndex. */
    public void onSeekStopped(View view, int clipIndex, long timeUs, int scrollX, boolean fromUser) {
    }

    /** The scroll moved to timeUs in clip clipIndex. */
    public void onSeekChanged(View view, int clipIndex, long timeUs) {
    }

    @Override
    public void onSelectionChanged(View sender, int selectIndex, int clipIndex) {
    }

    @Override
    public void onSeekFinished(View sender, int clipIndex, long timeUs) {
        onSeekStopped(sender, clipIndex, timeUs, 0, true);
    }

    @Override
    public void onSeekProgress(View sender, int clipIndex, long timeUs, int dx, boolean fromUser) {
        onSeekChanged(sender, clipIndex, timeUs);
    }
}
