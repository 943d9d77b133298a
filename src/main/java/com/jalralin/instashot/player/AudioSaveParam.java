package com.jalralin.instashot.player;

import androidx.annotation.Keep;

/** Where and how the audio player writes the mixed audio of a save. */
@Keep
public class AudioSaveParam {
    public String outputPath;
    public int bitRate;
    public long channelLayout;
    public int channels;
    public int format;
    public int freq;
}
