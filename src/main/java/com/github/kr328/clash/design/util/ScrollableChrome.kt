/*
 * Pads a CoordinatorLayout child so its content starts below a top bar and ends above an optional
 * bottom bar. Three layout listeners and an insets listener all lead into refreshScrollableChrome,
 * which recomputes both margins from the current geometry. The insets path first pushes the top
 * bar down by the system inset plus 8dp. A posted first refresh handles views that have already
 * been laid out.
 */
package com.github.kr328.clash.design.util

import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Keeps the margins of [scrollableContentView] clear of the top and bottom chrome views,
 * refreshing them whenever any of the views lays out or the window insets change.
 */
fun syncScrollableContentWithChrome(
    scrollableContentView: View?,
    topChromeView: View?,
    bottomChromeView: View? = null,
) {
    if (scrollableContentView == null || topChromeView == null) return

    // The gap kept between each bar and the content is 12dp, so at density 2.0 it is 24px.
    val spacing = (12 * scrollableContentView.resources.displayMetrics.density).toInt()

    val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        refreshScrollableChrome(spacing, topChromeView, bottomChromeView, scrollableContentView)
    }

    // Base top margin of the top chrome, added below the system inset.
    val chromeExtraTop = (8 * topChromeView.resources.displayMetrics.density).toInt()
    topChromeView.setOnInsertsChangedListener { insets ->
        val desired = insets.top + chromeExtraTop
        val mlp = topChromeView.layoutParams as ViewGroup.MarginLayoutParams
        if (mlp.topMargin != desired) {
            mlp.topMargin = desired
        }
        topChromeView.layoutParams = mlp
        refreshScrollableChrome(spacing, topChromeView, bottomChromeView, scrollableContentView)
    }

    topChromeView.addOnLayoutChangeListener(layoutListener)
    bottomChromeView?.addOnLayoutChangeListener(layoutListener)
    scrollableContentView.addOnLayoutChangeListener(layoutListener)
    // Posting defers the first pass until after the current layout, when the bar heights are
    // known.
    scrollableContentView.post {
        refreshScrollableChrome(spacing, topChromeView, bottomChromeView, scrollableContentView)
    }
}

private fun refreshScrollableChrome(
    spacing: Int,
    topChromeView: View,
    bottomChromeView: View?,
    scrollableContentView: View,
) {
    // The top bar's own top offset is included, so a bar at y=40 with height 56 and 24px spacing
    // gives a top margin of 120.
    val topOcclusion = topChromeView.top + topChromeView.height + spacing
    val bottomOcclusion = (bottomChromeView?.height ?: 0) + spacing

    val mlp = scrollableContentView.layoutParams as CoordinatorLayout.LayoutParams
    if (mlp.topMargin != topOcclusion) mlp.topMargin = topOcclusion
    if (mlp.bottomMargin != bottomOcclusion) mlp.bottomMargin = bottomOcclusion

    scrollableContentView.layoutParams = mlp
}
