/*
 * Runs a feedback form that takes free text, selectable issue tags and up to three attached
 * images, then hands the result to Utils.sendFeedbackEmail and closes. onCreate installs the
 * layout and calls initViews, which sets up the listeners, the tag chips and the image grid;
 * setHintText runs after initViews. filePaths is the same list instance that FeedbackAdapter
 * draws, and selectedUris follows it by index with the newest pick first. Picked images come back
 * through onActivityResult, which turns file URIs into FileProvider content URIs and resolves a
 * path. Submit becomes clickable once the text has at least 8 non-blank characters or an image is
 * attached.
 */
package com.torsavia.aorecorder.home.feedback

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import com.torsavia.aorecorder.common.utils.PickerUtils
import com.torsavia.aorecorder.common.utils.Utils

import java.io.File
import java.util.Objects

import unnamed.ActivityUtils
import unnamed.BaseActivity
import unnamed.ColorIds
import unnamed.DrawableRes
import unnamed.RecorderLayouts
import unnamed.ResourceIds
import unnamed.StringRes
import unnamed.StyleRes

/**
 * ARouter registers this activity under the path string, so other modules can open it by that
 * string without a class reference.
 */
@Route(path = "/home/feedback")
class FeedbackActivity : BaseActivity(), View.OnClickListener, FeedbackAdapter.SelectImageListener {

    /**
     * Request code passed to the image picker in onAddImage.
     */
    private val imageRequestCode = 1
    private val TAG = "FeedbackActivity"

    private lateinit var mEditText: EditText
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mChipGroup: ChipGroup
    private lateinit var mOtherChipGroup: ChipGroup
    private lateinit var mTvSubmit: TextView
    private lateinit var uploadAdapter: FeedbackAdapter
    /**
     * Empty strings are not files: hasAnyFilePath and getCannotEmptyFilePathsCount skip them, and
     * onDeleteImage adds one back when none is left. Because FeedbackAdapter holds this same list,
     * every change here must be followed by notifyDataSetChanged.
     */
    private var filePaths = mutableListOf("")
    /**
     * Kept in step with filePaths by position: both get new entries at index 0, and onDeleteImage
     * removes the URI at the deleted path's index.
     */
    private var selectedUris = ArrayList<Uri>()
    /**
     * Texts of the currently checked tag chips. Being a set, checking the same tag twice stores it
     * once.
     */
    private var selectedTags = mutableSetOf<String>()
    private var chipIconSize: Float = 0.0f
    private var chipPadding: Float = 0.0f
    /**
     * setupChips resets this to the tag count. onChipChecked compares the chip group's child count
     * against it.
     */
    private var maxVisibleChips = 5
    private lateinit var feedbackTagList: MutableList<String>
    private lateinit var myColorStateList: ColorStateList

    fun setHintText() {
        // Builds a three-part hint, e.g. "intro\n\n- first\n- second".
        mEditText.hint = getString(StringRes.feedback_hint) + "\n\n" + "- " + getString(StringRes.feedback_hint_1) + "\n" + "- " + getString(StringRes.feedback_hint_2)
    }

    private fun updateSubmitButton() {
        // Disabled only when both tests fail. For example, "  hello  " trims to 5 characters and
        // stays disabled unless a real path exists. Clearing isClickable is what keeps onClick
        // from receiving the tap.
        if (mEditText.text.trim().length < 8 && !hasAnyFilePath()) {
            mTvSubmit.background = resources.getDrawable(DrawableRes.submit_disabled_bg)
            mTvSubmit.isClickable = false
        } else {
            mTvSubmit.background = resources.getDrawable(DrawableRes.submit_enabled_bg)
            mTvSubmit.isClickable = true
        }
    }

