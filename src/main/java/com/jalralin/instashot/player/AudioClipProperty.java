package com.jalralin.instashot.player;

import androidx.annotation.Keep;

/**
 * How the player mixes one audio track: the part [startTime, endTime) of the source (µs), placed
 * at startTimeInTrack on the timeline, with its volume, speed and fades.
 */
@Keep
public class AudioClipProperty {
    public long startTime;
    public long endTime;
    public long startTimeInTrack;
    public long fadeInDuration;
    public long fadeInStartOffsetUs;
    public long fadeOutDuration;
    public long fadeOutEndOffsetUs;
    public float volume = 1.0f;
    public float speed = 1.0f;
    public boolean reverse;
}
