/*
 * A callback through which a recording action is requested again, given a Context.
 */
package com.torsavia.aorecorder.common.utils.listener;

import android.content.Context;

public interface RequestRecordActionAgainListener {

    void onRequestAgain(Context context);
}
