/*
 * Shows a full-screen system overlay in which the user drags a crop rectangle over the screen and
 * picks an aspect ratio before recording starts. show() reads the screen size and any saved crop
 * from SensorTracker, inflates the layout and attaches it to WindowManager. The attached flag
 * tracks whether contentView is in the window, so show() and hide() remove it at most once. Crop
 * callbacks hide the ratio controls during a drag and restore them afterwards, and a ratio list
 * click turns the chosen label into a crop mode. Confirm writes the crop back to SensorTracker,
 * then hides the overlay and starts recording; a rotation rebuilds the whole window.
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
import com.torsavia.aorecorder.common.base.BaseAdapter
import com.torsavia.aorecorder.home.record.start.StartRecordActivity
import com.torsavia.aorecorder.home.service.FloatingService

class CropRatioOverlay(
    private val context: Context,
    private val type: Int
) :
    OnCropImageChangeListener,
    View.OnClickListener,
    OrientationHelper.Listener, BaseAdapter.OnItemClickListener {

    private lateinit var contentView: ConstraintLayout

    private val windowManager: WindowManager =
        AppContext.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private val layoutParams = WindowManager.LayoutParams()
    /**
     * Both stay -1 until onOrientationReported first runs; lastOrientation is later compared by
     * parity in onRotationChanged.
     */
    private var firstOrientation: Int = -1
    private var lastOrientation: Int = -1

    /**
     * Placeholder sizes, overwritten by updateScreenSize and swapped by onRotationChanged when the
     * orientation parity flips.
     */
    private var screenWidth = 720
    private var screenHeight = 1080

    private lateinit var cropView: CropImageView
    private lateinit var confirmButton: AppCompatImageView
    private lateinit var closeButton: AppCompatImageView
    private lateinit var gifConfirmButton: AppCompatImageView
    private lateinit var gifCloseButton: AppCompatImageView
    private lateinit var tvDesc: TextView
    private lateinit var gifConfirmLayout: View
    private lateinit var confirmLayout: View
    private lateinit var cropRatioImg: ImageView
    private lateinit var cropRatioView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvSelect: TextView
    /**
     * Last rectangle reported by onCropChanged, or null before any crop change.
     */
    private var cropRect: RectF? = null
    /**
     * Set by updateScreenSize and read by inflateViews, so updateScreenSize must run before the
     * first inflate or the lateinit read throws.
     */
    private lateinit var initRect: RectF

    /**
     * Pixel margins for the ratio list; the larger gifBottomMargin is used only when type is 102,
     * where a different confirm bar is shown.
     */
    private var horizontalMargin = ActivityUtils.dpToPx(AppContext.get(), 12f)
    private var bottomMargin = ActivityUtils.dpToPx(AppContext.get(), 116f)
    private var gifBottomMargin = ActivityUtils.dpToPx(AppContext.get(), 138f)

    private lateinit var adapter: CropRatioAdapter
    /**
     * The order here fixes the adapter positions that onItemClick indexes, and setCropRatio
     * matches these exact labels.
     */
    private val ratioList = arrayListOf<String>()

    private var orientationHelper: OrientationHelper? = null

    private var attached: Boolean = false
    /**
     * True while the ratio list is open; onCropChanged reads it to decide whether to show the list
     * again after a drag.
     */
    private var ratioListShown: Boolean = false

    /**
     * Maps a ratio label to the mode number that CropImageView takes. The free label also resets
     * the view first. A label outside this chain leaves the current mode unchanged.
     */
    private fun setCropRatio(ratio: String) {
        if (ratio == AppContext.get().getString(StringRes.crop_ratio_free)) {
            cropView.setReset(true)
            cropView.setCropMode(1)
        } else if (ratio == "1:1") {
            cropView.setCropMode(2)
        } else if (ratio == "4:5") {
            cropView.setCropMode(3)
        } else if (ratio == "9:16") {
            cropView.setCropMode(11)
        } else if (ratio == "16:9") {
            cropView.setCropMode(10)
        } else if (ratio == "4:3") {
            cropView.setCropMode(7)
        } else if (ratio == "2:3") {
            cropView.setCropMode(4)
        }
    }

    init {
        // Picks the overlay window type by API level, because TYPE_APPLICATION_OVERLAY exists only
        // from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST
        }
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        // Full-screen, stable layout that hides the navigation bar, so the crop area can cover the
        // whole real screen size.
        layoutParams.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        layoutParams.x = 0
        layoutParams.y = 0
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.windowAnimations = StyleRes.overlay_window_animation
        // From Android P the window may also extend into the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // The helper reports through onOrientationReported and onRotationChanged on this object.
        orientationHelper = OrientationHelper(AppContext.get(), this)
        ratioList.add(AppContext.get().getString(StringRes.crop_ratio_free))
        ratioList.add("1:1")
        ratioList.add("4:5")
        ratioList.add("9:16")
        ratioList.add("16:9")
        ratioList.add("4:3")
        ratioList.add("2:3")

    }


    /**
     * Hides the overlay before leaving it. When type is 104 it sends an action to FloatingService;
     * any other type opens StartRecordActivity.
     */
    private fun openRecorder() {
        hide()
        if (type == 104) {
            FloatingService.startFloatAction(
                AppContext.get(),
                "ACTION_START_SHOT_FROM_EXTERNAL"
            )
        } else {
            StartRecordActivity.open(context, 1)
        }
    }


    /**
     * Clears the overlay flag and the bitmap, and removes the view only when attached. The finally
     * block resets attached even if removal throws, so a later show() does not try to remove the
     * view again.
     */
    private fun hide() {
        AppConfig.getInstance().isOverlayShown = false
        try {
            cropView.setImageBitmap(null)
            if (attached) {
                windowManager.removeViewImmediate(contentView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            attached = false
        }
        orientationHelper?.stop()

    }

    /**
     * Turns the stored fractional crop into pixels. For example, bounds 0, 0.25, 1, 0.75 on a 720
     * by 1080 screen give 0, 270, 720, 810. With no reading, the middle half of the screen height
     * is used.
     */
    private fun updateScreenSize() {
        val point = ActivityUtils.getRealScreenSize(AppContext.get())
        val reading = SensorTracker.getInstance().reading
        screenWidth = point.x
        screenHeight = point.y
        initRect = if (reading == null) RectF(
            0F * point.x,
            0.25f * point.y,
            1f * point.x,
            0.75f * point.y
        ) else {
            val rectF = reading.bounds
            RectF(
                rectF.left * point.x,
                rectF.top * point.y,
                rectF.right * point.x,
                rectF.bottom * point.y
            )
        }
    }

    /**
     * Builds a fresh view tree on every call, so the listeners and the crop setup are wired again
     * each time. Type 102 shows the second confirm bar with a highlighted description, and every
     * other type shows the first bar.
     */
    @Suppress("DEPRECATION")
    private fun inflateViews() {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(
            RecorderLayouts.layout_crop_overlay,
            null
        ) as ConstraintLayout

        confirmLayout = contentView.findViewById(ResourceIds.confirm_view)
        cropView = contentView.findViewById(ResourceIds.crop_view)
        confirmButton = contentView.findViewById(ResourceIds.img_confirm)
        closeButton = contentView.findViewById(ResourceIds.img_close)
        tvSelect = contentView.findViewById(ResourceIds.tv_select)

        gifConfirmLayout = contentView.findViewById(ResourceIds.confirm_view2)
        gifConfirmButton = contentView.findViewById(ResourceIds.img_confirm2)
        gifCloseButton = contentView.findViewById(ResourceIds.img_close2)
        tvDesc = contentView.findViewById(ResourceIds.tv_desc)

        cropRatioView = contentView.findViewById(ResourceIds.ll_crop_ratio)
        cropRatioImg = contentView.findViewById(ResourceIds.img_crop_ratio)
        recyclerView = contentView.findViewById(ResourceIds.rv_ratio)

        // The same MarginLayoutParams object is changed in place and then set back so the new
        // margins take effect.
        val layoutParam: ViewGroup.MarginLayoutParams =
            recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        adapter = CropRatioAdapter(contentView.context, ratioList, RecorderLayouts.item_crop_ratio, 0)
        recyclerView.layoutManager =
            LinearLayoutManager(AppContext.get(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        adapter.setOnItermClickListener(this)
        if (type == 102) {
            confirmLayout.visibility = View.GONE
            gifConfirmLayout.visibility = View.VISIBLE
            layoutParam.setMargins(horizontalMargin, 0, horizontalMargin, gifBottomMargin)
            recyclerView.layoutParams = layoutParam
            val preText = contentView.context.resources.getString(StringRes.gif_record_explain)
            val desc = String.format(
                preText, contentView.context.resources.getString(StringRes.gif_record_highlight)
            )
            val spannableString = SpannableString(desc)
            // The highlight starts at the first "1" in the formatted text and covers three
            // characters plus the length of the inserted highlight string.
            val firstColorIndex = spannableString.indexOf("1", 0, false)
            spannableString.setSpan(
                ForegroundColorSpan(
                    contentView.context.resources.getColor(ColorIds.text_highlight)
                ),
                firstColorIndex,
                firstColorIndex + 3 + contentView.context.resources.getString(StringRes.gif_record_highlight).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvDesc.text = spannableString
        } else {
            layoutParam.setMargins(horizontalMargin, 0, horizontalMargin, bottomMargin)
            recyclerView.layoutParams = layoutParam
            confirmLayout.visibility = View.VISIBLE
            gifConfirmLayout.visibility = View.GONE
            // Only type 104 replaces the hint text above the confirm bar.
            if (type == 104) {
                tvSelect.text = contentView.context.resources.getString(StringRes.select_shot_area)
            }
        }
        // Starts the crop over the full real screen size, with initRect as the first crop
        // rectangle.
        cropView.setReset(true)
        cropView.setLineVisibleState(false)
        cropView.setTouchEnabled(true)
        val size = ActivityUtils.getRealScreenSize(AppContext.get())
        val info = CropImageInfo(null, size.x, size.y)
        cropView.setupCrop(info, 1, initRect)
        cropView.setOnCropImageChangeListener(this)
        cropView.setCropEnabled(true)
        closeButton.setOnClickListener(this)
        gifCloseButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)
        gifConfirmButton.setOnClickListener(this)
        cropRatioView.setOnClickListener(this)
    }

    /**
     * Edges below 0.01 snap to 0, so a crop dragged almost to the top-left corner is saved as
     * touching it. The saved reading is what updateScreenSize scales the next time the overlay is
     * shown.
     */
    private fun saveCropResult() {
        val crop = cropView.cropResult
        if (crop.left < 0.01f) crop.left = 0f
        if (crop.top < 0.01f) crop.top = 0f
        SensorTracker.getInstance().setReading(
            SensorTracker.Reading(
                crop.left,
                crop.top,
                crop.right,
                crop.bottom,
                crop.ratio
            )
        )
        // The confirm path passes type here, while the close path in onClick passes 10.
        ScreenRecorder.getInstance().setBufferSize(type)
    }

    /**
     * Hides the ratio controls while the user drags so they do not cover the crop area.
     */
    override fun onCropStarted(cropImageView: CropImageView?) {
        cropRatioView.visibility = View.GONE
        recyclerView.visibility = View.GONE
    }

    /**
     * Stores the new rectangle and brings back the ratio button; the list comes back only if it
     * was open before the drag.
     */
    override fun onCropChanged(cropImageView: CropImageView?, cropResult: CropResult) {
        var leftMarin = cropResult.left
        var topMargin = cropResult.top
        var rightMargin = cropResult.right
        var bottomMargin = cropResult.bottom
        cropRect = RectF(leftMarin, topMargin, rightMargin, bottomMargin)
        cropRatioView.visibility = View.VISIBLE
        if (ratioListShown) {
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun onCropEnded(cropImageView: CropImageView?, result: CropResult?, fromUser: Boolean) {

    }

    /**
     * Marks the clicked row in the adapter, then applies the ratio at the same index in ratioList.
     */
    override fun onItemClick(view: View, position: Int) {
        adapter.setSelectedPosition(position)
        val ratio = ratioList[position]
        setCropRatio(ratio)
    }

    /**
     * Removes the old window and attaches a freshly inflated one, then creates a new
     * OrientationHelper after hide() has stopped the old one.
     */
    override fun onRotationChanged(orientation: Int) {
        hide()
        inflateViews()
        windowManager.addView(
            contentView,
            layoutParams
        )
        attached = true
        AppConfig.getInstance().isOverlayShown = true
        orientationHelper = OrientationHelper(AppContext.get(), this)

        // Portrait and landscape differ in parity, so swap the screen size when it flips
        val rotated = orientation % 2 != lastOrientation % 2
        // lastOrientation starts at -1, and -1 % 2 is -1 in Kotlin, so the first rotation always
        // counts as flipped. After that, going from 0 to 1 flips and going from 0 to 2 does not.
        if (rotated) {
            val h = screenHeight
            screenHeight = screenWidth
            screenWidth = h

            // After a flip, the crop resets to the middle half of the swapped height instead of
            // keeping the old pixel rectangle.
            val tempRect = RectF(
                0F * screenWidth,
                0.25f * screenHeight,
                1f * screenWidth,
                0.75f * screenHeight
            )
            cropView.setReset(true)
            cropView.setupCrop(
                CropImageInfo(null, screenWidth, screenHeight),
                1,
                tempRect
            )
        }

    }

    /**
     * Keeps only the very first reported orientation in firstOrientation, while lastOrientation
     * always holds the latest one.
     */
    override fun onOrientationReported(orientation: Int) {
        if (firstOrientation == -1) {
            firstOrientation = orientation
        }
        lastOrientation = orientation
    }

    override fun onClick(v: View?) {
        if (v?.id == ResourceIds.img_close || v?.id == ResourceIds.img_close2) {
            // Closing passes 10 rather than type before hiding.
            ScreenRecorder.getInstance().setBufferSize(10)
            hide()
        } else if (v?.id == ResourceIds.img_confirm || v?.id == ResourceIds.img_confirm2) {
            // Repeated fast taps on confirm are dropped, so the result is saved and the recorder
            // opened only once.
            if (ClickUtils.isFastClick()) {
                return
            }
            saveCropResult()
            openRecorder()
        } else if (v?.id == ResourceIds.ll_crop_ratio) {
            if (ratioListShown) {
                recyclerView.visibility = View.GONE
            } else {
                recyclerView.visibility = View.VISIBLE
            }
            // The icon is chosen from the state before the toggle: if the list was shown it is now
            // closing, so the closed icon is set, and then the flag flips.
            val resId = if (ratioListShown) {
                DrawableRes.ic_crop_ratio_closed
            } else {
                DrawableRes.ic_crop_ratio_open
            }
            cropRatioImg.setImageResource(resId)
            ratioListShown = !ratioListShown
        }
    }

    /**
     * Refreshes the screen size and initRect first, because inflateViews depends on initRect. If
     * adding the window throws, hide() resets the flag and the helper.
     */
    fun show() {
        updateScreenSize()
        if (attached) {
            try {
                windowManager.removeViewImmediate(contentView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            attached = false
        }
        inflateViews()
        AppConfig.getInstance().isOverlayShown = true
        try {
            if (attached) {
                windowManager.updateViewLayout(
                    contentView,
                    layoutParams
                )
            } else {
                windowManager.addView(contentView, layoutParams)
                attached = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            hide()
        }


    }

}
