/*
 * Builds the collection screen: a collapsing app bar whose title follows the state of the screen,
 * a pager holding a video list page and a screenshot list page, and a tab strip kept in step with
 * that pager. onCreateView inflates the layout and calls initView, which must run before any other
 * method touches the late-initialised views. A selection mode turns on when enterSelectMode is
 * called and off in exitSelectMode. While it is on, the app bar, pager swiping, child scrolling
 * and the activity's bottom bar are locked. The select-all, share and delete buttons act on
 * whichever child page videoTabSelected points to.
 */
package com.torsavia.aorecorder.home.collection

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.torsavia.aorecorder.common.base.BaseFragment
import com.torsavia.aorecorder.common.base.mvp.BaseContract
import com.torsavia.aorecorder.common.utils.UIUtils
import com.torsavia.aorecorder.common.widget.CollectionTitleView
import com.torsavia.aorecorder.common.widget.DisableableAppBarLayoutBehavior
import com.torsavia.aorecorder.common.widget.MyViewPager
import com.torsavia.aorecorder.home.MainActivity
import com.torsavia.aorecorder.home.R
import com.torsavia.aorecorder.home.collection.adapter.CollectionPageAdapter
import com.torsavia.aorecorder.home.collection.shotlist.ScreenShotListFragment
import com.torsavia.aorecorder.home.collection.videolist.VideoListFragment

import java.util.HashMap

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Acts as the pager's page-change listener and as the click listener for the three selection
 * buttons, and it reaches the host through _mActivity cast to MainActivity.
 */
