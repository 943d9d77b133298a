package com.torsavia.aorecorder.common.services.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * What the result screens ask the recorder module about a finished recording.
 */
public interface IRecorderModuleController extends IProvider {
    boolean shouldLogVideoSaved();

    boolean isAudioReady();

    boolean shouldDisableAudio();

    boolean isResultBlocked();

    boolean isVideoResultBlocked();
}
