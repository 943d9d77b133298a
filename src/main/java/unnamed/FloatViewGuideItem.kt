/*
 * Pairs a guide item's name with its drawable resource.
 */
package unnamed

import androidx.annotation.DrawableRes

data class FloatViewGuideItem(val name: String,
                              @DrawableRes val imgResource: Int)
