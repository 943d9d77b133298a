/*
 * Panel layout whose height follows a "normal" panel height stored in private shared preferences,
 * with a default of 220 dp. refreshHeight resizes the panel only when the requested height differs
 * from its current height and is not below that stored height. syncKeyboardHeight writes the
 * stored height into the keyboard library's cached keyboard height by reflection, then resizes the
 * panel to that height.
 */
package com.jalralin.instashot.widget.kpswitch;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.DensityUtils;
import unnamed.FileLogger;
import unnamed.ReflectionUtil;

public class MyKPSwitchFSPanelDialogFrameLayout extends KPSwitchFSPanelFrameLayout {

    public MyKPSwitchFSPanelDialogFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private boolean refreshHeight(View view, int height) {
        if (view.isInEditMode())
            return false;
        FileLogger.log("MyKPSwitchFSPanelDialogFrameLayout", String.format("refresh Height %d %d", Integer.valueOf(view.getHeight()), Integer.valueOf(height)));
        // Requests below the stored height are ignored: with the 220 dp default, a request for 150
        // dp leaves the panel as it is.
        if (view.getHeight() == height || height < getNormalPanelHeight())
            return false;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view with no layout params yet gets new ones, with full width and the requested
        // height.
        if (layoutParams == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            layoutParams.height = height;
            view.requestLayout();
        }
        return true;
    }

    @Override
    public void refreshHeight(int height) {
        refreshHeight(this, height);
    }

    public void syncKeyboardHeight() {
        int i = getNormalPanelHeight();
        try {
            // Overwrite the cached keyboard height with the stored panel height
            ReflectionUtil.getField(KeyboardUtil.class, "lastSaveKeyboardHeight").set(null, Integer.valueOf(i));
        } catch (Exception e) {

            // A reflection failure is only printed, and the panel is still resized below.
            e.printStackTrace();
        }
        refreshHeight(this, i);
    }

    public boolean setNormalPanelHeight(int height) {
        // commit() writes synchronously and returns whether the write succeeded.
        return getContext().getSharedPreferences("keyboard.common", Context.MODE_PRIVATE).edit().putInt("sp.key.panel.height.normal", height).commit();
    }

    public int getNormalPanelHeight() {
        int dftVal = DensityUtils.dpToPx(getContext(), 220.0F);
        return getContext().getSharedPreferences("keyboard.common", Context.MODE_PRIVATE).getInt("sp.key.panel.height.normal", dftVal);
    }

}
