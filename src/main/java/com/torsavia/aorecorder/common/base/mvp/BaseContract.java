package com.torsavia.aorecorder.common.base.mvp;

import android.app.Activity;

/**
 * The two sides of a screen: the view a fragment or activity shows, and the presenter that drives it.
 */
public interface BaseContract {
    interface View {
        Activity getHostActivity();
    }

    interface Presenter<V extends View> {
        void attachView(V view);

        void onDestroy();
    }
}
