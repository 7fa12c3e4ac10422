package com.github.kr328.clash.design.util

import android.graphics.drawable.Drawable

/** The clickable look and behaviour a styled view reads from its attributes. */
interface ClickableScope {
    /**
     * A null background means no clickable background is drawn.
     */
    fun background(): Drawable?
    fun clickable(): Boolean
    fun focusable(): Boolean
}
