/*
 * Hosts a two-tab collection screen (videos and screenshots) with a collapsing toolbar, a tab
 * indicator tied to a view pager, and a selection mode that the child list fragments drive.
 * onCreateView inflates the layout and initViews wires the toolbar, pager, indicator and button
 * listeners, so the lateinit views are set before any listener can fire. Page changes are passed
 * to the indicator and tracked in videoTabSelected, which onClick and onActivityResult use to send
 * select-all, delete, share and activity results to the matching child. enterSelectMode and
 * exitSelectMode switch inSelectMode together with the action row, app bar, pager swiping, bottom
 * bar and child scrolling, and back presses leave the popup or selection before falling through.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.torsavia.aorecorder.common.base.BaseFragment
import com.torsavia.aorecorder.common.utils.ClickUtils
import com.torsavia.aorecorder.common.utils.PermissionUtils
import com.torsavia.aorecorder.common.widget.DisableableAppBarLayoutBehavior
import com.torsavia.aorecorder.common.widget.MyViewPager
import com.torsavia.aorecorder.home.MainActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class CollectionFragment : BaseFragment<DefaultPresenter>(), BaseView, ViewPager.OnPageChangeListener, View.OnClickListener {
    private lateinit var rootView: View
    private lateinit var toolbar: Toolbar
    private lateinit var appBar: AppBarLayout
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var tabIndicator: MagicIndicator
    private lateinit var viewPager: MyViewPager
    private lateinit var selectMenu: View
    private lateinit var selectAllButton: ImageView
    private lateinit var deleteButton: ImageView
    private lateinit var shareButton: ImageView
    private lateinit var editButton: View
    private lateinit var layoutBehavior: DisableableAppBarLayoutBehavior
    /**
     * Null until showPopupMenu first runs; onBackPressedSupport checks it before dismissing.
     */
    private var popupMenu: MoreMenuPopup? = null
    private var actionBar: ActionBar? = null
    /**
     * Written by the offset listener in initViews: true only while the app bar is within 5 px of
     * fully collapsed.
     */
    private var atTop = true
    /**
     * -1 means the scroll range has not been measured yet; the first offset callback fills it and
     * it is kept from then on.
     */
    private var totalScrollRange = -1
    private var inSelectMode = false
    /**
     * Mirrors the select-all icon; flipped by the img_select button, set by setAllSelected and
     * cleared by exitSelectMode.
     */
    private var allSelected = false
    /**
     * True while pager page 0 (the video tab) is current; decides which child receives button
     * actions and activity results.
     */
    private var videoTabSelected = true
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Needed so onOptionsItemSelected receives the home item, which acts as the close icon in
        // selection mode.
        setHasOptionsMenu(true)
    }

    override fun createPresenter(): DefaultPresenter {
        return DefaultPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initViews must run after this assignment because every lookup it does goes through
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_collection, container, false)
        initViews()
        return rootView
    }

    private fun initViews() {
        appBar = rootView.findViewById(R.id.appbar_layout)
        toolbar = rootView.findViewById(R.id.toolbar_layout)
        tabIndicator = rootView.findViewById(R.id.tab_collection)
        viewPager = rootView.findViewById(R.id.vp_collection)
        selectMenu = rootView.findViewById(R.id.selected_group_ll)
        selectAllButton = rootView.findViewById(R.id.img_select)
        deleteButton = rootView.findViewById(R.id.img_delete)
        shareButton = rootView.findViewById(R.id.img_share)
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar_layout)
        editButton = rootView.findViewById(R.id.btnEdit)

        // Uses the host's typeface when it gives one, else bold default; the cast throws if the
        // host is not MainActivity.
        collapsingToolbar.setExpandedTitleTypeface((hostActivity as MainActivity).getTypeface() ?: Typeface.DEFAULT_BOLD)
        collapsingToolbar.setCollapsedTitleTypeface((hostActivity as MainActivity).getTypeface() ?: Typeface.DEFAULT_BOLD)
        collapsingToolbar.setTitle(getString(R.string.collection))

        (hostActivity as MainActivity).setSupportActionBar(toolbar)
        // Read after setSupportActionBar so it belongs to this fragment's toolbar; the
        // selection-mode methods use it for the close icon.
        actionBar = (hostActivity as MainActivity).supportActionBar

        val fragmentManager = childFragmentManager
        val mTitleDataList = arrayOf(getString(R.string.video), getString(R.string.screen_shot))
        val adapter = TabPagerAdapter(fragmentManager, mTitleDataList)
        // With two pages, a limit of 2 keeps the other page retained instead of destroyed when
        // switching tabs.
        viewPager.setOffscreenPageLimit(2)
        viewPager.setAdapter(adapter)
        viewPager.addOnPageChangeListener(this)

        // A separate title array from the pager adapter's; its size must match the pager's page
        // count because a title tap calls setCurrentItem(index).
        val indicatorTitles = arrayOf(getString(R.string.video), getString(R.string.screenshots))
        val commonNavigator = CommonNavigator(hostActivity)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return indicatorTitles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val bi = LinePagerIndicator(context)
                // Example: if dpToPx gives 96 for the height and 2 for the line, the indicator is
                // 92 px tall with radius 46 and y-offset 2, a pill filling the tab with one line
                // width of margin top and bottom.
                val height = DisplayUtils.dpToPx(context, 48.0)
                val line = DisplayUtils.dpToPx(context, 1.0)
                bi.setLineHeight((height - (2 * line)).toFloat())
                bi.setRoundRadius(((height - (2 * line)) / 2).toFloat())
                bi.setYOffset(line.toFloat())

                bi.setColors(Color.parseColor("#ff5837"))
                return bi
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val titleView = ClipPagerTitleView(context)
                titleView.setText(indicatorTitles[index])
                // Text color for the uncovered part; the clip color paints the part the moving
                // indicator covers.
                titleView.setTextColor(requireContext().getColor(R.color.tab_text))
                titleView.setClipColor(requireContext().getColor(R.color.tab_text_selected))
                // The pager change then reaches the indicator through onPageSelected and
                // onPageScrolled.
                titleView.setOnClickListener { viewPager.setCurrentItem(index) }
                return titleView
            }
        })
        // Adjust mode spreads the titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true)
        tabIndicator.setNavigator(commonNavigator)

        appBar.setExpanded(true)
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (totalScrollRange == -1) {
                totalScrollRange = appBarLayout.getTotalScrollRange()
            }
            // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed). Example with
            // range 300: offset -297 gives 3, so true; offset 0 gives 300, so false.
            atTop = totalScrollRange + verticalOffset >= 0 && totalScrollRange + verticalOffset < 6
        })
        // Throws if the app bar's layout behavior is not a DisableableAppBarLayoutBehavior.
        layoutBehavior = (appBar.layoutParams as CoordinatorLayout.LayoutParams).behavior as DisableableAppBarLayoutBehavior
        layoutBehavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                // 完全禁止Appbar拖动
                return false
            }
        })
        // All four buttons share onClick, which dispatches on the view id.
        selectAllButton.setOnClickListener(this)
        shareButton.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
        editButton.setOnClickListener(this)
    }

    override fun onPageSelected(position: Int) {
        // Forwarded so the indicator highlight follows swipes as well as title taps.
        tabIndicator.onPageSelected(position)
        videoTabSelected = position == 0
        // Swiping is disabled while in selection mode, so this handles a page change arriving
        // another way, such as a title tap, by releasing both children's adapters.
        if (inSelectMode && !viewPager.getSlideEnable()) {
            exitSelectionIfActive()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        tabIndicator.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        tabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home item only appears in selection mode, where enterSelectMode turns it into a
            // close icon; any other item returns false so others may handle it.
            android.R.id.home -> {
                exitSelectionIfActive()
                return true
            }
        }
        return false
    }

    /**
     * An open popup consumes back first, then selection mode; only when neither applies does the
     * base class handle it.
     */
    override fun onBackPressedSupport(): Boolean {
        if (popupMenu != null && popupMenu!!.isShowing()) {
            popupMenu!!.dismiss()
            return true
        }
        if (inSelectMode) {
            exitSelectionIfActive()
            return true
        }
        return super.onBackPressedSupport()
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so this screen's status bar color comes back when the fragment is
        // shown again.
        hostActivity.window.statusBarColor = requireContext().getColor(R.color.status_bar)
    }

    private fun showPopupMenu() {
        val popupWidth = GuideManager.getInstance().getPopupWidth(hostActivity)
        // A new popup is built on each call and replaces the stored reference.
        popupMenu = MoreMenuPopup(hostActivity, editButton, popupWidth).apply {
            setOnItemClickListener { id ->
                if (id == R.id.menu_first) {
                    GuideManager.getInstance().reset()
                } else if (id == R.id.menu_show_guide) {
                    (hostActivity as MainActivity).showGuideView()
                } else if (id == R.id.menu_dismiss_guide) {
                    (hostActivity as MainActivity).dismissGuide()
                } else {
                    return@setOnItemClickListener
                }
                popupMenu!!.dismiss()
            }
        }
    }

    override fun onClick(view: View?) {
        val videoFragment: CollectionVideoFragment = findChildFragment(CollectionVideoFragment::class.java)
        val screenshotFragment: ScreenshotListFragment = findChildFragment(ScreenshotListFragment::class.java)
        when (view?.id) {
            R.id.img_select -> {
                // Flips the shared flag and icon, then forwards the new value only to the child of
                // the current tab.
                allSelected = !allSelected
                updateSelectAllIcon(allSelected)
                if (videoTabSelected) {
                    videoFragment.selectAll(allSelected)
                } else {
                    screenshotFragment.selectAll(allSelected)
                }
            }

            R.id.img_delete ->
                if (videoTabSelected) {
                    videoFragment.deleteSelected()
                } else {
                    screenshotFragment.deleteSelected()
                }

            R.id.img_share ->
                if (videoTabSelected) {
                    videoFragment.shareSelected()
                } else {
                    screenshotFragment.shareSelected()
                }

            R.id.btnEdit -> {
                // Drops rapid repeat taps so the popup is not created twice.
                if (ClickUtils.isFastClick()) return
                Analytics.logEvent("CollectionVideoPage", "Edit")
                if (hasAudioPermission()) {
                    showPopupMenu()
                } else {
                    // A true rationale means an earlier denial without "don't ask again", so the
                    // system dialog is requested again; when false (first ask or permanent denial)
                    // PermissionUtils shows its own dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, Manifest.permission.READ_MEDIA_AUDIO)) {
                        // Only reachable on API 33 and above, since hasAudioPermission returns
                        // true below that.
                        hostActivity.requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_AUDIO), 106)
                        return
                    }
                    PermissionUtils.showPermissionDialog(hostActivity, null, true, 4, null)
                }
            }

            else -> {
                // Clicks from any other view are ignored.
                return
            }
        }
    }

    /**
     * Collapses the app bar and locks dragging, pager swiping and child scrolling so the selection
     * stays on one list. The close icon is handled as home in onOptionsItemSelected.
     */
    fun enterSelectMode(selectedCount: Int) {
        inSelectMode = true
        // Shows the row holding the select-all, delete and share buttons.
        selectMenu.setVisibility(View.VISIBLE)
        appBar.setExpanded(false)
        layoutBehavior.setDragEnabled(false)
        setPagerSwipeEnabled(false)
        (hostActivity as MainActivity).setBottomBarVisible(false)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
        // Title becomes the selected-count string, with the count passed as text.
        collapsingToolbar.setTitle(getString(R.string.selected_count, selectedCount.toString()))
        val videoFragment = findChildFragment(CollectionVideoFragment::class.java)
        val screenshotFragment = findChildFragment(ScreenshotListFragment::class.java)
        // Safe calls: a child that is not found is simply skipped.
        videoFragment?.setScrollingEnabled(false)
        screenshotFragment?.setScrollingEnabled(false)
    }

    /**
     * Resets allSelected and its icon so the next selection starts empty; the app bar is not
     * expanded again, only its dragging is re-enabled.
     */
    fun exitSelectMode() {
        inSelectMode = false
        allSelected = false
        updateSelectAllIcon(false)
        selectMenu.setVisibility(View.GONE)
        (hostActivity as MainActivity).setBottomBarVisible(true)
        layoutBehavior.setDragEnabled(true)
        setPagerSwipeEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(false)
        actionBar?.setHomeButtonEnabled(false)
        collapsingToolbar.setTitle(getString(R.string.collection))
        val videoFragment = findChildFragment(CollectionVideoFragment::class.java)
        val screenshotFragment = findChildFragment(ScreenshotListFragment::class.java)
        videoFragment?.setScrollingEnabled(true)
        screenshotFragment?.setScrollingEnabled(true)
    }

    fun isSelectMode(): Boolean {
        return inSelectMode
    }

    private fun setPagerSwipeEnabled(enabled: Boolean) {
        // The same flag that onPageSelected reads to tell whether selection mode is locking the
        // pager.
        viewPager.setSlideEnable(enabled)
    }

    /**
     * Changes only the icon; use setAllSelected to keep the flag in step.
     */
    fun updateSelectAllIcon(isSelected: Boolean) {
        if (isSelected) {
            selectAllButton.setImageResource(R.drawable.ic_select_all_checked)
        } else {
            selectAllButton.setImageResource(R.drawable.ic_select_all)
        }
    }

    /**
     * Changes only the flag. Example: after setAllSelected(true), the next select-all tap sets it
     * to false and sends selectAll(false) to the current child.
     */
    fun setAllSelected(selected: Boolean) {
        allSelected = selected
    }

    private fun exitSelectionIfActive() {
        val videoFragment = findChildFragment(CollectionVideoFragment::class.java)
        val screenshotFragment = findChildFragment(ScreenshotListFragment::class.java)
        // Releases the adapters of whichever children are found.
        videoFragment?.releaseAdapter()
        screenshotFragment?.releaseAdapter()
    }

    fun hasAudioPermission(): Boolean {
        // READ_MEDIA_AUDIO exists from API 33 (TIRAMISU); earlier versions are treated as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtils.hasPermission(hostActivity, Manifest.permission.READ_MEDIA_AUDIO)
        } else true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val videoFragment: CollectionVideoFragment = findChildFragment(CollectionVideoFragment::class.java)
        val screenshotFragment: ScreenshotListFragment = findChildFragment(ScreenshotListFragment::class.java)
        // The result goes to the adapter of the tab current when it arrives, which may differ from
        // the tab that started the request.
        if (videoTabSelected) {
            videoFragment.getAdapter().handleActivityResult(requestCode, resultCode)
        } else {
            screenshotFragment.getAdapter().handleActivityResult(requestCode, resultCode)
        }
    }
}
