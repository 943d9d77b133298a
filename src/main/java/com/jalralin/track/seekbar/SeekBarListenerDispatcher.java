package com.jalralin.track.seekbar;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the main seek bar's events on to its OnCellActionListeners, newest first.
 */
public class SeekBarListenerDispatcher {

    private final List<TimelineSeekBar.OnCellActionListener> listeners = new ArrayList<>();

    public void addListener(TimelineSeekBar.OnCellActionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimelineSeekBar.OnCellActionListener listener) {
        listeners.remove(listener);
    }

    private List<TimelineSeekBar.OnCellActionListener> snapshot() {
        List<TimelineSeekBar.OnCellActionListener> copy = new ArrayList<>(listeners);
        java.util.Collections.reverse(copy);
        return copy;
    }

    public void dispatchBoundsChanged(View sender, RectF bounds, int index) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellBoundsChanged(sender, bounds, index);
        }
    }

    /**
     * A trim handle crossed into another cell.
     */
    public void dispatchCellChanged(View sender, int index) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellScrolled(sender, index, index);
        }
    }

    public void dispatchSelected(View sender, int index, int currentIndex) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellAttached(sender, index);
        }
    }

    public void dispatchDeselected(View sender, int oldIndex, int currentIndex, boolean scrollToTarget) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellDeselected(sender, oldIndex);
        }
    }

    public void dispatchDoubleTap(View sender, int index, int currentIndex) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellResized(sender, index, currentIndex, false);
        }
    }

    public void dispatchLongPress(View sender, int index, int currentIndex) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellLongPressed(sender, index);
        }
    }

    public void dispatchFocusChanged(View sender, int index) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellFocused(sender, index);
        }
    }

    public void dispatchPencilMove(View sender, int index, long startUs, long durationUs) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellRangeChanged(sender, index, startUs, startUs + durationUs);
        }
    }

    public void dispatchSeekProgress(View sender, int index, long timeUs, long durationUs) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellDragged(sender, index, timeUs, timeUs + durationUs);
        }
    }

    public void dispatchVolumeChanged(View sender, int index, boolean enabled) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellEnabled(sender, index, enabled);
        }
    }

    public void dispatchTrackDrag(View sender, int index) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellMoved(sender, index, index);
        }
    }

    public void dispatchZoomIconClick(View sender, int index) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellClicked(sender, index);
        }
    }

    public void dispatchZoomStart(View sender, int index) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellSwapped(sender, index, index);
        }
    }

    public void dispatchZoomEnd(View sender, int index) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellCleared(sender, index);
        }
    }

    public void dispatchScrollStart(View sender, int index, long timeUs) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellTimeChanged(sender, index, timeUs);
        }
    }

    public void dispatchScrollEnd(View sender, int index, long timeUs) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellSeeked(sender, index, timeUs);
        }
    }

    public void dispatchScrollInterrupted(View sender, int index, long timeUs) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellDurationChanged(sender, index, timeUs);
        }
    }

    public void dispatchScrollProgress(View sender, int index, long timeUs, int dx, boolean fromUser) {
        for (TimelineSeekBar.OnCellActionListener l : snapshot()) {
            l.onCellTrimmed(sender, index, timeUs, dx, fromUser);
        }
    }

    public void dispatchScrollStateChanged(View sender, int state) {
    }

    public void dispatchScrolled(View sender, int dx, int dy) {
    }
}
