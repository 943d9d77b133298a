/*
 * Shows a dimmed, full-screen overlay window with an on/off chooser and adds or removes it through
 * the system WindowManager. The constructor fills the window parameters once. Each show call
 * inflates a new view, colours it, adds it, and then sets up the back key and focus. Taps go
 * through onClick, which either dismisses the window or calls notifySelection; that passes the
 * choice to the listener and recolours the options. The shared isShowing flag stops show from
 * adding a second view and stops dismiss from removing a view that was never added.
 */
package unnamed

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

class FloatingPanel(
    private val context: Context,
    private val useAltLayout: Boolean,
    private var listener: OnPanelListener?
) : View.OnClickListener {

    /**
     * Receives true when the on icon is tapped and false when the off icon is tapped.
     */
    interface OnPanelListener {
        fun onSelect(selected: Boolean)
    }

    /**
     * A new view is built on every show. dismiss reads it only while isShowing is true, so it is
     * never read before the first successful show.
     */
    private lateinit var contentView: ConstraintLayout
    private var dismissArea: View? = null
    private lateinit var contentContainer: View
    private var closeIcon: ImageView? = null
    private var offIcon: ImageView? = null
    private var onIcon: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    /**
     * Set to true only after addView succeeds. Every dismiss clears it, even when the removal
     * throws.
     */
    private var isShowing = false

    init {
        initLayoutParams()
    }

    /**
     * With true, the on icon and the title get the selected look; with false, the off icon and the
     * subtitle get it.
     */
    private fun applyTheme(dark: Boolean) {
        if (dark) {
            onIcon?.setImageResource(R.drawable.ic_option_on_selected)
            offIcon?.setImageResource(R.drawable.ic_option_off)
            titleView?.setTextColor(context.resources.getColor(R.color.text_selected))
            subtitleView?.setTextColor(context.resources.getColor(R.color.text_normal))
            return
        }
        onIcon?.setImageResource(R.drawable.ic_option_on)
        offIcon?.setImageResource(R.drawable.ic_option_off_selected)
        titleView?.setTextColor(context.resources.getColor(R.color.text_normal))
        subtitleView?.setTextColor(context.resources.getColor(R.color.text_selected))
    }

    /**
     * show passes its argument through here, so show(true) first highlights the off option.
     */
    private fun applyInvertedTheme(dark: Boolean) {
        applyTheme(!dark)
    }

    /**
     * The layout depends on useAltLayout. content_cl also forwards its clicks to onClick, but no
     * branch there matches its id, so those taps do nothing.
     */
    private fun inflateContentView() {
        contentView = LayoutInflater.from(context).inflate(
            if (useAltLayout) R.layout.layout_floating_panel_alt else R.layout.layout_floating_panel,
            null
        ) as ConstraintLayout
        dismissArea = contentView.findViewById(R.id.dismiss_area)
        contentContainer = contentView.findViewById(R.id.content_cl)
        closeIcon = contentView.findViewById(R.id.close_iv)
        offIcon = contentView.findViewById(R.id.off_iv)
        onIcon = contentView.findViewById(R.id.on_iv)
        titleView = contentView.findViewById(R.id.title_tv)
        subtitleView = contentView.findViewById(R.id.subtitle_tv)
        dismissArea?.setOnClickListener(this)
        contentContainer.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        offIcon?.setOnClickListener(this)
        onIcon?.setOnClickListener(this)
    }

    /**
     * The listener is called before the icons are recoloured, so a listener that throws leaves the
     * old colours in place.
     */
    private fun notifySelection(on: Boolean) {
        listener?.onSelect(on)
        applyTheme(on)
    }

    /**
     * removeViewImmediate removes the view synchronously. Any exception is printed and swallowed,
     * and the panel is then treated as hidden.
     */
    fun dismiss() {
        try {
            if (isShowing) {
                windowManager.removeViewImmediate(contentView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isShowing = false
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.dismiss_area || id == R.id.close_iv) {
            dismiss()
            return
        }
        if (id == R.id.off_iv) {
            notifySelection(false)
            return
        }
        if (id == R.id.on_iv) {
            notifySelection(true)
        }
    }

    /**
     * Called from init. Calling it again writes the same values again.
     */
    fun initLayoutParams() {
        layoutParams.apply {
            type = when {
                // API 26 and later use the overlay type, API 23 to 25 use TYPE_PHONE, and older
                // versions use TYPE_TOAST.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> WindowManager.LayoutParams.TYPE_PHONE
                else -> WindowManager.LayoutParams.TYPE_TOAST
            }
            format = PixelFormat.RGBA_8888
            gravity = Gravity.CENTER
            // FLAG_DIM_BEHIND together with dimAmount 0.39 darkens whatever lies behind the panel.
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dimAmount = 0.39f
            // MATCH_PARENT: the window covers the screen and dismiss_area can catch taps
            // outside the content.
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            x = 0
            y = 0
            windowAnimations = R.style.FloatingPanelAnimation
        }
    }

    /**
     * If addView throws, the method returns with isShowing still false, so a later call inflates
     * again and retries.
     */
    fun show(dark: Boolean) {
        if (isShowing) return
        inflateContentView()
        applyInvertedTheme(dark)
        try {
            windowManager.addView(contentView, layoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        isShowing = true
        // The view only receives the back key once it has focus, which the posted block below
        // requests.
        contentView.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else {
                false
            }
        }
        // Posted so that focus is requested after the view has been attached to the window.
        contentView.post {
            contentView.isFocusable = true
            contentView.isFocusableInTouchMode = true
            contentView.requestFocus()
            contentView.requestFocusFromTouch()
        }
    }
}
