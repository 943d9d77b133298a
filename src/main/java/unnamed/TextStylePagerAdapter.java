package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The pages of the text style panel: basic (opacity, outline, rounding, alignment), font, label
 * colour and shadow. Each page gets the selected item's index.
 */
public class TextStylePagerAdapter extends FragmentAdapterBase {

    private static final Class<?>[] PAGES = {
            TextStyleFragment.class, VideoTextFontFragment.class, ColorSelectFragment.class, ItemColorFragment.class
    };

    private final Activity activity;
    private final int selectedItemIndex;

    public TextStylePagerAdapter(Activity activity, FragmentManager fm, int selectedItemIndex) {
        super(fm);
        this.activity = activity;
        this.selectedItemIndex = selectedItemIndex;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("Key.Selected.Item.Index", selectedItemIndex);
        return Fragment.instantiate(activity, PAGES[position].getName(), args);
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }
}
