/*
 * Builds a scrolling row of square tabs, one per page of the attached ViewPager's adapter, and
 * keeps the highlight in step with the chosen page. setViewPager stores the pager and calls
 * refresh, which rebuilds every tab and then selects the pager's current page. setCurrentItem
 * moves the pager, repaints the tab backgrounds, records selectedIndex and scrolls the tab toward
 * the middle. Tabs are rebuilt only in refresh, so a changed adapter needs another refresh call.
 */
package com.jalralin.videoglitch.edit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import unnamed.TabPageProvider;

/**
 * A scrolling strip of tab icons above a ViewPager: one icon per page (from the adapter when it is
 * a TabPageProvider; a built-in icon with the page's title under it), the current page highlighted.
 * Tapping an icon shows its page; tapping the current one again is reported as a reselect.
 */
public class HorizontalTabPageIndicator extends HorizontalScrollView {

    public interface OnTabReselectedListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

    /**
     * ARGB white with alpha 0x33, about 20 percent opaque, drawn behind the selected tab only.
     */
    private static final int SELECTED_COLOR = 0x33FFFFFF;

    private final LinearLayout tabLayout;
    private final int tabSize;
    private ViewPager viewPager;
    private OnTabReselectedListener listener;
    /**
     * -1 means no tab is highlighted, so any tap counts as a new selection rather than a reselect.
     */
    private int selectedIndex = -1;

    public HorizontalTabPageIndicator(Context context) {
        this(context, null);
    }

    public HorizontalTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // 48 dp in pixels, used as both width and height of each tab; at density 2.0 this is 96
        // px.
        tabSize = Math.round(48 * context.getResources().getDisplayMetrics().density);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        refresh();
    }

    /** Rebuilds the icons from the pager's adapter. */
    public void refresh() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        TabPageProvider provider = adapter instanceof TabPageProvider ? (TabPageProvider) adapter : null;
        // One fifth of a tab, e.g. 96 / 5 = 19 px around an image; a text tab uses half of it
        // above and below.
        int padding = tabSize / 5;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object icon = provider != null ? provider.getTabIcon(i) : null;
            CharSequence title = adapter.getPageTitle(i);
            final int index = i;
            // A TextView is used only for a resource-id icon with a title; a String icon is loaded
            // through Glide with no title, and a null icon leaves an empty ImageView.
            if (icon instanceof Integer && title != null) {
                // A built-in icon shows the page's title under it.
                TextView tab = new TextView(getContext());
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(0, padding / 2, 0, padding / 2);
                tab.setTextSize(10);
                tab.setTextColor(Color.WHITE);
                tab.setText(title);
                tab.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) icon, 0, 0);
                tab.setOnClickListener(v -> onTabClicked(index));
                tabLayout.addView(tab, new LinearLayout.LayoutParams(tabSize, tabSize));
                continue;
            }
            ImageView tab = new ImageView(getContext());
            tab.setPadding(padding, padding, padding, padding);
            tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (icon instanceof Integer) {
                tab.setImageResource((Integer) icon);
            } else if (icon instanceof String) {
                Glide.with(getContext()).load((String) icon).into(tab);
            }
            tab.setOnClickListener(v -> onTabClicked(index));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(tabSize, tabSize));
        }
        int current = viewPager.getCurrentItem();
        // Cleared first so an empty or out-of-range current page leaves no stale highlight index
        // from the old tabs.
        selectedIndex = -1;
        setCurrentItem(current);
    }

    private void onTabClicked(int index) {
        // A tap on the highlighted tab does not touch the pager; it only reports the reselect.
        if (index == selectedIndex) {
            if (listener != null) {
                listener.onTabReselected(index);
            }
            return;
        }
        setCurrentItem(index);
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    /** Highlights the tab and shows its page. */
    public void setCurrentItem(int index) {
        // Indexes outside the built tabs, including any index when there are none, change nothing.
        if (index < 0 || index >= tabLayout.getChildCount()) {
            return;
        }
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setBackgroundColor(i == index ? SELECTED_COLOR : Color.TRANSPARENT);
        }
        selectedIndex = index;
        final View tab = tabLayout.getChildAt(index);
        // Posted so the tab has been laid out before its left and width are read. Example: left
        // 480, view width 400, tab width 96 gives 480 - 152 = 328; tabs near the start clamp to 0.
        post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
    }
}
