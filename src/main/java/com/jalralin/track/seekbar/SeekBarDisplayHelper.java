package com.jalralin.track.seekbar;

import android.content.Context;

import unnamed.ClipManager;

/**
 * What the main seek bar shows over its clips: dimmed unselected clips, the selected clip's
 * trim frame, clip volume marks. The foreground layer draws them.
 */
public class SeekBarDisplayHelper {

    private final ClipManager clipManager;
    private boolean showDarken;
    private boolean showPencil;
    private boolean showVolume;

    public SeekBarDisplayHelper(Context context, TimelineSeekBar seekBar) {
        clipManager = ClipManager.getInstance(context.getApplicationContext());
    }

    public long getTotalDuration() {
        return clipManager.getTotalDuration();
    }

    public void setShowDarken(boolean show) {
        showDarken = show;
    }

    public boolean isShowDarken() {
        return showDarken;
    }

    public void setShowPencil(boolean show) {
        showPencil = show;
    }

    public boolean isShowPencil() {
        return showPencil;
    }

    public void setShowVolume(boolean show) {
        showVolume = show;
    }

    public boolean isShowVolume() {
        return showVolume;
    }
}
