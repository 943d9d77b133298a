/*
 * Pager adapter for five image-text tabs. Fragment classes and titles are parallel lists indexed
 * by page position, so they must stay the same length and order. getItem builds a fresh fragment,
 * passing the page position and the selected item index as arguments, and remembers it so callers
 * can reach the page later through getCachedFragment.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Class<?>> fragmentClasses;
    private final Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
    private Context context;
    private int selectedItemIndex;
    private List<String> tabTitles;

    public TabFragmentAdapter(Context context_, FragmentManager fm, int selected_item_index) {
        super(fm);

        this.fragmentClasses = Arrays.asList(
            ImageTextFirstFragment.class,
            ImageTextBorderFragment.class,
            ImageTextThirdFragment.class,
            ImageTextFourthFragment.class,
            ImageTextFifthFragment.class
        );

        this.context = context_;
        this.selectedItemIndex = selected_item_index;
        // Titles are resolved once here from the Context, in the same order as fragmentClasses.
        this.tabTitles = Arrays.asList(
            StringUtil.formatTitle(this.context.getString(PermissionStringRes.first_tab_title)),
            StringUtil.formatTitle(this.context.getString(PermissionStringRes.border_tab_title)),
            StringUtil.formatTitle(this.context.getString(PermissionStringRes.third_tab_title)),
            StringUtil.formatTitle(this.context.getString(PermissionStringRes.fourth_tab_title)),
            StringUtil.formatTitle(this.context.getString(PermissionStringRes.fifth_tab_title))
        );
    }

    @Override
    public int getCount() {
        return this.fragmentClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabTitles.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Restore failures are printed and otherwise ignored.
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = BundleBuilder.create()
                .putInt("Key.Tab.Position", position)
                .putInt("Key.Selected.Item.Index", this.selectedItemIndex)
                .build();
        Fragment fragment = Fragment.instantiate(this.context, this.fragmentClasses.get(position).getName(), bundle);
        // Overwrites any earlier fragment for the position; FragmentPagerAdapter calls getItem
        // only when it has no fragment for that page, so restored pages may be missing from this
        // map.
        this.fragmentCache.put(position, fragment);
        return fragment;
    }

    public Fragment getCachedFragment(int position) {
        // null for a position whose fragment this adapter instance has not created.
        return this.fragmentCache.get(position);
    }
}
