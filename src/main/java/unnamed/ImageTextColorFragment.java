/*
 * Hosts the text color panel: a tab strip tied to a pager whose pages come from an
 * EditTabPagerAdapter built in onDataChanged. Each tab shows a custom text view titled from the
 * adapter, with a bottom indicator that is on or off according to the presenter's isTabActive. Any
 * property change redraws the indicators, L refreshes cached pages, and the three alignment
 * buttons restyle the selected text item. onViewCreated must run before onDataChanged, and
 * onDataChanged before L or refreshFragments, since the pager and adapter are null until then.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.instashot.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ImageTextColorFragment extends BaseMenuHidingFragment<PhotoListener, ImageTextStylePresenter> implements PhotoListener,
        PropertyChangeListener, View.OnClickListener,
        TabLayout.d,
        ViewPager.j {


    private EditActivityHost host;
    private EditTabPagerAdapter mAdapter;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    /**
     * Reads the initially selected page from the arguments, falling back to 0 when there are no
     * arguments or the key is absent.
     */
    private int getSelectedIndex() {
        Bundle arguments = getArguments();
        return null != arguments ? arguments.getInt("Key.Selected.Item.Index", 0) : 0;
    }

    /**
     * Inflates a title view for every page and hands it to that page's tab, skipping indexes where
     * tabLayout.w returns null, then sets the indicators.
     */
    private void setupTabs() {
        View customView;
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            customView = LayoutInflater.from(mContext).inflate(LayoutIds.item_tab_text, null);
            AppCompatTextView textView = customView.findViewById(IdRes.tab_title);
            textView.setText(mAdapter.getPageTitle(i));
            TabLayout.g tabAt = tabLayout.w(i);
            if (null != tabAt) {
                tabAt.r(textView);
                tabAt.o(customView);
            }
        }
        updateTabIcons();
    }

    private void updateTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.g tabAt = tabLayout.w(i);
            if (null != tabAt) {
                resetTabIcon(tabAt, i);
            }
        }
    }


    /**
     * setCompoundDrawables draws a drawable within its existing bounds, so the bounds are first
     * set to the drawable's minimum size; without them the indicator would not appear.
     */
    private void resetTabIcon(TabLayout.g tab, int i) {
        AppCompatTextView customView = (AppCompatTextView) tab.h();
        Drawable drawable;
        if (mPresenter.isTabActive(i)) {
            drawable = mContext.getResources().getDrawable(DrawableIds.tab_indicator_on);
        } else {
            drawable = mContext.getResources().getDrawable(DrawableIds.tab_indicator_off);
        }
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        if (customView != null) {
            customView.setCompoundDrawables(null, null, null, drawable);
        }
    }

    @Override
    public void B7(TabLayout.g tab) {

    }

    @Override
    public void d4(TabLayout.g tab) {
    }

    @Override
    public void v2(TabLayout.g tab) {

    }

    @Override
    public void w(int i, float v, int i1) {

    }

    @Override
    public void L(int i) {
        // The page index is ignored; every cached refreshable page is refreshed.
        refreshFragments();
    }

    @Override
    public void J(int i) {

    }

    @Override
    public void onDataChanged() {
        // A new adapter is built on every data change, starting at the selected index from the
        // arguments.
        mAdapter = new EditTabPagerAdapter(mContext, getChildFragmentManager(), getSelectedIndex());
        viewPager.setAdapter(mAdapter);
        // Custom tab views are applied after the adapter is set, because the tab strip follows the
        // pager and rebuilds its tabs from the new adapter.
        setupTabs();
    }

    private void bindViews(View view) {
        tabLayout = view.findViewById(IdRes.tab_layout);
        viewPager = view.findViewById(IdRes.view_pager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        viewPager.setEnableScroll(false);
        viewPager.setEnableSmoothScroll(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.c(this);
        // Keeps up to five pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    protected String getPanelName() {
        return "ImageTextColorPanel";
    }


    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_image_text_color;
    }

    /**
     * Only the three alignment buttons are handled; every other id returns early. Each button aligns
     * the selected text, redraws it, logs and sends its own tracking event.
     */
    @TargetApi(11)
    @Override
    public void onClick(View v) {
        String str;
        Layout.Alignment alignment;
        int id = v.getId();
        if (id == IdRes.text_align_center) {
            alignment = Layout.Alignment.ALIGN_CENTER;
            FileLogger.log("ImageTextColorPanel", "字体居中对齐");
            str = "TextAlignmentMiddle";
        } else if (id == IdRes.text_align_left) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
            FileLogger.log("ImageTextColorPanel", "字体左对齐");
            str = "TextAlignmentLeft";
        } else if (id == IdRes.text_align_right) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            FileLogger.log("ImageTextColorPanel", "字体右对齐");
            str = "TextAlignmentRight";
        } else {
            return;
        }
        // Without a selected text item nothing is aligned or redrawn, but the event is still
        // logged.
        TextItem textItem = GraphicsManager.getInstance(mContext).getSelectedTextItem();
        if (textItem != null) {
            textItem.setAlignment(alignment);
            // The item view redraws on the next animation frame so the new alignment shows.
            getActivity().findViewById(IdRes.item_view).postInvalidateOnAnimation();
        }
        Analytics.logEvent(str);
    }

    @Override
    protected ImageTextStylePresenter createPresenter(PhotoListener iView) {
        return new ImageTextStylePresenter(iView);
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's contents are not inspected; every tab indicator is recomputed.
        updateTabIcons();
    }

    public void refreshFragments() {
        // Only fragments the adapter has cached are visited; indexes with no cached fragment, or
        // one that is not PageRefreshable, are skipped.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = mAdapter.getCachedFragment(i);
            if (fragment instanceof PageRefreshable) {
                ((PageRefreshable) fragment).refresh();
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is kept only when the activity implements EditActivityHost; otherwise it stays
        // null.
        if (EditActivityHost.class.isAssignableFrom(activity.getClass())) {
            host = (EditActivityHost) activity;
        }
    }

}
