/*
 * Links app bar elevation to scroll position: the bar is elevated whenever a RecyclerView or
 * ObservableScrollView is scrolled away from its origin on either axis, and flat only at offset
 * (0, 0).
 */
package com.github.kr328.clash.design.util

import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.view.ActivityBarLayout
import com.github.kr328.clash.design.view.ObservableScrollView

fun RecyclerView.bindAppBarElevation(layout: ActivityBarLayout) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // A single controller is created with the listener and shared by all its callbacks.
        private val controller = AppBarElevationController(layout)

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The state changes only when this callback fires, so binding sets nothing by itself.
            controller.setElevated(!(recyclerView.computeHorizontalScrollOffset() == 0 && recyclerView.computeVerticalScrollOffset() == 0))
        }
    })
}

fun ObservableScrollView.bindAppBarElevation(layout: ActivityBarLayout) {
    val controller = AppBarElevationController(layout)

    // Adds to the existing listeners rather than replacing them.
    scrollChangedListeners.add(ObservableScrollView.OnScrollChangedListener { view ->
        controller.setElevated(!(view.scrollX == 0 && view.scrollY == 0))
    })
}
