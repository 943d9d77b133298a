/*
 * Maps audio source choices for recording to fixed integer codes, which the audio setting dialog
 * also uses as list positions.
 */
package com.torsavia.aorecorder.recorder.bean;

import androidx.annotation.Nullable;

public enum  RecordAudioSource {
    FROM_NONE(-1),
    FROM_MUTE(0),
    FROM_MIC(1),
    FROM_INTERNAL(2),
    FROM_INTERNAL_AND_MIC(3);

    private int value;

    RecordAudioSource(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Nullable
    public static RecordAudioSource fromValue(int value){
        RecordAudioSource[] vals = RecordAudioSource.values();
        for (RecordAudioSource source : vals) {
            if(source.getValue() == value){
                return source;
            }
        }
        // No path returns null: an unmatched value such as 7 falls back to FROM_MIC, while -1
        // matches FROM_NONE.
        return FROM_MIC;
    }
}
