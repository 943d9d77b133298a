/*
 * Fragment panel with four checkable tabs (basic, font, fill, shadow) over a NoScrollViewPager of
 * style pages. onViewCreated binds the views through initViews and makes this fragment each tab's
 * click listener. onClick passes the tab's view id to selectTab, which checks that tab, unchecks
 * the other three and moves the pager. setupViewPager builds the adapter with the item index read
 * from the fragment arguments. Becoming visible asks the presenter to refresh, and
 * refreshFragments asks each child page implementing PageRefreshable to refresh itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;

import com.jalralin.instashot.widget.NoScrollViewPager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class TextStylePanel extends BaseMenuHidingFragment<TextStyleView, TextStylePresenter> implements TextStyleView, PropertyChangeListener, View.OnClickListener {
    public final String tag = "VideoTextStylePanel";
    private NoScrollViewPager pager;
    /**
     * Holds the last view id passed to selectTab, not a pager page index.
     */
    private int selectedTab = 0;
    private CheckedTextView tabStyleBasic, tabStyleFill, tabStyleShadow, tabStyleFont;
    private TextStylePagerAdapter pagerAdapter;

    /**
     * The other methods that use these fields depend on this having run; onViewCreated calls it
     * right after super.
     */
    private void initViews(View view) {
        this.pager = view.findViewById(R.id.text_style_vp);
        this.tabStyleBasic = view.findViewById(R.id.tab_text_style_basic);
        this.tabStyleFill = view.findViewById(R.id.tab_text_style_fill);
        this.tabStyleFont = view.findViewById(R.id.tab_text_style_font);
        this.tabStyleShadow = view.findViewById(R.id.tab_text_style_shadow);
    }

    private int getSelectedItemIndex() {
        // Falls back to 0 when getArguments() is null or lacks the key.
        return getArguments() != null ? getArguments().getInt("Key.Selected.Item.Index", 0) : 0;
    }

    /**
     * Page order differs from the field order: basic 0, font 1, fill 2, shadow 3. An unknown id is
     * still stored in selectedTab but changes no check state or page.
     */
    private void selectTab(int id) {
        selectedTab = id;

        if (id == R.id.tab_text_style_basic) {
            tabStyleBasic.setChecked(true);
            tabStyleFill.setChecked(false);
            tabStyleShadow.setChecked(false);
            tabStyleFont.setChecked(false);

            pager.setCurrentItem(0);
        } else if (id == R.id.tab_text_style_font) {
            tabStyleBasic.setChecked(false);
            tabStyleFill.setChecked(false);
            tabStyleShadow.setChecked(false);
            tabStyleFont.setChecked(true);

            pager.setCurrentItem(1);
        } else if (id == R.id.tab_text_style_fill) {
            tabStyleBasic.setChecked(false);
            tabStyleFill.setChecked(true);
            tabStyleShadow.setChecked(false);
            tabStyleFont.setChecked(false);

            pager.setCurrentItem(2);
        } else if (id == R.id.tab_text_style_shadow) {
            tabStyleBasic.setChecked(false);
            tabStyleFill.setChecked(false);
            tabStyleShadow.setChecked(true);
            tabStyleFont.setChecked(false);

            pager.setCurrentItem(3);
        }
    }

    @Override
    public void setupViewPager() {
        // Uses the pager set by initViews, so this must not run before onViewCreated; the adapter
        // gets the index from getSelectedItemIndex, which is 0 when none was given.
        this.pagerAdapter = new TextStylePagerAdapter(this.activity, this.getChildFragmentManager(), this.getSelectedItemIndex());
        this.pager.setAdapter(pagerAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            TextStylePresenter presenter = this.presenter;
            // The null check covers a visibility change while no presenter is set.
            if (presenter != null) {
                presenter.refreshPanel();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
        this.pager.setEnableScroll(false);
        this.pager.setEnableSmoothScroll(false);
        this.pager.setOffscreenPageLimit(5);
        this.tabStyleBasic.setOnClickListener(this);
        this.tabStyleFill.setOnClickListener(this);
        this.tabStyleFont.setOnClickListener(this);
        this.tabStyleShadow.setOnClickListener(this);
    }

    @Override
    protected String getFragmentTag() {
        return this.tag;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_label_style_layout;
    }

    @Override
    protected TextStylePresenter createPresenter(TextStyleView view) {
        return new TextStylePresenter(view);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the four tabs are ignored.
        int id = v.getId();
        if (id == R.id.tab_text_style_basic
            || id == R.id.tab_text_style_font
            || id == R.id.tab_text_style_fill
            || id == R.id.tab_text_style_shadow)
        {
            selectTab(id);
        }
    }

    public void refreshFragments() {
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // A fragment that does not implement PageRefreshable, or a null entry, fails the
            // instanceof test and is skipped.
            if (fragment instanceof PageRefreshable) {
                ((PageRefreshable) fragment).refreshPage();
            }
        }
    }
}
