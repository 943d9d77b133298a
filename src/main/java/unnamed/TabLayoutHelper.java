package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import java.util.List;

/**
 * Fills a TabLayout with tabs whose view is inflated from one item layout; the binder sets each
 * tab's view from its item.
 */
public class TabLayoutHelper {

    /** Binds one tab's custom view to its item. */
    public interface TabBinder {
        void bind(TabLayout.Tab tab, XBaseViewHolder tabView, String item, int position);
    }

    private final TabLayout tabLayout;
    private final TabBinder binder;

    public TabLayoutHelper(TabLayout tabLayout, TabBinder binder) {
        this.tabLayout = tabLayout;
        this.binder = binder;
    }

    /** Removes the current tabs and adds one tab per item, each with a view from layoutRes. */
    public void setupTabs(int layoutRes, List<String> items) {
        tabLayout.removeAllTabs();
        LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        for (int i = 0; i < items.size(); i++) {
            View view = inflater.inflate(layoutRes, tabLayout, false);
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(view);
            if (binder != null) {
                binder.bind(tab, new XBaseViewHolder(view), items.get(i), i);
            }
            tabLayout.addTab(tab, false);
        }
        TabLayout.Tab first = tabLayout.getTabAt(0);
        if (first != null) {
            first.select();
        }
    }
}
