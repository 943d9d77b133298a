package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the media selection: videos, and pictures unless only videos are picked. The
 * pages are made once, so getItem hands the page that is shown; they share the list of picked
 * files.
 */
public class MediaPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final Fragment[] pages;

    /**
     * onlyVideo: the picture page is left out. supportBlank (whether a blank clip may be picked)
     * changes no page: no page offers a blank clip.
     */
    public MediaPagerAdapter(Context context, FragmentManager fragmentManager, boolean supportBlank, boolean onlyVideo) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
        pages = onlyVideo ? new Fragment[1] : new Fragment[2];
        List<GalleryItem> selected = new ArrayList<>();
        for (int i = 0; i < pages.length; i++) {
            // A page the fragment manager restored is reused, so getItem and the pager agree.
            Fragment restored = fragmentManager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            pages[i] = restored != null ? restored : (i == 0 ? new MediaListFragment() : new ImageFragment());
            // Both pages share one list of picked files, the list the selection's strip shows.
            if (pages[i] instanceof BaseDirectoryFragment) {
                ((BaseDirectoryFragment) pages[i]).setSelectedList(selected);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_videos : R.string.tab_photos);
    }
}