    private fun hasAnyFilePath(): Boolean {
        return filePaths.any { it.isNotEmpty() }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        mEditText = findViewById<EditText>(ResourceIds.suggest_feedback_et)
        mRecyclerView = findViewById<RecyclerView>(ResourceIds.recycler_view)
        mChipGroup = findViewById<ChipGroup>(ResourceIds.chip_group)
        mOtherChipGroup = findViewById<ChipGroup>(ResourceIds.chip_other_group)
        mTvSubmit = findViewById<TextView>(ResourceIds.submit_tv)

        findViewById<View>(ResourceIds.feedback_close).setOnClickListener(this)
        mTvSubmit.setOnClickListener(this)

        mEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    mEditText.background = resources.getDrawable(DrawableRes.edit_text_filled_bg)
                } else {
                    mEditText.background = resources.getDrawable(DrawableRes.edit_text_empty_bg)
                }
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // When the text overflows its box, the parent is asked not to intercept touches so the box
        // scrolls itself, and it is released again on ACTION_UP. Returning false leaves normal
        // EditText handling in place.
        mEditText.setOnTouchListener { v, event ->
            if (v.id == ResourceIds.suggest_feedback_et) {
                if (isEditTextScrollable()) {
                    // 允许在scrollView中滚动
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    if (event?.action == MotionEvent.ACTION_UP) {
                        // 释放父类的触摸事件
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            false
        }

        // Sets the initial disabled look before any text or image exists.
        updateSubmitButton()

        // 清除编辑框的焦点
        mEditText.clearFocus()
        // 延迟隐藏键盘
        mEditText.postDelayed({
            // The 50 ms delay can fire after the activity starts closing, so the keyboard call is
            // skipped in that case.
            if (isFinishing) {
                return@postDelayed
            }
            ActivityUtils.setKeyboardVisible(mEditText, false)
        }, 50)

        setupChips()

        // The adapter gets the filePaths instance itself, which is why the list is changed in
        // place elsewhere rather than reassigned.
        uploadAdapter = FeedbackAdapter(this, filePaths)
        val gridLayoutManager = GridLayoutManager(this, 3)
        mRecyclerView.layoutManager = gridLayoutManager
        uploadAdapter.setSelectImageListener(this)
        mRecyclerView.adapter = uploadAdapter
    }

    private fun isEditTextScrollable(): Boolean {
        val scrollY: Int = mEditText.scrollY
        val layoutHeight: Int = mEditText.layout.height
        val clientHeight: Int = mEditText.height - mEditText.compoundPaddingTop - mEditText.compoundPaddingBottom
        val scrollRange = layoutHeight - clientHeight
        // scrollRange is the laid-out text height minus the visible height. With 600 and 400, the
        // range is 200, and a scrollY of 0 passes through the second test (0 < 199).
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1)
    }

    override fun onDeleteImage(filePath: String) {
        // The index is read before the path is removed so the URI at the same position can be
        // dropped. indexOf finds the first match if paths repeat.
        val index = filePaths.indexOf(filePath)
        if (index in selectedUris.indices) selectedUris.removeAt(index)
        filePaths.remove(filePath)
        // Adds the empty entry back when the list was full with three real paths.
        if (!filePaths.any { it.isEmpty() }) {
            filePaths.add("")
        }
        uploadAdapter.notifyDataSetChanged()
        // A size of one or less means only the empty entry is left, so the submit state may need
        // to go back to disabled.
        if (filePaths.size <= 1) {
            updateSubmitButton()
        }
    }

    override fun onAddImage() {
        // Opens the picker filtered to any image MIME type; the result arrives in
        // onActivityResult.
        PickerUtils.startPickActivity(imageRequestCode, this, "image/*")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window setup runs before setContentView and initViews, which look up views in the
        // installed layout.
        ActivityUtils.setupWindow(this)
        setContentView(RecorderLayouts.activity_feedback)
        initViews()
        setHintText()
    }

    private fun setupChips() {
        // maxHeight ends as the group height with all tags added. defaultHeight is the first
        // positive height measured, normally one row of chips.
        var maxHeight = 0
        var defaultHeight = 0
        ActivityUtils.getScreenWidth(this)
        ActivityUtils.dpToPx(this, 48.0f)
        ActivityUtils.dpToPx(this, 10.0f)
        chipIconSize = ActivityUtils.dpToPx(this, 16.0f).toFloat()
        chipPadding = ActivityUtils.dpToPx(this, 5.0f).toFloat()
        feedbackTagList = mutableListOf(
            getString(StringRes.cannot_start_recording),
            getString(StringRes.no_sound),
            getString(StringRes.stopped_during_recording),
            getString(StringRes.video_lag)
        )
        // With four tags, the index < 4 test below holds on every pass.
        maxVisibleChips = feedbackTagList.size
        val othersTagList = mutableListOf(getString(StringRes.other), "")
        // Checked text chips are drawn green and unchecked ones gray; createChip reuses this for
        // every text chip.
        myColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                resources.getColor(ColorIds.green_color),
                resources.getColor(ColorIds.dialog_gray_color)
            )
        )

