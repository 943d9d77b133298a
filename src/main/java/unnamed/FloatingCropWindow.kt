/*
 * Shows a full-screen overlay window where the user drags a crop rectangle over the screen and
 * picks an aspect ratio, then stores the chosen area and moves on to the next step. show() works
 * out the starting rectangle from the stored crop config, or a default middle band, inflates the
 * layout through createContentView() and attaches it to the WindowManager. isShowing tracks
 * whether the view is attached, so a later call updates the view instead of adding it again. Drag
 * callbacks from the crop view hide the ratio controls and record the final rectangle, and picks
 * from the horizontal ratio list change the crop view's mode. Confirm saves the config and
 * notifies RecordManager before launching the next step for the mode, close notifies with 10 and
 * tears the window down, and a rotation rebuilds the whole window.
 */
package unnamed

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.RectF
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.crop.CropImageView
import com.torsavia.aorecorder.home.record.start.StartRecordActivity
import com.torsavia.aorecorder.home.service.FloatingService

/**
 * mode picks the variant: 102 swaps in the second confirm bar with description text, and 104
 * changes the prompt text and makes confirm start a FloatingService action. Any other value makes
 * confirm open StartRecordActivity.
 */
class FloatingCropWindow(
    context: Context,
    private val mode: Int,
) : CropWindowHost,
    View.OnClickListener,
    OrientationWatcher.OrientationListener,
    ArrayAdapterBase.AdapterItemClickListener {

    private val hostContext: Context = context
    /**
     * The window manager comes from EditorContext's context, while layouts are inflated with
     * hostContext.
     */
    private val windowManager: WindowManager = EditorContext.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams = WindowManager.LayoutParams()

    private var isShowing = false
    private var contentView: ConstraintLayout? = null
    private var confirmView: View? = null
    private var selectTextView: TextView? = null
    private var cropView: CropImageView? = null
    private var closeView: AppCompatImageView? = null
    private var confirmImageView: AppCompatImageView? = null
    private var gifConfirmLayout: View? = null
    private var gifCloseView: AppCompatImageView? = null
    private var gifConfirmView: AppCompatImageView? = null
    private var tvDesc: TextView? = null
    private var cropRatioView: View? = null
    private var cropRatioImage: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var ratioAdapter: CropRatioAdapter? = null

    private var initRect: RectF? = null
    private var cropRect: RectF? = null
    private var orientationWatcher: OrientationWatcher? = null
    /**
     * -1 means no orientation has been reported yet; onOrientationChanged sets firstOrientation
     * only once.
     */
    private var firstOrientation = -1
    private var lastOrientation = -1
    /**
     * These placeholders hold until computeInitialRect overwrites them with the real screen size.
     */
    private var screenWidth = 720
    private var screenHeight = 1080

    private var ratioExpanded = false
    /**
     * The list order is the adapter's position order, because onItemClick indexes it directly. The
     * first entry is the localized free label that selectCropRatio compares against.
     */
    private val ratioList = ArrayList<String>()

    private var marginSmall = 0
    private var marginLarge = 0
    private var marginGif = 0

    /**
     * These margins are converted once and later used as the ratio list's bottom margin; the gif
     * margin applies only when mode is 102.
     */
    init {
        marginSmall = PixelUtils.dpToPx(EditorContext.getContext(), 12f)
        marginLarge = PixelUtils.dpToPx(EditorContext.getContext(), 116f)
        marginGif = PixelUtils.dpToPx(EditorContext.getContext(), 138f)

        layoutParams.apply {
            // The window type depends on the API level, since TYPE_APPLICATION_OVERLAY is the
            // overlay type apps use from Android O onward.
            type = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> WindowManager.LayoutParams.TYPE_PHONE
                else -> WindowManager.LayoutParams.TYPE_TOAST
            }
            format = PixelFormat.RGBA_8888
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | FLAG_LAYOUT_NO_LIMITS | FLAG_LAYOUT_IN_SCREEN
            flags = -0x7ffffd00
            systemUiVisibility = 5890
            x = 0
            y = 0
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            windowAnimations = StyleIds.window_animation
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P, this lets the window extend into a short-edge display cutout, so the
            // crop area can cover the whole screen.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Passing this as the listener routes orientation and rotation events to
        // onOrientationChanged and onRotationChanged.
        orientationWatcher = OrientationWatcher(EditorContext.getContext(), this)

        ratioList.add(EditorContext.getContext().getString(ProFeatureIds.crop_free))
        ratioList.add("1:1")
        ratioList.add("4:5")
        ratioList.add("9:16")
        ratioList.add("16:9")
        ratioList.add("4:3")
        ratioList.add("2:3")
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // Both close buttons, the normal one and the mode-102 one, report result 10 before the
        // window is removed.
        if (id == FloatingWindowIds.img_close || id == FloatingWindowIds.img_close2) {
            RecordManager.getInstance().notifyCropResult(10)
            dismissWindow()
        } else if (id == FloatingWindowIds.img_confirm || id == FloatingWindowIds.img_confirm2) {
            // Rapid repeat taps are dropped, so the config is not saved and the next step is not
            // launched twice.
            if (ClickGuard.isFastClick()) return
            // saveCropResult reads cropView while the window is still up, because launchRecorder
            // dismisses the window first.
            saveCropResult()
            launchRecorder()
        } else if (id == FloatingWindowIds.ll_crop_ratio) {
            // Both lines read the old flag before it flips: when collapsed, the list becomes
            // visible and the expanded icon is shown.
            recyclerView?.visibility = if (ratioExpanded) View.GONE else View.VISIBLE
            cropRatioImage?.setImageResource(if (ratioExpanded) BannerTypes.ic_ratio_collapsed else BannerTypes.ic_ratio_expanded)
            ratioExpanded = !ratioExpanded
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        // lastOrientation always holds the latest value, and onRotationChanged compares its parity
        // with the new orientation.
        if (firstOrientation == -1) {
            firstOrientation = orientation
        }
        lastOrientation = orientation
    }

    override fun onRotationChanged(orientation: Int) {
        // The window is rebuilt: dismissWindow detaches the view and disables the watcher, and a
        // fresh view is added with the same params. A new watcher is created because the old one
        // was disabled. initRect is not recomputed, so the new view starts from the rectangle of
        // the last show().
        dismissWindow()
        createContentView()
        windowManager.addView(contentView, layoutParams)
        isShowing = true
        AppSettings.getInstance().setMirrorEnabled(true)
        orientationWatcher = OrientationWatcher(EditorContext.getContext(), this@FloatingCropWindow)

        // Switching between portrait and landscape swaps the screen dimensions
        if (orientation % 2 != lastOrientation % 2) {
            // Only a parity change counts: 1 against 0 swaps, but 2 against 0 does not. For
            // example, 720x1080 becomes 1080x720, and the reset rectangle spans
            // (0,180)-(1080,540), the middle half of the new height.
            val temp = screenWidth
            screenWidth = screenHeight
            screenHeight = temp
            val rect = RectF(
                screenWidth * 0f, screenHeight * 0.25f,
                screenWidth * 1f, screenHeight * 0.75f
            )
            cropView?.setReset(true)
            cropView?.setupCrop(CropSpec(null, screenWidth, screenHeight), 1, rect)
        }
    }

    fun show() {
        // The rectangle is recomputed on every show, so a config saved by an earlier confirm is
        // picked up.
        computeInitialRect()
        // When the view is already attached, it is kept and only its layout is updated below.
        if (!isShowing) {
            createContentView()
        }
        AppSettings.getInstance().setMirrorEnabled(true)
        try {
            if (isShowing) {
                windowManager.updateViewLayout(contentView, layoutParams)
            } else {
                windowManager.addView(contentView, layoutParams)
                isShowing = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If attaching fails, dismissWindow turns mirroring back off, clears isShowing and
            // disables the watcher.
            dismissWindow()
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // The adapter highlights the position, which also indexes ratioList to find the ratio
        // string.
        ratioAdapter?.setSelectedPosition(position)
        selectCropRatio(ratioList[position])
    }

    /**
     * Nothing happens here because the rectangle is only read when a touch ends.
     */
    override fun onCropChanged(cropImageView: CropImageView?, cropResult: CropResult?, fromUser: Boolean) {}

    override fun onCropTouchStart(cropImageView: CropImageView?) {
        // Ratio controls are hidden while the user drags the crop frame.
        cropRatioView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
    }

    override fun onCropTouchEnd(cropImageView: CropImageView?, cropResult: CropResult?) {
        // The list reappears only if the user had expanded it before dragging.
        cropRect = RectF(cropResult!!.left, cropResult.top, cropResult.right, cropResult.bottom)
        cropRatioView?.visibility = View.VISIBLE
        if (ratioExpanded) {
            recyclerView?.visibility = View.VISIBLE
        }
    }

    private fun selectCropRatio(ratio: String) {
        // The free entry is matched by its localized string; it resets the view and returns to
        // mode 1, the same mode createContentView sets up.
        if (ratio == EditorContext.getContext().getString(ProFeatureIds.crop_free)) {
            cropView?.setReset(true)
            cropView?.setCropMode(1)
            return
        }
        // Each fixed ratio maps to its own crop mode, so "16:9" gives 10. An unknown string
        // returns and leaves the current mode unchanged.
        val mode: Int = when (ratio) {
            "1:1" -> 2
            "2:3" -> 4
            "4:3" -> 7
            "4:5" -> 3
            "9:16" -> 11
            "16:9" -> 10
            else -> return
        }
        cropView?.setCropMode(mode)
    }

    private fun launchRecorder() {
        dismissWindow()
        // Mode 104 starts the service action with the editor context; any other mode opens the
        // activity from hostContext with 1.
        if (mode == 104) {
            FloatingService.startAction(EditorContext.getContext(), "ACTION_START_SHOT_FROM_EXTERNAL")
        } else {
            StartRecordActivity.launch(hostContext, 1)
        }
    }

    private fun dismissWindow() {
        // Mirroring is switched off even when no view is attached.
        AppSettings.getInstance().setMirrorEnabled(false)
        try {
            cropView?.setImageBitmap(null)
            // The view is only removed when attached. isShowing is cleared in finally, so a failed
            // removal still leaves the window marked as not showing.
            if (isShowing) {
                windowManager.removeViewImmediate(contentView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            isShowing = false
        }
        // The watcher is disabled here; onRotationChanged creates a new one after rebuilding.
        orientationWatcher?.disable()
    }

    private fun computeInitialRect() {
        val screenSize = PixelUtils.getScreenSize(EditorContext.getContext())
        val cropConfig = CropConfigStore.getInstance().getConfig()
        screenWidth = screenSize.x
        screenHeight = screenSize.y
        // With no config on a 1080x2340 screen, the rectangle is (0,585)-(1080,1755). Stored edges
        // are scaled by the screen size, so a stored left of 0.1 gives 108.
        initRect = if (cropConfig == null) {
            RectF(screenSize.x * 0f, screenSize.y * 0.25f, screenSize.x * 1f, screenSize.y * 0.75f)
        } else {
            RectF(
                screenSize.x.toFloat() * cropConfig.rect.left,
                screenSize.y.toFloat() * cropConfig.rect.top,
                screenSize.x.toFloat() * cropConfig.rect.right,
                screenSize.y.toFloat() * cropConfig.rect.bottom
            )
        }
    }

    private fun createContentView() {
        // The layout is inflated without a parent because the root is attached straight to the
        // WindowManager.
        val root = LayoutInflater.from(hostContext).inflate(FloatingWindowLayouts.layout_floating_crop, null) as ConstraintLayout
        contentView = root
        confirmView = root.findViewById(FloatingWindowIds.confirm_view)
        cropView = root.findViewById(FloatingWindowIds.crop_view)
        confirmImageView = root.findViewById(FloatingWindowIds.img_confirm)
        closeView = root.findViewById(FloatingWindowIds.img_close)
        selectTextView = root.findViewById(FloatingWindowIds.tv_select)
        gifConfirmLayout = root.findViewById(FloatingWindowIds.confirm_view2)
        gifConfirmView = root.findViewById(FloatingWindowIds.img_confirm2)
        gifCloseView = root.findViewById(FloatingWindowIds.img_close2)
        tvDesc = root.findViewById(FloatingWindowIds.tv_desc)
        cropRatioView = root.findViewById(FloatingWindowIds.ll_crop_ratio)
        cropRatioImage = root.findViewById(FloatingWindowIds.img_crop_ratio)
        recyclerView = root.findViewById(FloatingWindowIds.rv_ratio)

        val ratioLayoutParams = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
        ratioAdapter = CropRatioAdapter(root.context, ratioList, FloatingWindowLayouts.item_crop_ratio, 0)
        recyclerView?.layoutManager = LinearLayoutManager(EditorContext.getContext(), RecyclerView.HORIZONTAL, false)
        recyclerView?.adapter = ratioAdapter
        ratioAdapter?.setOnItemClickListener(this)

        // Mode 102 shows the second confirm bar, lifts the ratio list higher and fills the
        // description text.
        if (mode == 102) {
            confirmView?.visibility = View.GONE
            gifConfirmLayout?.visibility = View.VISIBLE
            ratioLayoutParams.setMargins(marginSmall, 0, marginSmall, marginGif)
            recyclerView?.layoutParams = ratioLayoutParams
            val template = root.context.resources.getString(ProFeatureIds.gif_record_explain)
            val formatted = java.lang.String.format(template, root.getContext().getResources().getString(ProFeatureIds.gif_highlight))
            val spannable = SpannableString(formatted)
            // The colour span starts at the first "1" in the formatted text and covers 3
            // characters plus the highlight string's length; a 5-character highlight gives 8.
            val start = spannable.indexOf("1")
            val end = start + 3 + root.getContext().getResources().getString(ProFeatureIds.gif_highlight).length
            spannable.setSpan(ForegroundColorSpan(root.getContext().getResources().getColor(ColorIds.highlight_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvDesc?.text = spannable
        } else {
            ratioLayoutParams.setMargins(marginSmall, 0, marginSmall, marginLarge)
            recyclerView?.layoutParams = ratioLayoutParams
            confirmView?.visibility = View.VISIBLE
            gifConfirmLayout?.visibility = View.GONE
            if (mode == 104) {
                selectTextView?.text = root.getContext().getResources().getString(ProFeatureIds.select_shot_area)
            }
        }

        // The crop view is reset with grid lines hidden and the dimming overlay shown, then set up
        // over the full screen size in mode 1.
        cropView?.setReset(true)
        cropView?.setLineVisibleState(false)
        cropView?.setOverlayVisible(true)

        val screenSize = PixelUtils.getScreenSize(EditorContext.getContext())
        val cropSpec = CropSpec(null, screenSize.x, screenSize.y)
        // initRect comes from computeInitialRect; after a rotation rebuild it is still the value
        // from the last show().
        cropView?.setupCrop(cropSpec, 1, initRect)
        cropView?.setOnCropImageChangeListener(this)
        cropView?.setCropEnabled(true)

        closeView?.setOnClickListener(this)
        gifCloseView?.setOnClickListener(this)
        confirmImageView?.setOnClickListener(this)
        gifConfirmView?.setOnClickListener(this)
        cropRatioView?.setOnClickListener(this)
    }

    private fun saveCropResult() {
        val result = cropView?.getCropResult() ?: return
        // Near-zero left and top edges snap to 0, so 0.004 becomes 0. Right and bottom are stored
        // as they are.
        if (result.left < 0.01f) {
            result.left = 0f
        }
        if (result.top < 0.01f) {
            result.top = 0f
        }
        // computeInitialRect reads these edges back and scales them by the screen size the next
        // time the window is shown.
        val config = CropConfigStore.CropConfig(result.left, result.top, result.right, result.bottom, result.ratio)
        CropConfigStore.getInstance().saveConfig(config)
        // Confirm notifies RecordManager with the window's mode, while close notifies with 10.
        RecordManager.getInstance().notifyCropResult(mode)
    }
}
