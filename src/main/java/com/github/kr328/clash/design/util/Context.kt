/*
 * Small helpers for the design module that read theme colors and dimensions, scale and composite
 * ARGB colors, check whether a color is light, and find an Activity's content root.
 */
package com.github.kr328.clash.design.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.core.graphics.ColorUtils
import com.google.android.material.resources.MaterialAttributes
import kotlin.math.roundToInt

infix fun Int.compositeARGBWithAlpha(alpha: Int): Int {
    // Multiplies the color's own alpha by alpha/255 rather than replacing it, with integer
    // truncation: alpha 128 on a color whose alpha is 128 gives 128*128/255 = 64.
    return ColorUtils.setAlphaComponent(this, Color.alpha(this) * alpha / 255)
}

fun View.getColor(@AttrRes attr: Int): Int {
    // Throws when the theme does not resolve attr.
    return MaterialAttributes.resolveOrThrow(context, attr, this::class.java.canonicalName)
}

fun Context.getColor(@AttrRes attr: Int, default: Int): Int {
    // Returns default when the attribute does not resolve in this context's theme.
    return MaterialAttributes.resolve(this, attr)?.data ?: default
}

fun Context.getPixels(@DimenRes id: Int): Int {
    return resources.getDimensionPixelSize(id)
}

fun Context.getRoot(): ViewGroup? {
    return if (this is Activity) {
        // Only an Activity gives a root; any other Context, including a wrapper around an
        // Activity, gives null.
        return findViewById(android.R.id.content)
    } else null
}

fun Int.isColorLight(): Boolean {
    // A fully transparent 0 counts as dark.
    return this != 0 && ColorUtils.calculateLuminance(this) > 0.5
}

/**
 * The receiver scales the overlay's alpha before it is drawn over base; 0.5f on an opaque overlay
 * gives alpha 128 (127.5 rounded).
 */
fun Float.layer(base: Int, overlay: Int): Int {
    return ColorUtils.compositeColors(
        ColorUtils.setAlphaComponent(
            overlay,
            (Color.alpha(overlay) * this).roundToInt()
        ), base
    )
}
