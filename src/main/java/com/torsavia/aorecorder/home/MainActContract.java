/*
 * Declares what the main screen's presenter may call on its view; getHostActivity is answered by
 * getContext, so implementers supply the activity once.
 */
package com.torsavia.aorecorder.home;

import android.app.Activity;

import com.torsavia.aorecorder.common.base.mvp.BaseContract;

/**
 * The main screen as its presenter sees it.
 */
public interface MainActContract {
    interface View extends BaseContract.View {
        Activity getContext();

        void setBottomBarVisible(boolean visible);

        void showProgressDialog(int stringId);

        void dismissProgressDialog();

        @Override
        default Activity getHostActivity() {
            return getContext();
        }
    }
}
