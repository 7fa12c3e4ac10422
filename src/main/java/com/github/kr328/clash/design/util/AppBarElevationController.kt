package com.github.kr328.clash.design.util

import com.github.kr328.clash.design.view.ActivityBarLayout

/** Raises the activity bar while the content under it is scrolled, and lowers it at the top. */
class AppBarElevationController(private val layout: ActivityBarLayout) {
    private var elevated = false

    fun setElevated(elevated: Boolean) {
        // Repeated calls are ignored so scroll events don't restart the animation.
        if (this.elevated == elevated) return
        this.elevated = elevated
        // This is 4dp, for example 12px at density 3.
        val target = if (elevated) 4 * layout.resources.displayMetrics.density else 0f
        layout.animate().translationZ(target).setDuration(150).start()
    }
}
