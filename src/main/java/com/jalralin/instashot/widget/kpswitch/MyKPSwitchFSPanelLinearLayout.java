package com.jalralin.instashot.widget.kpswitch;

import android.content.Context;
import android.util.AttributeSet;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

/** The text panel's keyboard-height panel (the keyboard panel library's linear panel). */
public class MyKPSwitchFSPanelLinearLayout extends KPSwitchFSPanelLinearLayout {
    public MyKPSwitchFSPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
