/*
 * Lets the user choose a screen region by moving a crop frame over a full-screen immersive window.
 * The starting frame comes from the region stored in SensorTracker, scaled to the screen size, or
 * from a default middle band. Each crop change is copied into currentRectF. On rotation, the frame
 * is rebuilt once the new layout arrives. On confirm, the region is saved and an option dialog
 * decides whether the start-record screen opens. The AppConfig region-selecting flag is true only
 * between onResume and onPause.
 */
package com.torsavia.aorecorder.home.record.regionrecord

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.RectF
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.jalralin.crop.CropImageView
import com.torsavia.aorecorder.home.record.start.StartRecordActivity
import com.torsavia.aorecorder.recorder.manager.RecordManager

import unnamed.AnimIds
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.ClickUtils
import unnamed.CropImageInfo
import unnamed.CropResult
import unnamed.DialogHelper
import unnamed.RecorderLayouts
import unnamed.OnCropImageChangeListener
import unnamed.ResourceIds
import unnamed.ScreenRecorder
import unnamed.ActivityUtils
import unnamed.SensorTracker

@Route(path = "/home/regionRS")
class RegionRecordSelectActivity : BaseActivity(), OnCropImageChangeListener, View.OnClickListener
{
    // Holds the crop frame in pixels. computeInitRect must run before initViews reads it, or the
    // lateinit access throws.
    private lateinit var initRectF: RectF
    private lateinit var cropView: CropImageView
    private lateinit var viewGroup: View
    private lateinit var closeView: AppCompatImageView
    private lateinit var confirmView: AppCompatImageView
    // Assigned only in initOrientation, so it always holds the orientation from creation and is
    // not updated after a rotation.
    private var orientation: Int = 0
    // Holds the last crop result. onConfigurationChanged multiplies it by the screen size, so its
    // values are treated as fractions of the screen. It stays null until the first crop change.
    private var currentRectF: RectF? = null

    override fun onCropChanged(view: CropImageView?, result: CropResult?)
    {
        // The `!!` throws if the crop view reports a null result.
        currentRectF = RectF(result!!.left, result.top, result.right, result.bottom)
    }

    override fun onCropEnded(view: CropImageView?, result: CropResult?, fromUser: Boolean)
    {
    }

    override fun onCropStarted(view: CropImageView?)
    {
    }

    override fun applyTransition()
    {
        overridePendingTransition(AnimIds.transition_enter, AnimIds.transition_exit_alt)
    }

