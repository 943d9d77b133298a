/*
 * Pager adapter with one page per title: position 0 shows CollectionVideoPage and every other
 * position shows SecondTabFragment.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * A null manager throws here.
 */
class TitlePagerAdapter(
    manager: FragmentManager?,
    private val titles: Array<String>
) : BaseFragmentPagerAdapter(manager!!) {

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getItem(position: Int): Fragment =
        if (position == 0) CollectionVideoPage() else SecondTabFragment()

    override fun getCount(): Int = titles.size
}
