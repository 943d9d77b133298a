/*
 * Holds the four values of one audio-source row in final fields set once by the constructor; the
 * getters only return them, so a row never changes after it is built.
 */
package com.torsavia.aorecorder.recorder.bean;

/**
 * One row of the audio-source dialog: the source, its title, description and icon.
 */
public class AudioSourceBean {
    private final RecordAudioSource audioSource;
    private final String title;
    private final String description;
    private final int iconRes;

    public AudioSourceBean(RecordAudioSource audioSource, String title, String description, int iconRes) {
        this.audioSource = audioSource;
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
    }

    public RecordAudioSource getAudioSource() {
        return audioSource;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }
}
