/*
 * Sends each seek bar event to every registered listener, calling the listener method that matches
 * the dispatch method. Listeners are held in the order they were added, without nulls or
 * duplicates. Each dispatch walks a reversed copy, so the most recently added listener hears the
 * event first. The list can also change during a dispatch without disturbing the walk in progress.
 */
package com.jalralin.track.seekbar;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the main seek bar's events on to its OnSeekBarChangeListeners, newest first.
 */
public class SeekBarListenerDispatcher {

    /**
     * Kept in the order listeners were added; snapshot reverses it for delivery.
     */
    private final List<TimelineSeekBar.OnSeekBarChangeListener> listeners = new ArrayList<>();

    public void addListener(TimelineSeekBar.OnSeekBarChangeListener listener) {
        // A null listener is ignored, and one already present (by equals) is not added twice, so
        // it is never called twice for one event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimelineSeekBar.OnSeekBarChangeListener listener) {
        // Removing a listener that is not registered leaves the list unchanged.
        listeners.remove(listener);
    }

    private List<TimelineSeekBar.OnSeekBarChangeListener> snapshot() {
        // Copying first means a listener that adds or removes listeners from inside its callback
        // changes only the list, not the loop already running; the change applies from the next
        // dispatch.
        List<TimelineSeekBar.OnSeekBarChangeListener> copy = new ArrayList<>(listeners);
        // Example: listeners added as A, then B, then C are called C, B, A.
        java.util.Collections.reverse(copy);
        return copy;
    }

    /**
     * Each dispatch runs every listener's callback before it returns.
     */
    public void dispatchBoundsChanged(View sender, RectF bounds, int index) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onClipBoundsChanged(sender, bounds, index);
        }
    }

    /**
     * A trim handle crossed into another cell.
     */
    public void dispatchCellChanged(View sender, int index) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            // Reaches listeners as onClipChanged.
            l.onClipChanged(sender, index);
        }
    }

    /**
     * index and currentIndex go to onSelectionChanged in the same order; no check is made here
     * that either is in range.
     */
    public void dispatchSelected(View sender, int index, int currentIndex) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onSelectionChanged(sender, index, currentIndex);
        }
    }

    public void dispatchDeselected(View sender, int oldIndex, int currentIndex, boolean scrollToTarget) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onSelectionCleared(sender, oldIndex, currentIndex, scrollToTarget);
        }
    }

    public void dispatchDoubleTap(View sender, int index, int currentIndex) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onDoubleTap(sender, index, currentIndex);
        }
    }

    public void dispatchLongPress(View sender, int index, int currentIndex) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onLongPress(sender, index, currentIndex);
        }
    }

    public void dispatchFocusChanged(View sender, int index) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onClipFocusChanged(sender, index);
        }
    }

    public void dispatchPencilMove(View sender, int index, long startUs, long durationUs) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onPencilMove(sender, index, startUs, durationUs);
        }
    }

    /**
     * Unlike dispatchScrollProgress, this reaches onClipSeekProgress and carries a duration rather
     * than a scroll delta.
     */
    public void dispatchSeekProgress(View sender, int index, long timeUs, long durationUs) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onClipSeekProgress(sender, index, timeUs, durationUs);
        }
    }

    public void dispatchVolumeChanged(View sender, int index, boolean enabled) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onVolumeChanged(sender, index, enabled);
        }
    }

    public void dispatchTrackDrag(View sender, int index) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onTrackDrag(sender, index);
        }
    }

    public void dispatchZoomIconClick(View sender, int index) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onZoomIconClick(sender, index);
        }
    }

    public void dispatchZoomStart(View sender, int index) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onZoomStart(sender, index);
        }
    }

    public void dispatchZoomEnd(View sender, int index) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onZoomEnd(sender, index);
        }
    }

    /**
     * The scroll dispatches reach listeners under seek names: start as onSeekStart, end as
     * onSeekFinished, interruption as onSeekInterrupted and progress as onSeekProgress.
     */
    public void dispatchScrollStart(View sender, int index, long timeUs) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onSeekStart(sender, index, timeUs);
        }
    }

    public void dispatchScrollEnd(View sender, int index, long timeUs) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onSeekFinished(sender, index, timeUs);
        }
    }

    public void dispatchScrollInterrupted(View sender, int index, long timeUs) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onSeekInterrupted(sender, index, timeUs);
        }
    }

    public void dispatchScrollProgress(View sender, int index, long timeUs, int dx, boolean fromUser) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onSeekProgress(sender, index, timeUs, dx, fromUser);
        }
    }

    public void dispatchScrollStateChanged(View sender, int clipIndex, int state) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onScrollStateChanged(sender, clipIndex, state);
        }
    }

    public void dispatchScrolled(View sender, int dx, int dy) {
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onScrolled(sender, dx, dy);
        }
    }

    /** A finger went down on or up from the bar (the MotionEvent action). */
    public void dispatchTouchState(View sender, int clipIndex, int action) {
        // The action is passed on unchanged; no action is filtered out here.
        for (TimelineSeekBar.OnSeekBarChangeListener l : snapshot()) {
            l.onTouchStateChanged(sender, clipIndex, action);
        }
    }
}