class CollectionFragment : BaseFragment<CollectionPresenter>(), BaseContract.View,
    ViewPager.OnPageChangeListener, View.OnClickListener {

    private lateinit var rootView: View
    private lateinit var appBar: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var tabIndicator: MagicIndicator
    private lateinit var viewPager: MyViewPager
    private lateinit var selectMenuView: View
    private var actionBar: ActionBar? = null
    private lateinit var selectAllView: ImageView
    private lateinit var shareAllView: ImageView
    private lateinit var deleteAllView: ImageView
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var layoutBehavior: DisableableAppBarLayoutBehavior

    /**
     * Set only by enterSelectMode and cleared only by exitSelectMode; onPageSelected reads it to
     * decide whether child selections must be reset.
     */
    private var selectMode = false
    /**
     * Toggled by the select-all button and reset to false on exit, so the next select-all press
     * always starts by selecting.
     */
    private var selectAll = false
    private var cache: HashMap<*, *>? = null
    /**
     * Written by the app bar offset listener and by setTitleShown.
     */
    private var titleShown = true
    /**
     * Stays -1 until the first offset callback, which caches the app bar's total scroll range once
     * and reuses it for later callbacks.
     */
    private var scrollRange = -1
    /**
     * True while pager page 0, the video list, is current; onPageSelected sets it, and the button
     * and activity-result handlers use it to choose a child page.
     */
    private var videoTabSelected = true

    /**
     * Delegates to MyViewPager. enterSelectMode locks swiping with it, and onPageSelected reads
     * that lock back through getSlideEnable.
     */
    private fun setViewPagerSlideEnable(enable: Boolean) {
        viewPager!!.setSlideEnable(enable)
    }

    /**
     * Each child page that is found is cleared: the video list refreshes its adapter and the
     * screenshot list cancels its selection. A child that has not been created yet is skipped.
     */
    private fun resetChildFragments() {
        val videoListFragment =
            findChildFragment<VideoListFragment>(VideoListFragment::class.java)
        val screenShotListFragment =
            findChildFragment<ScreenShotListFragment>(ScreenShotListFragment::class.java)
        if (videoListFragment != null) {
            videoListFragment.refreshAdapter()
        }
        if (screenShotListFragment != null) {
            screenShotListFragment.cancelSelection()
        }
    }

    /**
     * Binds every late-initialised view, so it must finish before any handler below runs. It then
     * sets up the toolbar, pager, tab strip and app bar.
     */
    private fun initView() {
        appBar = rootView!!.findViewById(R.id.e)
        toolbar = rootView.findViewById(R.id.C3)
        tabIndicator = rootView.findViewById(R.id.w3)
        viewPager = rootView.findViewById(R.id.T4)
        selectMenuView = rootView.findViewById(R.id.Y2)
        selectAllView = rootView.findViewById(R.id.O0)
        shareAllView = rootView.findViewById(R.id.P0)
        deleteAllView = rootView.findViewById(R.id.w0)

        collapsingToolbar = rootView.findViewById(R.id.B)

        // Uses the activity's title typeface for both expanded and collapsed titles if it has one,
        // otherwise bold default for both, so the title keeps one face while collapsing.
        if ((_mActivity as MainActivity).getTitleTypeface() != null) {
            collapsingToolbar!!.expandedTitleTypeface = (_mActivity as MainActivity).getTitleTypeface()
            collapsingToolbar!!.collapsedTitleTypeface = (_mActivity as MainActivity).getTitleTypeface()
        } else {
            collapsingToolbar!!.expandedTitleTypeface = Typeface.DEFAULT_BOLD
            collapsingToolbar!!.collapsedTitleTypeface = Typeface.DEFAULT_BOLD
        }
        collapsingToolbar.title = getString(R.string.j)
        (_mActivity as MainActivity).setSupportActionBar(toolbar)
        val supportActionBar = (_mActivity as MainActivity).supportActionBar


        // Kept nullable, and every later use goes through ?. calls.
        actionBar = supportActionBar

        // The pager adapter and the tab strip below each build their own copy of these two titles.
        // They must stay in the same order, with the video page first, because onPageSelected
        // treats index 0 as the video tab.
        val titles = arrayOf(getString(R.string.A0), getString(R.string.n0))
        val adapter: CollectionPageAdapter =
            CollectionPageAdapter(childFragmentManager, titles)
        // With a limit of 2 and only two pages, both child fragments stay alive, which lets
        // findChildFragment reach the page that is not showing.
        viewPager!!.setOffscreenPageLimit(2)
        viewPager!!.adapter = adapter
        viewPager!!.addOnPageChangeListener(this)

        val titleString = arrayOf(getString(R.string.A0), getString(R.string.n0))
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleString.size
            }

            // The indicator is a rounded bar that nearly fills the tab height. For example, if
            // dpToPx gives 96 for 48dp and 2 for 1dp, the line is 96 - 4 = 92 high, its radius is
            // 46, and it sits 2 away from the edge.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                val barHeight = UIUtils.dpToPx(context, 48f)
                val margin = UIUtils.dpToPx(context, 1f)
                val lineHeight = barHeight - 2 * margin
                indicator.lineHeight = lineHeight
                indicator.roundRadius = lineHeight / 2f
                indicator.yOffset = margin
                indicator.setColors(Color.parseColor("#ff5837"))
                return indicator
            }

            // Each title's click jumps the pager to index i. That fires onPageSelected, which
            // keeps the indicator and videoTabSelected in step.
            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val titleView: CollectionTitleView = CollectionTitleView(context)
                titleView.text = titleString[i]
                titleView.setTextColor(resources.getColor(R.color.c))
                titleView.setClipColor(resources.getColor(R.color.j))
                titleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        viewPager!!.currentItem = i
                    }
                })
                return titleView
            }
        }
        // Adjust mode spreads the two titles across the strip's width instead of letting them
        // scroll.
        commonNavigator.adjustMode = true
        tabIndicator.navigator = commonNavigator
        appBar!!.setExpanded(true)
        // Each offset change recomputes titleShown from the cached range. For example, with a
        // range of 300, an offset of -297 gives 3 and sets it true, while an offset of 0 gives 300
        // and sets it false.
        appBar!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout!!.totalScrollRange
                }
                // True while the app bar is collapsed to within 5px
                val offset = scrollRange + i
                titleShown = offset in 0..5
            }
        })
        // Assumes the layout gives the app bar a DisableableAppBarLayoutBehavior; the cast throws
        // if the behavior is anything else.
        val layoutParams = appBar!!.layoutParams as CoordinatorLayout.LayoutParams
        layoutBehavior = layoutParams.behavior as DisableableAppBarLayoutBehavior
        // Refuses every drag that starts on the app bar itself, so it can only collapse or expand
        // through scrolling content or setExpanded.
        layoutBehavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback(){
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
        selectAllView.setOnClickListener(this)
        shareAllView.setOnClickListener(this)
        deleteAllView.setOnClickListener(this)
    }

    /**
     * Collapses and locks the app bar, stops pager swiping and child scrolling, hides the bottom
     * bar and shows a home-as-up control. The title becomes the R.string.P template filled with
     * the count.
     */
    fun enterSelectMode(selectionCount: Int) {
        selectMode = true
        selectMenuView.setVisibility(View.VISIBLE)
        appBar!!.setExpanded(false)
        layoutBehavior!!.setDragEnabled(false)
        setViewPagerSlideEnable(false)
        (_mActivity as MainActivity).setBottomBarVisible(false)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.V)
        collapsingToolbar.title =
            getString(R.string.P, selectionCount.toString())

        // Either child may be absent, so each is null-checked before its scrolling is turned off.
        val videoListFragment =
            findChildFragment<VideoListFragment>(VideoListFragment::class.java)
        val screenShotListFragment =
            findChildFragment<ScreenShotListFragment>(ScreenShotListFragment::class.java)
        if (videoListFragment != null) {
            videoListFragment.setScrollingEnabled(false)
        }
        if (screenShotListFragment != null) {
            screenShotListFragment.setScrollingEnabled(false)
        }
    }

    /**
     * Reverses enterSelectMode step for step and restores the default title. It does not re-expand
     * the app bar.
     */
    fun exitSelectMode() {
        selectMode = false
        selectAll = false
        // Passes false directly so the icon matches the select-all flag reset on the line above.
        updateSelectAllIcon(false)
        selectMenuView.setVisibility(View.GONE)
        (_mActivity as MainActivity).setBottomBarVisible(true)
        layoutBehavior!!.setDragEnabled(true)
        setViewPagerSlideEnable(true)
        actionBar?.setDisplayHomeAsUpEnabled(false)
        actionBar?.setDisplayShowHomeEnabled(false)
        collapsingToolbar.title = getString(R.string.j)
        val videoListFragment =
            findChildFragment<VideoListFragment>(VideoListFragment::class.java)
        val screenShotListFragment =
            findChildFragment<ScreenShotListFragment>(ScreenShotListFragment::class.java)
        if (videoListFragment != null) {
            videoListFragment.setScrollingEnabled(true)
        }
        if (screenShotListFragment != null) {
            screenShotListFragment.setScrollingEnabled(true)
        }
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }

    override fun createPresenter(): CollectionPresenter {
        return CollectionPresenter()
    }
    fun setTitleShown(b: Boolean) {
        titleShown = b
    }

    fun setSelectAll(b: Boolean) {
        selectAll = b
    }

    /**
     * Only changes the button image; the selectAll flag is managed separately by onClick,
     * setSelectAll and exitSelectMode.
     */
    fun updateSelectAllIcon(selectAll: Boolean) {
        if (selectAll) {
            selectAllView.setImageResource(R.drawable.I)
        } else {
            selectAllView.setImageResource(R.drawable.J)
        }
    }

    override fun initStatusBar() {
        super.onVisible()
        _mActivity.window.setStatusBarColor(resources.getColor(R.color.r))
    }

    /**
     * Forwards the request and result codes to the adapter of the current page only, chosen by
     * videoTabSelected.
     */
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        val videoListFragment =
            findChildFragment<VideoListFragment>(VideoListFragment::class.java)
        val screenShotListFragment =
            findChildFragment<ScreenShotListFragment>(ScreenShotListFragment::class.java)
        if (videoTabSelected) {
            videoListFragment.getAdapter().handleActivityResult(i, i2)
        } else {
            screenShotListFragment.getAdapter().handleActivityResult(i, i2)
        }
    }

    /**
     * Both child fragments are looked up on each click, then the button id and the current tab
     * choose which one acts.
     */
    override fun onClick(view: View?) {
        val videoListFragment =
            findChildFragment<VideoListFragment>(VideoListFragment::class.java)
        val screenShotListFragment =
            findChildFragment<ScreenShotListFragment>(ScreenShotListFragment::class.java)

        when (view?.getId()) {
            // Flips selectAll, redraws the icon, and applies the new state to the current page.
            R.id.O0 -> {
                selectAll = !selectAll
                updateSelectAllIcon(selectAll)
                if (videoTabSelected) {
                    videoListFragment.setSelectMode(selectAll)
                } else {
                    screenShotListFragment.setAllSelected(selectAll)
                }
            }

            // On the video page this calls resetSelection on the video list; on the screenshot
            // page it shares the selected shots.
            R.id.P0 -> if (videoTabSelected) {
                videoListFragment.resetSelection()
            } else {
                screenShotListFragment.shareSelected()
            }

            // On the video page this calls notifyAdapterChanged; on the screenshot page it deletes
            // the selected shots.
            R.id.w0 -> {
                if (videoTabSelected) {
                    videoListFragment.notifyAdapterChanged()
                } else {
                    screenShotListFragment.deleteSelected()
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Needed so the host routes menu selections to onOptionsItemSelected below.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // Attached to nothing here (attachToRoot false); the returned view is added by the
        // fragment manager, and initView reads it right after.
        this.rootView = layoutInflater.inflate(R.layout.G, viewGroup, false)
        initView()
        return this.rootView
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Any other item id returns false so other handlers may process it; only this id clears
        // the child selections.
        if (menuItem.getItemId() != 16908332) {
            return false
        }
        resetChildFragments()
        return true
    }

    /**
     * The three pager callbacks forward their arguments unchanged to the tab strip so its
     * indicator follows drags and settles.
     */
    override fun onPageScrollStateChanged(i: Int) {
        tabIndicator.onPageScrollStateChanged(i)
    }

    override fun onPageScrolled(i: Int, v: Float, i1: Int) {
        tabIndicator.onPageScrolled(i, v, i1)
    }

    override fun onPageSelected(i: Int) {
        tabIndicator.onPageSelected(i)
        // Index 0 is the video page, so any other index routes actions to the screenshots.
        videoTabSelected = i == 0
        // Slide is disabled only while in selection mode, so a page change during selection, such
        // as a title tap, clears the child selections.
        if (selectMode) {
            if (!viewPager!!.getSlideEnable()) {
                resetChildFragments()
            }
        }
    }

    /**
     * Clears the map if one was set and does nothing while it is null.
     */
    fun clearCache() {
        cache?.clear()
    }

    /**
     * Runs the cache clearing each time the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
