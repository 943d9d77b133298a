package com.jalralin.track.seekbar;

/**
 * A listener of the main seek bar (TimelineSeekBar.addOnSeekBarChangeListener) that overrides only
 * the events it needs; the rest do nothing.
 */
public class SeekBarListenerAdapter implements TimelineSeekBar.OnSeekBarChangeListener {
}