        feedbackTagList.forEachIndexed { index, content ->
            val chip = createChip(content)
            mChipGroup.addView(chip)
            measureWidth(chip)
            measureHeight(mChipGroup)
            if (index < 4) {
                maxHeight = measureHeight(mChipGroup)
            }
            // defaultHeight is only filled once, so it keeps the single-row height even as later
            // chips wrap onto more rows.
            if (defaultHeight <= 0) {
                defaultHeight = maxHeight
            }
        }

        // 延迟检查chipGroup的高度
        mChipGroup.postDelayed({
            // The post lets real layout assign chip top positions before any trimming happens.
            adjustChipLayout(this, maxHeight, defaultHeight, othersTagList)
        }, 100)
    }

    private fun adjustChipLayout(
        activity: FeedbackActivity,
        maxHeight: Int,
        defaultHeight: Int,
        othersTagList: MutableList<String>
    ) {
        if (activity.isFinishing) {
            return
        }
        // Walks from the last chip down to index 1, so the first tag is never removed, and stops
        // at the first chip that fits. With defaultHeight 40 and maxHeight 120, a chip at top 80
        // gives 120 ≥ 120 and is removed, while one at top 40 gives 80 and ends the loop.
        for (index in activity.mChipGroup.childCount - 1 downTo 1) {
            val chip = activity.mChipGroup.getChildAt(index) as Chip
            val tagContent = chip.text.toString()
            // The maxHeight > 10 guard skips trimming when measuring produced almost no height.
            if (chip.top + defaultHeight >= maxHeight && maxHeight > 10) {
                // Removed tags also leave feedbackTagList, so the list matches the chips still
                // shown.
                activity.feedbackTagList.remove(tagContent)
                activity.mChipGroup.removeView(chip)
            } else {
                break
            }
        }

        // Only non-empty entries get a chip, so the empty arrow entry of othersTagList adds
        // nothing here.
        othersTagList.forEach { contentString ->
            if (contentString.isNotEmpty()) {
                val chip = activity.createChip(contentString)
                activity.mOtherChipGroup.addView(chip)
            }
        }
    }

    private fun measureWidth(view: View): Int {
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view.measuredWidth
    }

    private fun measureHeight(view: View): Int {
        // The width is capped at the screen width and the height spec is 0 (UNSPECIFIED), so the
        // group wraps into as many rows as its chips need, and the returned height grows with each
        // row.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST), 0)
        return view.measuredHeight
    }

    private fun createChip(contentString: String): Chip {
        val chip = Chip(this)
        // An empty string makes an icon-only arrow chip with the sizes computed in setupChips; any
        // other string makes a text chip.
        if (contentString.isEmpty()) {
            chip.chipIcon = resources.getDrawable(DrawableRes.chip_arrow_icon)
            chip.chipIconSize = chipIconSize
            chip.chipStartPadding = chipPadding
            chip.chipEndPadding = chipPadding
            chip.textStartPadding = 0F
            chip.textEndPadding = 0F
        } else {
            chip.text = contentString
        }

        chip.setTextAppearanceResource(StyleRes.ChipText)
        chip.isCheckable = true
        val colorStateList = if (contentString.isNotEmpty()) {
            myColorStateList
        } else {
            // The arrow chip reacts to pressing rather than checking, so it gets its own
            // pressed/unpressed gray pair.
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(-android.R.attr.state_pressed)
                ),
                intArrayOf(
                    resources.getColor(ColorIds.gray_color3),
                    resources.getColor(ColorIds.gray_color2)
                )
            )

        }

        chip.chipBackgroundColor = colorStateList
        chip.isCheckedIconVisible = false
        // 添加选中状态改变监听器
        chip.setOnCheckedChangeListener { buttonView, isChecked ->
            onChipChecked(contentString, this, chip, buttonView, isChecked)
        }
        // The listener is attached before the checked state is restored, so a restored tag also
        // gets its checked text color through onChipChecked.
        if (contentString.isNotEmpty()) {
            chip.isChecked = selectedTags.contains(contentString)
        }
        return chip
    }

    private fun onChipChecked(
        contentString: String,
        activity: FeedbackActivity,
        chipChild: Chip,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (contentString.isEmpty()) {
            // Rotates the arrow 180° when fewer chips than maxVisibleChips remain, i.e. after
            // adjustChipLayout trimmed some; otherwise it is reset to 0.
            chipChild.rotation = if (activity.mChipGroup.childCount < activity.maxVisibleChips) 180F else 0F
        } else {
            if (isChecked) {
                buttonView.setTextColor(activity.resources.getColor(ColorIds.gray_color2))
                activity.selectedTags.add(contentString)
            } else {
                buttonView.setTextColor(activity.resources.getColor(ColorIds.dark_3E4042))
                activity.selectedTags.remove(contentString)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        if (data != null) {
            data.data
            val url = resolveIntentUri(this, data)
            val filePath = resolvePath(this, url)
            // A pick counts only when both the URI and a non-empty path resolve; otherwise nothing
            // is added.
            if (url != null && filePath != null && filePath.isNotEmpty()) {
                selectedUris.add(0, url)
                filePaths.add(0, filePath)
                // Keeps at most three entries. For example, [a, b, ""] plus c becomes [c, a, b,
                // ""], and dropping index 3 leaves [c, a, b] with no empty entry. selectedUris is
                // not trimmed here; submitFeedback limits it instead.
                if (filePaths.size > 3) {
                    filePaths.removeAt(3)
                }
                uploadAdapter.notifyDataSetChanged()
            }
        }
        updateSubmitButton()
    }

    private fun submitFeedback() {
        var content = ""
        if (selectedTags.isNotEmpty()) {
            // The set's toString gives a bracketed line such as "[No sound, Video lag]" ahead of
            // the typed text.
            content = "$selectedTags" + "\n"
        }
        content += "${mEditText.text}"

        // At most the number of real paths (capped at 3) is sent. Since new URIs sit at the front,
        // these are the newest picks.
        val size = if (selectedUris.isNotEmpty()) Math.min(selectedUris.size, getCannotEmptyFilePathsCount()) else 0
        val newList = ArrayList<Uri>()
        newList.addAll(selectedUris.subList(0, size))
        newList.forEach { _ -> }
        val shareHtmlText = content
        // Prefixes the subject with the body length, e.g. "(42)" for a 42-character body.
        val subText = "(${content.length})" + resources.getString(StringRes.sta_message, resources.getString(StringRes.send_mail_content_q))
        val multipleFiles = newList
        Utils.sendFeedbackEmail(this, shareHtmlText, null, subText, multipleFiles)
        finish()
    }

    private fun getCannotEmptyFilePathsCount(): Int {
        // 计算filePaths中非空路径的个数
        var totalCount = filePaths.count { it.isNotEmpty() }
        // 限制最大总个数为3
        totalCount = minOf(totalCount, 3)
        // 确保返回值不小于0
        return maxOf(totalCount, 0)
    }

    override fun onClick(v: View?) {
        v?.id?.let {
            when(it) {
                // Closing discards the form without sending.
                ResourceIds.feedback_close -> finish()
                ResourceIds.submit_tv -> submitFeedback()
                else -> {}
            }
        }
    }

    private fun resolvePath(context: Context?, uri: Uri?): String? {
        if (null == context) {
            return null
        }
        // Any exception from the helper is swallowed, leaving null, which onActivityResult treats
        // as no selection.
        var path: String? = null
        try {
            // a provider without a file path (no _data column) is read through the resolver
            path = com.torsavia.aorecorder.artboard.utils.ResourceUtils.getPathFromUri(context, uri)
        } catch (ignored: Exception) {
        }
        return path
    }

    private fun resolveIntentUri(context: Context, intent: Intent): Uri? {
        var intentUri: Uri? = null
        try {
            // From API 24, file URIs are turned into content URIs and written back into the
            // intent, first from data and then from EXTRA_STREAM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                var uri = intent.data
                uri = toContentUri(context, uri)
                if (null != uri) {
                    intentUri = uri
                    intent.data = uri
                }
                if (null == intentUri) {
                    uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    uri = toContentUri(context, uri)
                    if (null != uri) {
                        intentUri = uri
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                    }
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        // URIs that were not converted, such as content URIs from the picker or anything on older
        // APIs, come back unchanged from intent.data.
        if (null == intentUri) {
            intentUri = intent.data
        }
        return intentUri
    }

    /**
     * Android 7.0创建content Uri
     */
    private fun toContentUri(context: Context, uri: Uri?): Uri? {
        if (uri == null || uri.scheme == null) {
            return null
        }
        val scheme = uri.scheme
        // Only file-scheme URIs are wrapped. getUriForFile throws when the file lies outside the
        // provider's configured paths, and that case ends in null here.
        if (ContentResolver.SCHEME_FILE == scheme) {
            var content: File?
            try {
                content = File(Objects.requireNonNull<String>(uri.path))
                return FileProvider.getUriForFile(context, "screenrecorder.videoeditor.videorecorder.provider", content)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
        return null
    }
}
