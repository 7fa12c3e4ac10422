/*
 * Reads a styled-attribute array for ClickableScope: slot 0 holds the background resource, slot 1
 * focusability and slot 2 clickability, and both flags default to true.
 */
package com.github.kr328.clash.design.util

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

class ClickableScopeImpl(
    private val context: Context,
    private val array: TypedArray
) : ClickableScope {
    override fun background(): Drawable? {
        val id = array.getResourceId(0, 0)
        // A resource id of zero marks an unset attribute, so no drawable is loaded.
        if (id == 0)
            return null

        return ContextCompat.getDrawable(context, id)
    }

    override fun clickable(): Boolean {
        return array.getBoolean(2, true)
    }

    override fun focusable(): Boolean {
        return array.getBoolean(1, true)
    }
}
