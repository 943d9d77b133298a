/*
 * Pager adapter whose page count and titles come from titles. Page 0 is a CollectionVideoFragment
 * and every other page is a ScreenshotListFragment.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager

class TabPagerAdapter(
    fm: FragmentManager?,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm!!) {

    override fun getCount(): Int {

        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {

        return titles[position]
    }

    override fun getItem(position: Int): Fragment {

        // Each call creates a new fragment instance.
        return if (position == 0) {
            CollectionVideoFragment()
        } else {
            return ScreenshotListFragment()
        }
    }
}
