/*
 * Reports each scroll position change of a ScrollView to one assignable listener, passing the new
 * and previous offsets.
 */
package com.torsavia.aorecorder.common.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class ObservableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {
    var scrollViewListener: OnScrollChangedListener? = null

    fun interface OnScrollChangedListener {
        fun onScrolled(view: ObservableScrollView, x: Int, y: Int, oldX: Int, oldY: Int)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The superclass handling runs first. When no listener is set, scroll changes are simply
        // not reported.
        super.onScrollChanged(l, t, oldl, oldt)
        if (scrollViewListener != null) {
            scrollViewListener?.onScrolled(this, l, t, oldl, oldt)
        }
    }
}
