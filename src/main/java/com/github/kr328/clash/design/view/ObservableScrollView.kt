/*
 * A ScrollView that calls each registered listener after every change of scroll offset, passing
 * itself so that listeners read the new position from the view.
 */
package com.github.kr328.clash.design.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A ScrollView that reports every scroll change to its listeners. */
class ObservableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ScrollView(context, attrs, defStyleAttr) {
    fun interface OnScrollChangedListener {
        fun onScrollChanged(view: ObservableScrollView)
    }

    /**
     * Listeners run in list order; this is a plain mutable list with no synchronization.
     */
    val scrollChangedListeners = mutableListOf<OnScrollChangedListener>()

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangedListeners.forEach { it.onScrollChanged(this) }
    }
}
