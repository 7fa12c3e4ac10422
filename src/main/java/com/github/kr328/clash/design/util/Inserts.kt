/*
 * Turns window insets into padding that follows layout direction and hands it to a callback. It
 * can widen the horizontal padding so content stays centered at a limited width on wide landscape
 * screens. The insets are returned unchanged, and requestApplyInsets starts the first delivery.
 */
package com.github.kr328.clash.design.util

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.github.kr328.clash.design.ui.Insets
import com.twinsoft.nodenow.external.R
import kotlin.math.max
import kotlin.math.min

fun View.setOnInsertsChangedListener(
    centerInLandscape: Boolean = true,
    block: (Insets) -> Unit
) {
    // This replaces any earlier apply-insets listener on the view.
    setOnApplyWindowInsetsListener { view, insets ->
        val compat = WindowInsetsCompat.toWindowInsetsCompat(insets)
        // Display cutouts are merged with the system bars, so the padding also clears notches.
        val systemBar = compat.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )

        val padding = ViewCompat.getLayoutDirection(view).run {
            if (this == View.LAYOUT_DIRECTION_LTR) {
                Insets(
                    start = systemBar.left,
                    top = systemBar.top,
                    end = systemBar.right,
                    bottom = systemBar.bottom
                )
            } else {
                // In right-to-left layouts, left and right are swapped so that start and end
                // follow reading direction.
                Insets(
                    start = systemBar.right,
                    top = systemBar.top,
                    end = systemBar.left,
                    bottom = systemBar.bottom
                )
            }
        }

        val fittedPadding = if (centerInLandscape) {
            val dm = view.context.resources.displayMetrics
            val minWidth = view.context.getPixels(R.dimen.surface_landscape_min_width)

            // In wide landscape, pad both sides so the content keeps a centered surface width
            if (dm.widthPixels > dm.heightPixels && dm.widthPixels > minWidth) {
                // Example with 2400x1080 pixels and minWidth 1200: surfaceWidth = min(2400, 1200)
                // = 1200 and minEdgePadding = 1200; with start 100 and end 0 this gives horizontal
                // = 1200, so each side is max(600, inset) = 600.
                val surfaceWidth = min(dm.widthPixels, dm.heightPixels.coerceAtLeast(minWidth))
                val minEdgePadding = dm.widthPixels - surfaceWidth

                val targetSpace = padding.start + padding.end
                val horizontal = max(minEdgePadding, targetSpace)

                Insets(
                    start = max(horizontal / 2, padding.start),
                    top = padding.top,
                    end = max(horizontal / 2, padding.end),
                    bottom = padding.bottom
                )
            } else {
                padding
            }
        } else {
            padding
        }


        block(fittedPadding)

        // Nothing is consumed, so child views still receive the full insets.
        compat.toWindowInsets()
    }

    // Asks for an insets pass so the block runs even if insets were already dispatched.
    requestApplyInsets()
}
