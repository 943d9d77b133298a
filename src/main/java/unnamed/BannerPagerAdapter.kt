/*
 * Feeds a ViewPager an effectively endless loop of guide pages. Each adapter position is mapped
 * onto bannerList with position % 5, so the list must hold at least five items. instantiateItem
 * inflates one page, shows only the icon view that matches the item's drawable and hides the other
 * four, adds the root to the container and returns that same root as the page key.
 * isViewFromObject relies on that key by comparing it with the view, and destroyItem removes the
 * view again.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class BannerPagerAdapter(private val context: Context,
                         private val vpBanner: ViewPager,
                         private val bannerList: ArrayList<FloatViewGuideItem>) : PagerAdapter() {
    // very large page count so the five guide items can be scrolled endlessly
    override fun getCount(): Int {
        return 1073741823
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Uses the same position-to-item mapping as instantiateItem, so callers get the item shown at
     * that position; for example, position 12 gives index 2.
     */
    fun getBanner(position: Int): FloatViewGuideItem {
        val current: Int = position % 5
        return bannerList[current]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val current: Int = position % 5
        val simpleDraweeView: FloatViewGuideItem = bannerList[current]

        val binding = ItemFloatViewGuideBinding.inflate(
            LayoutInflater.from(container.context), container, false
        )

        // An imgResource that matches none of the five drawables falls into the empty branch and
        // keeps the visibilities set in the inflated layout.
        when (simpleDraweeView.imgResource) {
            GuideDrawables.mp4 -> {
                binding.mImvAvatar.visibility = View.GONE
                binding.mImvMp4.visibility = View.VISIBLE
                binding.mImvSd.visibility = View.GONE
                binding.mImvHd.visibility = View.GONE
                binding.mImvWifi.visibility = View.GONE
            }
            GuideDrawables.hd -> {
                binding.mImvAvatar.visibility = View.GONE
                binding.mImvMp4.visibility = View.GONE
                binding.mImvSd.visibility = View.GONE
                binding.mImvHd.visibility = View.VISIBLE
                binding.mImvWifi.visibility = View.GONE
            }
            GuideDrawables.sd -> {
                binding.mImvAvatar.visibility = View.GONE
                binding.mImvMp4.visibility = View.GONE
                binding.mImvSd.visibility = View.VISIBLE
                binding.mImvHd.visibility = View.GONE
                binding.mImvWifi.visibility = View.GONE
            }
            GuideDrawables.avatar -> {
                binding.mImvAvatar.visibility = View.VISIBLE
                binding.mImvMp4.visibility = View.GONE
                binding.mImvSd.visibility = View.GONE
                binding.mImvHd.visibility = View.GONE
                binding.mImvWifi.visibility = View.GONE
            }
            GuideDrawables.wifi -> {
                binding.mImvAvatar.visibility = View.GONE
                binding.mImvMp4.visibility = View.GONE
                binding.mImvSd.visibility = View.GONE
                binding.mImvHd.visibility = View.GONE
                binding.mImvWifi.visibility = View.VISIBLE
            }
            else -> {
            }
        }

        // The adapter has to attach the page here, because the pager only gets the returned key
        // back and does not add the view itself.
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