    override fun onClick(view: View?)
    {
        val viewId: Int? = view?.id
        if (viewId != null && viewId == ResourceIds.img_close)
        {
            // Closing with no saved region leaves region mode, on the record tab too. An existing
            // region keeps the mode it already had.
            if (SensorTracker.getInstance().getRegion() == null)
            {
                ScreenRecorder.getInstance().setBufferSize(10)
                RecordManager.getInstance().setRecordType(10)
            }
            finish()
            return
        }

        if (viewId != null && viewId == ResourceIds.img_confirm)
        {
            // Rapid repeat taps are dropped, so the region is not saved twice and the dialog does
            // not open twice.
            if (ClickUtils.isFastClick())
            {
                return
            }

            // The region is saved before the dialog appears, so it is kept whichever option is
            // chosen.
            saveCropResult()

            // Option 1 opens the start-record screen and then finishes; any other option only
            // finishes.
            DialogHelper.showOptionDialog(this) { _, which ->
                if (which == 1)
                {
                    openStartRecordAndFinish()
                }
                else
                {
                    finish()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration)
    {
        super.onConfigurationChanged(newConfig)
        // This is the height before the relayout. The listener ignores any layout pass in which
        // the height has not yet changed.
        val initialHeight: Int = cropView.getHeight()
        val screenSize: Point = ActivityUtils.getScreenSize(this)
        cropView.setReset(true)

        // Waits for the relayout after rotation before restoring the crop area
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout()
            {
                if (cropView.getHeight() == initialHeight)
                {
                    return
                }

                // The listener removes itself after the first pass with a new height, so the crop
                // frame is rebuilt only once per change.
                cropView.getViewTreeObserver().removeOnGlobalLayoutListener(this)

                // If the orientation differs from the one at creation, the frame is rebuilt from
                // the stored region or the default band, and the user's unsaved crop is dropped.
                if (newConfig.orientation != orientation)
                {
                    computeInitRect()
                    val aspect: CropImageInfo = CropImageInfo(null, screenSize.x, screenSize.y)
                    cropView.setupCrop(aspect, 1, initRectF)
                    return
                }

                var currentCopy = currentRectF
                if (currentCopy == null)
                {
                    // With no crop change yet, the frame stays as setReset left it.
                    return
                }

                // This scales the fractions to pixels. For example, (0, 0.25, 1, 0.75) on a
                // 1080x2340 screen becomes (0, 585, 1080, 1755).
                currentCopy = RectF(
                    currentCopy.left * screenSize.x,
                    currentCopy.top * screenSize.y,
                    currentCopy.right * screenSize.x,
                    currentCopy.bottom * screenSize.y
                )
                cropView.setupCrop(CropImageInfo(null, screenSize.x, screenSize.y), 1, currentCopy)
            }
        }

        cropView.getViewTreeObserver().addOnGlobalLayoutListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The window flags are applied before the layout is inflated.
        setupImmersiveWindow()
        setContentView(RecorderLayouts.activity_region_record_select)
        computeInitRect()
        initViews()
        initOrientation()
    }

        private fun initOrientation()
    {
        orientation = resources.configuration.orientation
        val region: SensorTracker.Reading? = SensorTracker.getInstance().getRegion()
        if (region != null)
        {
            // If a region already exists, the confirm_view group is hidden from the start.
            viewGroup.visibility = View.GONE
        }
    }

        private fun initViews()
    {
        cropView = findViewById(ResourceIds.crop_view)
        viewGroup = findViewById(ResourceIds.confirm_view)
        closeView = findViewById(ResourceIds.img_close)
        confirmView = findViewById(ResourceIds.img_confirm)
        cropView.setReset(true)
        cropView.setLineVisibleState(false)
        val screenSize: Point = ActivityUtils.getScreenSize(this)
        val aspect: CropImageInfo = CropImageInfo(null, screenSize.x, screenSize.y)
        cropView.setupCrop(aspect, 1, initRectF)
        cropView.setOnCropImageChangeListener(this)
        cropView.setCropEnabled(true)
        closeView.setOnClickListener(this)
        confirmView.setOnClickListener(this)
    }

        private fun setupImmersiveWindow()
    {
        val decorView: View = window.decorView
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setNavigationBarColor(Color.TRANSPARENT)
        // HIDE_NAVIGATION together with IMMERSIVE_STICKY hides the navigation bar, and it comes
        // back only briefly after a swipe from the edge.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // Re-applies the immersive flags on every system UI visibility change
        window.decorView.setOnSystemUiVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener { _: Int ->
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        })
    }

        private fun saveCropResult()
    {
        val cropResult: CropResult = cropView.getCropResult()
        // A left edge below 0.01 is snapped to 0; for example, 0.004 becomes 0. The top edge gets
        // the same rule below, and the right and bottom edges are stored as they are.
        if (cropResult.left < 0.01F)
        {
            cropResult.left = 0.0F
        }

        if (cropResult.top < 0.01F)
        {
            cropResult.top = 0.0F
        }

        SensorTracker.getInstance().setRegion(
            SensorTracker.Reading(
                cropResult.left,
                cropResult.top,
                cropResult.right,
                cropResult.bottom,
                cropResult.ratio
            )
        )
        // This is set only after a region has been saved; close without a region sets it to 10
        // instead.
        ScreenRecorder.getInstance().setBufferSize(100)
    }

        private fun openStartRecordAndFinish()
    {
        StartRecordActivity.open(this, 1)
        finish()
    }

        private fun computeInitRect()
    {
        val screenSize: Point = ActivityUtils.getScreenSize(this)
        val region: SensorTracker.Reading? = SensorTracker.getInstance().getRegion()
        if (region == null)
        {
            // With no stored region, the frame is the full width and the middle half of the
            // height. On a 1080x2340 screen that gives (0, 585, 1080, 1755).
            initRectF = RectF(
                screenSize.x * 0.0f,
                screenSize.y * 0.25f,
                screenSize.x * 1.0f,
                screenSize.y * 0.75f
            )
            return
        }

        // Stored bounds are fractions scaled by the screen size. For example, (0.1, 0.2, 0.9, 0.8)
        // on 1080x2340 becomes (108, 468, 972, 1872).
        val normalizedRect: RectF = region.bounds
        initRectF = RectF(
            normalizedRect.left * screenSize.x,
            normalizedRect.top * screenSize.y,
            normalizedRect.right * screenSize.x,
            normalizedRect.bottom * screenSize.y
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
    {
        // The first back key press is swallowed
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0)
        {
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause()
    {
        super.onPause()
        // Cleared on every pause, so the flag is true only while this screen is in the foreground.
        AppConfig.getInstance().setRegionSelecting(false)
    }

    override fun onResume()
    {
        super.onResume()
        AppConfig.getInstance().setRegionSelecting(true)
    }

}
