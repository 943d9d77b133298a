/*
 * Shows a full-screen guide page for the float permission that closes itself on a tap or after
 * five seconds. onCreate sets the layout, logs an analytics event and calls initWindowAndViews,
 * which styles the window, fills the title, attaches the click listeners and starts the
 * auto-finish timer. The main-thread handler holds that pending finish, and onDestroy clears it.
 */
package com.torsavia.aorecorder.home.guide.permission

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import unnamed.AnimIds
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.RecorderLayouts
import unnamed.ResourceIds
import unnamed.StringRes

@Route(path = "/home/fpermsguide")
class FloatPermissionGuideAct : BaseActivity(), View.OnClickListener
{
    // Owns the delayed finish posted by scheduleAutoFinish, so onDestroy can cancel it on the same
    // handler.
    private val handler: Handler = Handler(Looper.getMainLooper())
    private lateinit var titleView: TextView

    override fun applyTransition()
    {
        overridePendingTransition(AnimIds.transition_enter, AnimIds.transition_exit_alt)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler, so the
        // five-second finish never runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onClick(view: View?)
    {
        val viewId: Int? = view?.id
        // A tap on the container and a tap on the close view both finish the page; a null view or
        // any other id does nothing.
        if (viewId != null && viewId == ResourceIds.container)
        {
            finish()
            return
        }

        if (viewId != null && viewId == ResourceIds.guide_close)
        {
            finish()
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(RecorderLayouts.activity_float_permission_guide)
        Analytics.logEvent("Guide_PermissionPage")
        initWindowAndViews()
    }

    fun scheduleAutoFinish()
    {
        // Each call posts a separate runnable, so calling this twice would call finish twice.
        handler.postDelayed(
            {
                finish()
            },
            5000L
        )
    }

    fun initWindowAndViews()
    {
        val window: Window = getWindow()
        // Lays content out under the status and navigation bars, which are drawn transparent, and
        // removes the dimming behind the window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setNavigationBarColor(Color.TRANSPARENT)
        // Both dimensions are set to MATCH_PARENT so the window covers the whole screen.
        val params: WindowManager.LayoutParams = window.getAttributes()
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setAttributes(params)
        titleView = findViewById<TextView>(ResourceIds.tv_f_guide_title)
        // The title is a format string that takes a second string resource as its argument.
        titleView.setText(getString(StringRes.float_guide_title, getString(StringRes.float_guide_title_arg)))
        findViewById<View>(ResourceIds.container).setOnClickListener(this)
        findViewById<View>(ResourceIds.guide_close).setOnClickListener(this)
        scheduleAutoFinish()
    }
}
