/*
 * Shows a prompt that finishes only when the continue view is tapped; touches outside the window
 * do not close it. While it is resumed it sets the ScreenRecorder prompt flag, and it clears that
 * flag on destroy. A configuration change rebuilds the layout and rebinds the views.
 */
package com.torsavia.aorecorder.home.record.prompt

import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route

import unnamed.ActivityUtils
import unnamed.BaseActivity
import unnamed.RecorderLayouts
import unnamed.ResourceIds
import unnamed.ScreenRecorder

@Route(path = "/home/recordaudiooccupy")
class AudioOccupyInRecordingActivity : BaseActivity(), View.OnClickListener
{
    private lateinit var occupyContinueView: View
    private lateinit var containerView: View

    override fun onClick(view: View?)
    {
        val viewId: Int? = view?.id
        if (viewId != null && viewId == ResourceIds.occupy_continue_tv)
        {
            finish()
            return
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration)
    {
        super.onConfigurationChanged(newConfig)
        // Setting the content view again replaces the whole view hierarchy, so initViews must run
        // to rebind the lateinit fields and click listeners to the new views.
        setContentView(RecorderLayouts.activity_audio_occupy_in_recording)
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(RecorderLayouts.activity_audio_occupy_in_recording)
        initViews()
    }

    override fun onResume()
    {
        super.onResume()
        // The flag is set on every resume but cleared only in onDestroy, so it stays true while
        // the activity is paused.
        ScreenRecorder.getInstance().setPromptShowing(true)
    }

    override fun onDestroy()
    {
        ScreenRecorder.getInstance().setPromptShowing(false)
        super.onDestroy()
    }

    fun initViews()
    {
        // The `!!` throws if the layout has no view with this id.
        occupyContinueView = findViewById(ResourceIds.occupy_continue_tv)!!
        containerView = findViewById(ResourceIds.container)!!
        occupyContinueView.setOnClickListener(this)
        containerView.setOnClickListener(this)
        setFinishOnTouchOutside(false)
        ActivityUtils.adjustWindow(this)
    }
}
